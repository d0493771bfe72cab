/*
 * Defines the feed screen's presenter-view contract. The presenter loads pages of statuses and
 * runs actions on single statuses: like, top, report, buy a download, download and delete. It
 * answers through View callbacks that take an int position, just as each Presenter action does.
 */
package com.galneria.app.ui.activities.personal;

import com.galneria.app.data.remote.response.StatusResponse;
import com.galneria.app.ui.base.BasePresenter;
import com.galneria.app.ui.base.BaseView;

import java.util.List;

public interface FeedContract {
    interface View extends BaseView {
        void onGetDataSuccess(List<StatusResponse> response,
                              boolean isRefresh, boolean hasMore);

        void onGetDataFailed(Throwable error, boolean isRefresh);

        void onLikeSuccess(int position);

        void onDeleteLikeSuccess(int position);

        void onReportSuccess(int position);

        void onReportFailure(int position, Throwable error);

        void onBuyDownloadSuccess(StatusResponse response, int position);

        void onBuyDownloadFailure(int position, Throwable error);

        void onTopSuccess(int position);

        void onDeleteTopSuccess(int position);

        void onDownloadStatusSuccess(int position);

        void onDeleteSuccess(int position);
    }

    interface Presenter extends BasePresenter<View> {
        /**
         * isRefresh is handed back in both onGetDataSuccess and onGetDataFailed, so the view can
         * tell whether the answer is for a refresh or for a follow-up page.
         */
        void loadData(boolean isRefresh);

        void likeStatus(String statusId, int position);
        void topStatus(String statusId, int position);

        void deleteLikeStatus(String statusId, int position);

        void reportStatus(String statusId, int position);

        void buyDownload(String statusId, String type, int position);

        void downloadStatus(String statusId, int position);

        void deleteTopStatus(String statusId, int position);

        void deleteStatus(String statusId, int position);
    }
}

/*
 * States how the profile page and its presenter talk to each other. The presenter loads a user,
 * changes the relation to them (follow, shield, report), replaces the background image and buys
 * contact details. It pushes the results into View methods. The View splits the profile into
 * parts: follow state, verify badges and a status preview.
 */
package com.galneria.app.ui.activities.personal;

import android.net.Uri;

import com.galneria.app.data.model.UserInfo;
import com.galneria.app.data.remote.response.BaseStatusResponse;
import com.galneria.app.data.remote.response.BuyCodeResponse;
import com.galneria.app.data.remote.response.UserResponse;
import com.galneria.app.ui.base.BasePresenter;
import com.galneria.app.ui.base.BaseView;

import java.util.List;

/**
 * Contract for a user profile page. isMine is true when the shown user is the signed-in user, and
 * it selects the owner or visitor layout.
 */
public interface PersonalPageContract {
    interface View extends BaseView {
        void onGetDataSuccess(UserResponse response);

        void onGetDataFailed(Throwable error);

        /**
         * gender and relation are raw ints from the user response; the view decides how each value
         * looks.
         */
        void showFollowUI(int gender, int relation, boolean isMine);

        void showVerifyUI(UserResponse.VerifyEntity verify);

        void showStatusesUI(List<BaseStatusResponse> statuses, int total, boolean isMine);

        /**
         * Only one of these two is called per attach: showUIWithMine for the signed-in user's own
         * page, showUIWithOther for any other user.
         */
        void showUIWithMine();

        void showUIWithOther();

        void showMore(int relation);

        void jumpProfileEditor(UserInfo userInfo);

        void onChangeBackgroundSuccess(Uri imageUri);
        void onChangeBackgroundFailure(Throwable error);

        void onReportSuccess();

        void onReportFailure(Throwable error);

        /**
         * type is the same string that was passed to buyContact, handed back so the view knows
         * which contact was bought.
         */
        void onBuyContactSuccess(String type, BuyCodeResponse code);

        void onBuyContactFailure(Throwable error);
    }

    interface Presenter extends BasePresenter<PersonalPageContract.View> {
        void loadData(String user_id);

        void follow(String user_id);

        void unFollow(String user_id);

        void shielding(String user_id);

        void unShielding(String user_id);

        void report(String user_id);

        void showMore();

        void jumpProfileEditor();

        void changeBackground(Uri imageUri, String fileName);

        void buyContact(String uid, String type);
    }
}

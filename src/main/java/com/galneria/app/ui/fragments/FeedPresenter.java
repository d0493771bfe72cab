/*
 * Loads feed statuses for a view and runs per-status actions (like, unlike, report, delete, pin,
 * unpin, buy download, download) against FeedRepository. Results go to the attached
 * FeedContract.View on the main thread. The int type given at construction picks the source: types
 * 5 and 6 fetch a fixed list in one call, while types 1, 2, 3, 4 and 7 page through a cursor that
 * the response transformer writes back into mCursor. Every request joins one
 * CompositeSubscription, so attachView must come first for callbacks to be delivered, and
 * detachView both drops the view and cancels all pending work.
 */
package com.galneria.app.ui.fragments;

import android.support.annotation.Nullable;

import com.galneria.app.data.CommonRepository;
import com.galneria.app.data.FeedRepository;
import com.galneria.app.data.remote.APIException;
import com.galneria.app.data.remote.NextResponseTransformer;
import com.galneria.app.data.remote.response.MetaResponse;
import com.galneria.app.data.remote.response.NextResponse;
import com.galneria.app.data.remote.response.StatusResponse;
import com.galneria.app.data.remote.response.SuccessResponse;
import com.galneria.app.ui.activities.personal.FeedContract;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class FeedPresenter implements FeedContract.Presenter {
    private final FeedRepository mFeedRepository;
    private final CommonRepository mCommonRepository;

    private final CompositeSubscription mSubscriptions;

    /**
     * Selects the data source in loadDataInternal and loadDataInternalForCursor; any value without
     * a matching case makes a load end in the no-more-data failure.
     */
    private final int mType;
    /**
     * May be null. It is the request argument for types 5 and 6, is parsed as an integer for type
     * 3, is passed through for type 7 and is ignored by types 1, 2 and 4.
     */
    private final String mObjectId;
    /**
     * Cursor for the next page. It starts at "0" and is replaced only by the cursor each paged
     * response exports.
     */
    private String mCursor = "0";

    private FeedContract.View mFeedView;
    /**
     * Stays true until the first successful load reaches an attached view. Failures leave it set,
     * so every failure before the first success is reported to the view as a first-load failure.
     */
    private boolean mIsFirstLoad;

    public FeedPresenter(CommonRepository commonRepository, FeedRepository feedRepository,
                         int type, @Nullable String objectId) {
        mCommonRepository = commonRepository;
        mFeedRepository = feedRepository;
        mType = type;
        mObjectId = objectId;
        mSubscriptions = new CompositeSubscription();
        mIsFirstLoad = true;
    }

    @Override
    public void loadData(boolean clean) {
        // types 5 and 6 load a fixed set of statuses without a cursor
        if (mType == 5 ||
                mType == 6) {
            loadDataInternal(mObjectId);
        } else {
            // A clean load always restarts from cursor "0" and passes clean=true to
            // onGetDataSuccess; otherwise the saved cursor continues from the last page received.
            if (clean) {
                loadDataInternalForCursor(mObjectId, "0", true);
            } else {
                loadDataInternalForCursor(mObjectId, mCursor, false);
            }
        }
    }

    /**
     * 喜欢一条状态
     * @param statusId 喜欢的状态ID
     * @param position 列表的索引
     */
    @Override
    public void likeStatus(String statusId, final int position) {
        // Like, unlike, delete, pin, unpin and download all follow this shape. The view is told
        // only of a response whose isSuccess() is true, with the caller's position echoed back.
        // Errors are only printed, and a response arriving while no view is attached is dropped.
        mSubscriptions.add(mFeedRepository.likeStatus(statusId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SuccessResponse>() {
                    @Override
                    public void call(SuccessResponse successResponse) {
                        if (successResponse.isSuccess() && mFeedView != null) {
                            mFeedView.onLikeSuccess(position);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * 取消喜欢一条状态
     * @param statusId 取消喜欢的状态ID
     * @param position 列表的索引
     */
    @Override
    public void deleteLikeStatus(String statusId, final int position) {
        mSubscriptions.add(mFeedRepository.deleteLikeStatus(statusId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SuccessResponse>() {
                    @Override
                    public void call(SuccessResponse successResponse) {
                        if (successResponse.isSuccess() && mFeedView != null) {
                            mFeedView.onDeleteLikeSuccess(position);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * 举报一条状态
     * @param statusId 状态ID
     * @param position 列表的索引
     */
    @Override
    public void reportStatus(String statusId, final int position) {
        mSubscriptions.add(mFeedRepository.reportStatus(statusId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SuccessResponse>() {
                    @Override
                    public void call(SuccessResponse successResponse) {
                        if (successResponse.isSuccess() && mFeedView != null) {
                            mFeedView.onReportSuccess(position);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Unlike most actions, a failed report is also forwarded to the view
                        // together with its position.
                        throwable.printStackTrace();
                        if (mFeedView != null) {
                            mFeedView.onReportFailure(position, throwable);
                        }
                    }
                }));
    }

    /**
     * 删除一条状态
     * @param statusId 状态ID
     * @param position 列表的索引
     */
    @Override
    public void deleteStatus(String statusId, final int position) {
        mSubscriptions.add(mFeedRepository.deleteStatus(statusId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SuccessResponse>() {
                    @Override
                    public void call(SuccessResponse successResponse) {
                        if (successResponse.isSuccess() && mFeedView != null) {
                            mFeedView.onDeleteSuccess(position);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * 置顶一条状态
     * @param statusId 状态ID
     * @param position 列表的索引
     */
    @Override
    public void topStatus(String statusId, final int position) {
        mSubscriptions.add(mFeedRepository.topStatus(statusId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SuccessResponse>() {
                    @Override
                    public void call(SuccessResponse successResponse) {
                        if (successResponse.isSuccess() && mFeedView != null) {
                            mFeedView.onTopSuccess(position);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * 取消置顶一条状态
     * @param statusId 状态ID
     * @param position 列表的索引
     */
    @Override
    public void deleteTopStatus(String statusId, final int position) {
        mSubscriptions.add(mFeedRepository.deleteTopStatus(statusId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SuccessResponse>() {
                    @Override
                    public void call(SuccessResponse successResponse) {
                        if (successResponse.isSuccess() && mFeedView != null) {
                            mFeedView.onDeleteTopSuccess(position);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * 购买下载
     * @param statusId 状态ID
     * @param ticketId 券ID
     * @param position 列表的索引
     */
    @Override
    public void buyDownload(String statusId, final String ticketId, final int position) {
        mSubscriptions.add(mFeedRepository.buyDownload(statusId, ticketId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<StatusResponse>() {
                    @Override
                    public void call(StatusResponse statusResponse) {
                        // Here success means any non-null StatusResponse, which is handed over
                        // with the position; failures reach the view too.
                        if (statusResponse != null && mFeedView != null) {
                            mFeedView.onBuyDownloadSuccess(statusResponse, position);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        if (mFeedView != null) {
                            mFeedView.onBuyDownloadFailure(position, throwable);
                        }
                    }
                }));
    }

    /**
     * 下载一条状态
     * @param statusId 状态ID
     * @param position 列表的索引
     */
    @Override
    public void downloadStatus(String statusId, final int position) {
        mSubscriptions.add(mFeedRepository.downloadStatus(statusId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SuccessResponse>() {
                    @Override
                    public void call(SuccessResponse successResponse) {
                        if (successResponse.isSuccess() && mFeedView != null) {
                            mFeedView.onDownloadStatusSuccess(position);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
    }

    @Override
    public void attachView(FeedContract.View view) {
        // Callbacks that arrive before this call, or after detachView, find mFeedView null and are
        // dropped.
        mFeedView = view;
    }

    @Override
    public void detachView() {
        // Clears the view first, then cancels pending requests. In RxJava 1 a
        // CompositeSubscription stays unsubscribed, so any request added after this point is
        // cancelled as soon as it is added.
        mFeedView = null;
        mSubscriptions.unsubscribe();
    }

    /**
     * Single-shot load: type 6 calls getStatusByList and type 5 calls getStatusById, both with
     * objectId. The result always goes to the view with clean=true, and no cursor is kept.
     */
    private void loadDataInternal(String objectId) {
        Observable<List<StatusResponse>> observable = null;
        switch (mType) {
            case 6:
                observable = mFeedRepository.getStatusByList(objectId);
                break;
            case 5:
                observable = mFeedRepository.getStatusById(objectId);
                break;
        }

        // A type with no matching case leaves observable null and is reported as no more data
        // instead of being subscribed.
        if (observable == null) {
            onObservableNull();
        } else {
            mSubscriptions.add(observable.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<StatusResponse>>() {
                        @Override
                        public void call(List<StatusResponse> responses) {
                            if (mFeedView != null) {
                                // The flag is read before it is cleared, so the first success
                                // reports true and every later one reports false.
                                mFeedView.onGetDataSuccess(responses, mIsFirstLoad, true);
                                mIsFirstLoad = false;
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                            if (mFeedView != null) {
                                mFeedView.onGetDataFailed(throwable, mIsFirstLoad);
                            }
                        }
                    }));
        }
    }

    /**
     * Paged load of 20 items per request, each call given the cursor: type 3 uses
     * getStatusesByBuy, 1 getStatusesByIdol, 4 getStatusesByLike, 2 getStatusesByRecommend and 7
     * getStatusesByUser.
     */
    private void loadDataInternalForCursor(String objectId, String cursor, final boolean clean) {
        Observable<NextResponse<List<StatusResponse>>> observable = null;
        switch (mType) {
            case 3:
                // objectId must be a decimal integer string here. Integer.parseInt throws
                // NumberFormatException otherwise, before any request is made, and the exception
                // propagates out of loadData.
                observable = mFeedRepository.getStatusesByBuy(Integer.parseInt(objectId), cursor, 20);
                break;
            case 1:
                observable = mFeedRepository.getStatusesByIdol(cursor, 20);
                break;
            case 4:
                observable = mFeedRepository.getStatusesByLike(cursor, 20);
                break;
            case 2:
                // recommendations are hidden while the app is under audit
                if (!mCommonRepository.isAudit()) {
                    observable = mFeedRepository.getStatusesByRecommend(cursor, 20);
                }
                break;
            case 7:
                observable = mFeedRepository.getStatusesByUser(objectId, cursor, 20);
                break;
        }

        if (observable == null) {
            onObservableNull();
        } else {
            // The transformer turns the paged response stream into a stream of plain lists and
            // passes the next cursor to exportCursor, which stores it. A later loadData(false)
            // then asks for the page after the last one received.
            mSubscriptions.add(observable.compose(new NextResponseTransformer<List<StatusResponse>>() {
                        @Override
                        public void exportCursor(String cursor) {
                            mCursor = cursor;
                        }
                    }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<StatusResponse>>() {
                        @Override
                        public void call(List<StatusResponse> responses) {
                            if (mFeedView != null) {
                                // The caller's clean flag is passed through unchanged, so the view
                                // learns whether this page came from a restart at cursor "0".
                                mFeedView.onGetDataSuccess(responses, mIsFirstLoad, clean);
                                mIsFirstLoad = false;
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                            if (mFeedView != null) {
                                mFeedView.onGetDataFailed(throwable, mIsFirstLoad);
                            }
                        }
                    }));
        }
    }

    /**
     * Reports through the same onGetDataFailed path as a request error. It builds an APIException
     * with code "NoMoreDataError", so an unsupported type, or the recommend type while under
     * audit, reaches the view the same way as a server error carrying that code. Nothing is sent
     * when no view is attached.
     */
    private void onObservableNull() {
        if (mFeedView != null) {
            MetaResponse metaResponse = new MetaResponse();
            metaResponse.setCode("NoMoreDataError");
            metaResponse.setMessage("没有更多数据了");
            APIException exception = new APIException(metaResponse);
            mFeedView.onGetDataFailed(exception, mIsFirstLoad);
        }
    }
}

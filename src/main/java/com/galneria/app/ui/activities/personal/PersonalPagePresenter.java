/*
 * Runs the profile page for one user id. It loads the user from PersonalRepository and changes
 * relations, caching gender, relation and a converted UserInfo for later calls. Each request is an
 * RxJava 1 chain, observed on the Android main thread, whose subscription goes into one
 * CompositeSubscription. attachView picks the owner or visitor layout right away. detachView drops
 * the view and cancels the subscriptions. Most result callbacks check the view for null, because a
 * result can arrive while no view is attached.
 */
package com.galneria.app.ui.activities.personal;

import android.net.Uri;

import com.galneria.app.common.logging.MLog;
import com.galneria.app.data.CommonRepository;
import com.galneria.app.data.PersonalRepository;
import com.galneria.app.data.UserInfoConverter;
import com.galneria.app.data.model.UserInfo;
import com.galneria.app.data.remote.response.BuyCodeResponse;
import com.galneria.app.data.remote.response.RelationResponse;
import com.galneria.app.data.remote.response.SuccessResponse;
import com.galneria.app.data.remote.response.UserResponse;

import java.io.File;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class PersonalPagePresenter implements PersonalPageContract.Presenter {
    private static final String TAG = "PersonalPagePresenter";
    private final PersonalRepository mPersonalRepository;
    private final CommonRepository mCommonRepository;
    /**
     * Once detachView has unsubscribed this composite, RxJava 1 unsubscribes at once anything
     * added to it later. Requests made after detaching therefore never deliver, and the presenter
     * is not reusable.
     */
    private final CompositeSubscription mSubscriptions;
    /**
     * Set once in the constructor from the id it receives. loadData takes its own id, and a
     * different one does not change this flag.
     */
    private final boolean mIsMine;
    private PersonalPageContract.View mPersonalView;
    /**
     * mGender, mRelation and mUserInfo start as 0, 0 and null, and stay that way until loadData
     * succeeds.
     */
    private int mGender;
    private int mRelation;
    private UserInfo mUserInfo;

    public PersonalPagePresenter(PersonalRepository repository,
                                 CommonRepository commonRepository,
                                 String user_id) {
        mPersonalRepository = repository;
        mCommonRepository = commonRepository;
        // user_id must not be null, or equals throws here. The test compares it with the
        // repository's own user id.
        mIsMine = user_id.equals(mPersonalRepository.getMyUserId());
        mSubscriptions = new CompositeSubscription();
    }

    @Override
    public void loadData(String user_id) {
        // observeOn moves each callback to the main thread, so the view is touched on the UI
        // thread whatever thread the repository emits on.
        Subscription getUserInfo = mPersonalRepository.getUser(user_id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UserResponse>() {
                    @Override
                    public void call(UserResponse userResponse) {
                        MLog.d(TAG, userResponse.toString());
                        // The cache is filled before the view check, so showMore and
                        // jumpProfileEditor still get current values even when no view is attached
                        // at this moment.
                        mGender = userResponse.getGender();
                        mRelation = userResponse.getRelation();
                        mUserInfo = UserInfoConverter.convertUserInfo(userResponse);
                        if (mPersonalView != null) {
                            mPersonalView.onGetDataSuccess(userResponse);
                            mPersonalView.showFollowUI(userResponse.getGender(),
                                    userResponse.getRelation(),
                                    mIsMine);
                            // The status preview takes the images list, with mediaCount as the
                            // total count.
                            mPersonalView.showStatusesUI(userResponse.getImages(),
                                    userResponse.getMediaCount(),
                                    mIsMine);
                            mPersonalView.showVerifyUI(userResponse.getVerify());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Failures are only forwarded. The cached fields keep their earlier
                        // values, or their defaults if no load has succeeded.
                        if (mPersonalView != null) {
                            mPersonalView.onGetDataFailed(throwable);
                        }
                    }
                });
        mSubscriptions.add(getUserInfo);
    }

    @Override
    public void follow(String user_id) {
        Subscription followUser = mPersonalRepository.follow(user_id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RelationResponse>() {
                    @Override
                    public void call(RelationResponse relationResponse) {
                        // The relation from the response replaces the cache, so a later showMore
                        // reflects the change. Gender is taken from the cache, since this response
                        // supplies only the relation.
                        mRelation = relationResponse.getRelation();
                        if (mPersonalView != null) {
                            mPersonalView.showFollowUI(mGender, relationResponse.getRelation(), mIsMine);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors are only printed. The view is not told, so the follow button
                        // keeps showing the old relation.
                        throwable.printStackTrace();
                    }
                });
        mSubscriptions.add(followUser);
    }

    @Override
    public void unFollow(String user_id) {
        // unFollow, shielding and unShielding follow the same pattern as follow. Only the
        // repository call differs, and the returned relation always replaces the cache.
        Subscription unFollowUser  = mPersonalRepository.unFollow(user_id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RelationResponse>() {
                    @Override
                    public void call(RelationResponse relationResponse) {
                        mRelation = relationResponse.getRelation();
                        if (mPersonalView != null) {
                            mPersonalView.showFollowUI(mGender, relationResponse.getRelation(), mIsMine);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
        mSubscriptions.add(unFollowUser);
    }

    @Override
    public void shielding(String user_id) {
        Subscription shieldingUser = mPersonalRepository.shielding(user_id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RelationResponse>() {
                    @Override
                    public void call(RelationResponse relationResponse) {
                        mRelation = relationResponse.getRelation();
                        if (mPersonalView != null) {
                            mPersonalView.showFollowUI(mGender, relationResponse.getRelation(), mIsMine);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
        mSubscriptions.add(shieldingUser);
    }

    @Override
    public void unShielding(String user_id) {
        Subscription unShielding = mPersonalRepository.unShielding(user_id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RelationResponse>() {
                    @Override
                    public void call(RelationResponse relationResponse) {
                        mRelation = relationResponse.getRelation();
                        if (mPersonalView != null) {
                            mPersonalView.showFollowUI(mGender, relationResponse.getRelation(), mIsMine);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
        mSubscriptions.add(unShielding);
    }

    @Override
    public void report(String user_id) {
        Subscription report = mPersonalRepository.reportUser(user_id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SuccessResponse>() {
                    @Override
                    public void call(SuccessResponse response) {
                        // A response whose isSuccess is false causes no callback at all: neither
                        // success nor failure reaches the view.
                        if (response.isSuccess() && mPersonalView != null) {
                            mPersonalView.onReportSuccess();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        if (mPersonalView != null) {
                            mPersonalView.onReportFailure(throwable);
                        }
                    }
                });
        mSubscriptions.add(report);
    }

    @Override
    public void showMore() {
        // No null check here, so this may only be called while a view is attached. Before the
        // first successful load it passes relation 0.
        mPersonalView.showMore(mRelation);
    }

    @Override
    public void jumpProfileEditor() {
        // Passes null if loadData has not yet succeeded.
        mPersonalView.jumpProfileEditor(mUserInfo);
    }

    @Override
    public void changeBackground(Uri imageUri, String fileName) {
        uploadImage(imageUri, fileName);
    }

    @Override
    public void buyContact(String uid, final String type) {
        Subscription buyContact = mPersonalRepository.buyContact(uid, type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BuyCodeResponse>() {
                    @Override
                    public void call(BuyCodeResponse data) {
                        // A null code ends silently, with no success or failure callback.
                        if (data != null) {
                            mPersonalView.onBuyContactSuccess(type, data);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        if (mPersonalView != null) {
                            mPersonalView.onBuyContactFailure(throwable);
                        }
                    }
                });
        mSubscriptions.add(buyContact);
    }

    @Override
    public void attachView(PersonalPageContract.View view) {
        mPersonalView = view;
        // The layout choice is made on every attach, before any data has loaded, because mIsMine
        // is already known from construction.
        if (mIsMine) {
            mPersonalView.showUIWithMine();
        } else {
            mPersonalView.showUIWithOther();
        }
    }

    @Override
    public void detachView() {
        // The view is cleared first and the requests cancelled second. The null checks in the
        // callbacks guard anything still queued on the main thread.
        mPersonalView = null;
        mSubscriptions.unsubscribe();
    }

    /**
     * Runs the background change as one chain: turn the Uri into a File, upload the file under
     * fileName, then ask the repository to record fileName as the background. The result is
     * reduced to one Boolean for the view. An error at any step skips the rest and goes to the
     * error handler.
     */
    private void uploadImage(final Uri imageUri, final String fileName) {
        Subscription uploadImage = Observable.just(imageUri)
                .map(new Func1<Uri, File>() {
                    @Override
                    public File call(Uri uri) {
                        // Takes the Uri's path as a file-system path, so imageUri must point to a
                        // local file, for example a file: Uri.
                        return new File(uri.getPath());
                    }
                })
                .flatMap(new Func1<File, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(File file) {
                        return mCommonRepository.uploadSingleFile2QiNiu(2, file, fileName);
                    }
                })
                .flatMap(new Func1<Boolean, Observable<SuccessResponse>>() {
                    @Override
                    public Observable<SuccessResponse> call(Boolean uploadSuccess) {
                        // A refused upload ends as a refusal, not a success, of the change.
                        return uploadSuccess
                                ? mPersonalRepository.changeBackground(fileName)
                                : Observable.just(new SuccessResponse());
                    }
                })
                .map(new Func1<SuccessResponse, Boolean>() {
                    // Reduces the chosen response to a single flag, so the subscriber only
                    // branches on success or not.
                    @Override
                    public Boolean call(SuccessResponse successResponse) {
                        return successResponse.isSuccess();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean success) {
                        if (mPersonalView != null) {
                            if (success) {
                                // Hands back the original local Uri, so the view can show the new
                                // image without downloading it.
                                mPersonalView.onChangeBackgroundSuccess(imageUri);
                            } else {
                                // A null error marks a refusal (a false upload or response), while
                                // the error handler below passes the real Throwable.
                                mPersonalView.onChangeBackgroundFailure(null);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mPersonalView.onChangeBackgroundFailure(throwable);
                    }
                });
        mSubscriptions.add(uploadImage);
    }
}

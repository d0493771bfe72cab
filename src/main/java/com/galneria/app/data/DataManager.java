/*
 * Serves as the app's single data access point, joining a Retrofit-style remote service with a
 * preferences-backed local store behind nine repository interfaces. Most remote methods follow one
 * shape: read the tokens from preferences, call the matching RetrofitService endpoint, usually
 * pass the result through ResponseTransformer, and set the work to subscribe on the RxJava io
 * scheduler. The stored user id and access token are written by the save methods and read again on
 * every request, so an account must be saved before the calls that send its access token. Payment
 * requests are serialized with Gson and encrypted with the stored AES key before being sent. File
 * uploads chain two steps: fetch an upload token from the server, then hand the file to the Qiniu
 * UploadManager.
 */
package com.galneria.app.data;

import android.content.Context;

import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.galneria.app.common.logging.MLog;
import com.galneria.app.data.local.PreferencesHelper;
import com.galneria.app.data.model.UploadKey;
import com.galneria.app.data.model.UserInfo;
import com.galneria.app.data.remote.APIHelper;
import com.galneria.app.data.remote.ResponseTransformer;
import com.galneria.app.data.remote.RetrofitService;
import com.galneria.app.data.remote.request.CashRequest;
import com.galneria.app.data.remote.request.ConfirmChargeRequest;
import com.galneria.app.data.remote.request.CreateChargeRequest;
import com.galneria.app.data.remote.request.CreateStatusRequestRaw;
import com.galneria.app.data.remote.request.SignUpRequest;
import com.galneria.app.data.remote.response.AllMessageResponse;
import com.galneria.app.data.remote.response.BannerResponse;
import com.galneria.app.data.remote.response.BaseUserResponse;
import com.galneria.app.data.remote.response.BillResponse;
import com.galneria.app.data.remote.response.BuyCodeResponse;
import com.galneria.app.data.remote.response.ChargeResponse;
import com.galneria.app.data.remote.response.DownloadWeightResponse;
import com.galneria.app.data.remote.response.ExistResponse;
import com.galneria.app.data.remote.response.FundingDetailResponse;
import com.galneria.app.data.remote.response.FundingOrderResponse;
import com.galneria.app.data.remote.response.FundingResponse;
import com.galneria.app.data.remote.response.HotUserResponse;
import com.galneria.app.data.remote.response.LoginAdResponse;
import com.galneria.app.data.remote.response.LoginUserResponse;
import com.galneria.app.data.remote.response.NewMessageResponse;
import com.galneria.app.data.remote.response.NextResponse;
import com.galneria.app.data.remote.response.RelationResponse;
import com.galneria.app.data.remote.response.RuleResponse;
import com.galneria.app.data.remote.response.SearchUserResponse;
import com.galneria.app.data.remote.response.ServerInfoResponse;
import com.galneria.app.data.remote.response.ShareUrlResponse;
import com.galneria.app.data.remote.response.StatusResponse;
import com.galneria.app.data.remote.response.SuccessResponse;
import com.galneria.app.data.remote.response.TicketNoticeResponse;
import com.galneria.app.data.remote.response.TicketResponse;
import com.galneria.app.data.remote.response.UserResponse;
import com.galneria.app.data.remote.response.VideoLimitResponse;
import com.galneria.app.data.remote.response.WalletResponse;
import com.galneria.app.data.security.AES;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Implements every repository interface in one class, so each screen-facing repository shares the
 * same service instance and preferences store; no method keeps per-call state in fields.
 */
public class DataManager implements LoginRepository, CommonRepository, PersonalRepository, FeedRepository,
        PostRepository, DiscoverRepository, MessageRepository, WalletRepository, FundingRepository {

    private static final String TAG = "DataManager";

    /**
     * Sends every remote request in this class; it is chosen once in getInstance and never
     * replaced.
     */
    private final RetrofitService mRetrofitService;
    /**
     * Local store for the user id, access token, login account details, the hot and shield flags,
     * search histories and the AES key used by the payment methods.
     */
    private final PreferencesHelper mPreferencesHelper;


    /**
     * Private, so instances come only from getInstance, which supplies both dependencies.
     */
    private DataManager(RetrofitService retrofitService, PreferencesHelper preferencesHelper) {
        mRetrofitService = retrofitService;
        mPreferencesHelper = preferencesHelper;
    }

    /**
     * Builds a new DataManager on each call, with a fresh service from RetrofitService.Factory. It
     * passes the application context so the preferences helper does not hold on to an Activity.
     */
    public static DataManager getInstance(Context context) {
        return new DataManager(RetrofitService.Factory.makeRetrofitService(), PreferencesHelper.getInstance(context.getApplicationContext()));

    }

    /**
     * Key that createCash, createCharge and confirmCharge pass to AES.encrypt; it is read again on
     * every such call, never cached here.
     */
    @Override
    public String getAESKey() {
        return mPreferencesHelper.getAESKey();
    }

    /**
     * Stores the two values that later calls read back: getUserId and getMyUserId return the id,
     * and getUserAccessToken returns the token sent with most requests. Requests built before this
     * runs keep whatever token was stored when they were built.
     */
    @Override
    public void saveLoginUser(LoginUserResponse user) {
        mPreferencesHelper.putUserId(user.getUserId());
        mPreferencesHelper.putAccessToken(user.getAccessToken());
    }

    /**
     * Keeps the phone used to log in; nothing else in this class reads it back.
     */
    @Override
    public void savePhoneAccount(String phone) {
        mPreferencesHelper.putPhone(phone);
    }

    /**
     * Stores the social login type and id side by side; nothing else in this class reads them
     * back.
     */
    @Override
    public void saveSnsAccount(String openType, String openId) {
        mPreferencesHelper.putOpenType(openType);
        mPreferencesHelper.putOpenId(openId);
    }

    /**
     * Login and launch endpoints send only the app-level auth token, because no user access token
     * may exist yet. getAuthToken() runs when this method is called, not when the Observable is
     * subscribed.
     */
    @Override
    public Observable<LoginAdResponse> getLoginBackground() {
        return mRetrofitService.getSignAds(getAuthToken())
                .compose(new ResponseTransformer<>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Asks the server whether an account exists, passing the literal field name "phone" with the
     * number to check.
     */
    @Override
    public Observable<ExistResponse> isPhoneExists(String phoneNumber) {
        return mRetrofitService.isExists(getAuthToken(), "phone", phoneNumber)
                .compose(new ResponseTransformer<>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * The type argument goes to the server unchanged; this class gives it no meaning of its own.
     */
    @Override
    public Observable<SuccessResponse> getCode(String phone, int type) {
        return mRetrofitService.createVerifyCode(getAuthToken(), phone, type)
                .compose(new ResponseTransformer<>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Sends the user argument to signIn as it is; the caller builds that string. The
     * LoginUserResponse it yields is what saveLoginUser expects to store.
     */
    @Override
    public Observable<LoginUserResponse> login(String user) {
        return mRetrofitService.signIn(getAuthToken(), user)
                .compose(new ResponseTransformer<>())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<SuccessResponse> findPassword(String phone, String password, String verifyCode) {
        return mRetrofitService.findPassword(getAuthToken(), phone, password, verifyCode)
                .compose(new ResponseTransformer<>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Sends the SignUpRequest object as it is and yields the same LoginUserResponse type as login,
     * so either result can go to saveLoginUser.
     */
    @Override
    public Observable<LoginUserResponse> signUp(SignUpRequest request) {
        return mRetrofitService.signUp(getAuthToken(), request)
                .compose(new ResponseTransformer<>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Returns the same stored id as getMyUserId; both read the value written by saveLoginUser.
     */
    @Override
    public String getUserId() {
        return mPreferencesHelper.getUserId();
    }

    @Override
    public String getUserAccessToken() {
        return mPreferencesHelper.getAccessToken();
    }

    /**
     * Derived by APIHelper from the preferences store on each call, so a value saved in
     * preferences takes effect on the next request built.
     */
    @Override
    public String getAuthToken() {
        return APIHelper.getAuthorisedToken(mPreferencesHelper);
    }

    /**
     * Reads the flag that saveMineInfo writes from the user's hot data.
     */
    @Override
    public boolean getUserIsHot() {
        return mPreferencesHelper.getIsHot();
    }

    @Override
    public boolean isAudit() {
        return mPreferencesHelper.isAudit();
    }

    @Override
    public Observable<BannerResponse> getLauncherInformation() {
        return mRetrofitService.getLaunchAd(getAuthToken())
                .compose(new ResponseTransformer<>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * The only remote call here that sends no token at all, so it can run before any login or auth
     * state is stored.
     */
    @Override
    public Observable<ServerInfoResponse> getServerInformation() {
        return mRetrofitService.getSystemInfo()
                .compose(new ResponseTransformer<>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Uploads one file under the given key and emits a single Boolean. The first request asks the
     * server for upload tokens for a one-element list of keys; the returned map is looked up by
     * that same key, and the Qiniu upload then runs inside Observable.create. An upload the store
     * rejects still completes normally and emits false rather than an error.
     */
    @Override
    public Observable<Boolean> uploadSingleFile2QiNiu(int type, final File targetFile, final String key) {
        // Example: key "a.jpg" becomes the list ["a.jpg"], which Gson writes as the JSON array
        // ["a.jpg"]. That is the form createQiniuToken receives here, while createQiNiuToken sends
        // serialized UploadKey objects instead.
        List<String> fileNames = new ArrayList<>();
        fileNames.add(key);
        String fileNamesJson = new Gson().toJson(fileNames);
        return mRetrofitService.createQiniuToken(getAuthToken(), type, fileNamesJson)
                .compose(new ResponseTransformer<Map<String, String>>())
                .flatMap(new Func1<Map<String, String>, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Map<String, String> stringMap) {
                        // The server's map is keyed by file name, so the token must be fetched
                        // with the same key that was sent in the request.
                        final String token = stringMap.get(key);

                        return Observable.create(new Observable.OnSubscribe<Boolean>() {
                            @Override
                            public void call(final Subscriber<? super Boolean> subscriber) {
                                // A new UploadManager is made for each subscription, so
                                // subscribing twice to the returned Observable uploads the file
                                // twice.
                                UploadManager um = APIHelper.newUploadManager();
                                um.put(targetFile, key, token, new UpCompletionHandler() {

                                    @Override
                                    public void complete(String key, ResponseInfo responseInfo,
                                                         JSONObject jsonResponse) {
                                        MLog.d("uploadSingleFile2QiNiu", "key = " + key + "jsonResponse" + jsonResponse);
                                        // Emits whether the store took the file, and completes.
                                        subscriber.onNext(responseInfo.isOK());
                                        subscriber.onCompleted();
                                    }
                                }, null);
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Requests tokens for several uploads at once and returns the server's map unchanged, so
     * callers look up each token by its own key, as uploadSingleFile2QiNiu does for a single one.
     */
    @Override
    public Observable<Map<String, String>> createQiNiuToken(int type, List<UploadKey> keys) {
        // Copies the caller's keys into a new list before Gson serializes it, so the JSON is an
        // array of UploadKey objects in the same order.
        List<UploadKey> uploadKeys = new ArrayList<UploadKey>();
        uploadKeys.addAll(keys);
        String uploadKeysJson = new Gson().toJson(uploadKeys);

        return mRetrofitService.createQiniuToken(getAuthToken(), type, uploadKeysJson)
                .compose(new ResponseTransformer<>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * From here on most endpoints send both the auth token and the user access token, so they need
     * saveLoginUser to have run first.
     */
    @Override
    public Observable<SuccessResponse> createFeedback(String content) {
        return mRetrofitService.createFeedback(getAuthToken(), getUserAccessToken(), content)
                .compose(new ResponseTransformer<>())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<BannerResponse> getHotAd() {
        return mRetrofitService.getHotAd(getAuthToken(), getUserAccessToken())
                .compose(new ResponseTransformer<>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Unwraps the response so callers receive only the URL string rather than the
     * ShareUrlResponse.
     */
    @Override
    public Observable<String> getShareUrl(String statusId) {
        return mRetrofitService.getShareUrl(getAuthToken(), getUserAccessToken(), statusId)
                .compose(new ResponseTransformer<>())
                .map(new Func1<ShareUrlResponse, String>() {
                    @Override
                    public String call(ShareUrlResponse response) {
                        return response.getUrl();
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Same value as getUserId, exposed through a second repository interface.
     */
    @Override
    public String getMyUserId() {
        return mPreferencesHelper.getUserId();
    }

    /**
     * Caches two flags from a fetched profile: the hot flag, which getUserIsHot reads back, and
     * the shield flag. The profile must include its hot data, since getHot() is read directly.
     */
    @Override
    public void saveMineInfo(UserResponse user) {
        mPreferencesHelper.putIsHot(user.getHot().isHot());
        mPreferencesHelper.putIsShield(user.isShield());
    }

    @Override
    public Observable<UserResponse> getUser(String userId) {
        return mRetrofitService.getUser(getAuthToken(), getUserAccessToken(), userId)
                .compose(new ResponseTransformer<>())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<SuccessResponse> reportUser(String userId) {
        return mRetrofitService.reportUser(getAuthToken(), getUserAccessToken(), userId)
                .compose(new ResponseTransformer<>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * follow, unFollow, shielding and unShielding all yield a RelationResponse, so callers can
     * update the relation state from any of them in the same way.
     */
    @Override
    public Observable<RelationResponse> follow(String userId) {
        return mRetrofitService.addIdol(getAuthToken(), getUserAccessToken(), userId)
                .compose(new ResponseTransformer<>())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<RelationResponse> unFollow(String userId) {
        return mRetrofitService.deleteIdol(getAuthToken(), getUserAccessToken(), userId)
                .compose(new ResponseTransformer<>())
                .subscribeOn(Schedulers.io());
    }


    @Override
    public Observable<RelationResponse> shielding(String userId) {
        return mRetrofitService.addBlack(getAuthToken(), getUserAccessToken(), userId)
                .compose(new ResponseTransformer<>())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<RelationResponse> unShielding(String userId) {
        return mRetrofitService.delBlack(getAuthToken(), getUserAccessToken(), userId)
                .compose(new ResponseTransformer<>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * The whole UserInfo object is sent as one Gson JSON string rather than as separate fields.
     */
    @Override
    public Observable<SuccessResponse> updateUserInformation(UserInfo userInfo) {
        return mRetrofitService.updateUser(getAuthToken(), getUserAccessToken(), new Gson().toJson(userInfo))
                .compose(new ResponseTransformer<>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Paged lists skip ResponseTransformer, so the caller receives the NextResponse envelope with
     * its cursor and decides what to do with it. The cursor from one page is the one to pass for
     * the next; count sets the page size.
     */
    @Override
    public Observable<NextResponse<List<BaseUserResponse>>> getFans(String targetId, String cursor, int count) {
        return mRetrofitService.getFans(getAuthToken(), getUserAccessToken(), targetId, cursor, count)
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<SuccessResponse> bindPhone(String phone, String password, String verifyCode) {
        return mRetrofitService.bindPhone(getAuthToken(), getUserAccessToken(), phone, password, verifyCode)
                .compose(new ResponseTransformer<>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Same paged pattern as getFans: the raw NextResponse is returned, and the cursor and count go
     * to the server unchanged.
     */
    @Override
    public Observable<NextResponse<List<StatusResponse>>> getStatusesByUser(String userId, String cursor, int count) {
        return mRetrofitService.getStatusesByUser(getAuthToken(), getUserAccessToken(), userId, cursor, count)
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<NextResponse<List<StatusResponse>>> getStatusesByIdol(String cursor, int count) {
        return mRetrofitService.getStatusesByIdol(getAuthToken(), getUserAccessToken(), cursor, count)
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<NextResponse<List<StatusResponse>>> getStatusesByRecommend(String cursor, int count) {
        return mRetrofitService.getStatusesByRecommend(getAuthToken(), getUserAccessToken(), cursor, count)
                .subscribeOn(Schedulers.io());
    }

    /**
     * fromType goes to the server unchanged, along with the cursor and count.
     */
    @Override
    public Observable<NextResponse<List<StatusResponse>>> getStatusesByBuy(int fromType, String cursor, int count) {
        return mRetrofitService.getStatusesByBuy(getAuthToken(), getUserAccessToken(), fromType, cursor, count)
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<NextResponse<List<StatusResponse>>> getStatusesByLike(String cursor, int count) {
        return mRetrofitService.getStatusesByLike(getAuthToken(), getUserAccessToken(), cursor, count)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Yields a list even though it looks up a single status id, matching getStatusByList, so both
     * feed the same list-handling code.
     */
    @Override
    public Observable<List<StatusResponse>> getStatusById(String statusId) {
        return mRetrofitService.getStatusById(getAuthToken(), getUserAccessToken(), statusId)
                .compose(new ResponseTransformer<>())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<List<StatusResponse>> getStatusByList(String listId) {
        return mRetrofitService.getStatusesByList(getAuthToken(), getUserAccessToken(), listId)
                .compose(new ResponseTransformer<>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Each status action from here to downloadStatus takes only the status id and yields a
     * SuccessResponse after the transformer.
     */
    @Override
    public Observable<SuccessResponse> likeStatus(String statusId) {
        return mRetrofitService.likeStatus(getAuthToken(), getUserAccessToken(), statusId)
                .compose(new ResponseTransformer<>())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<SuccessResponse> deleteLikeStatus(String statusId) {
        return mRetrofitService.deleteLikeStatus(getAuthToken(), getUserAccessToken(), statusId)
                .compose(new ResponseTransformer<>())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<SuccessResponse> reportStatus(String statusId) {
        return mRetrofitService.reportStatus(getAuthToken(), getUserAccessToken(), statusId)
                .compose(new ResponseTransformer<>())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<SuccessResponse> deleteStatus(String statusId) {
        return mRetrofitService.deleteStatus(getAuthToken(), getUserAccessToken(), statusId)
                .compose(new ResponseTransformer<>())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<SuccessResponse> viewStatus(String statusId) {
        return mRetrofitService.viewStatus(getAuthToken(), getUserAccessToken(), statusId)
                .compose(new ResponseTransformer<>())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<SuccessResponse> topStatus(String statusId) {
        return mRetrofitService.topStatus(getAuthToken(), getUserAccessToken(), statusId)
                .compose(new ResponseTransformer<>())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<SuccessResponse> deleteTopStatus(String statusId) {
        return mRetrofitService.deleteTopStatus(getAuthToken(), getUserAccessToken(), statusId)
                .compose(new ResponseTransformer<>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Unlike downloadStatus, buying returns a StatusResponse, so the caller can refresh the status
     * it just bought. The ticketId is sent alongside the status id.
     */
    @Override
    public Observable<StatusResponse> buyDownload(String statusId, String ticketId) {
        return mRetrofitService.buyDownload(getAuthToken(), getUserAccessToken(), statusId, ticketId)
                .compose(new ResponseTransformer<>())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<SuccessResponse> downloadStatus(String statusId) {
        return mRetrofitService.downloadStatus(getAuthToken(), getUserAccessToken(), statusId)
                .compose(new ResponseTransformer<>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * The follows list uses the server's getIdols endpoint and the same raw paged envelope as
     * getFans.
     */
    @Override
    public Observable<NextResponse<List<BaseUserResponse>>> getFollows(String targetUserId, String cursor, int count) {
        return mRetrofitService.getIdols(getAuthToken(), getUserAccessToken(), targetUserId, cursor, count)
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<SuccessResponse> hotCert(String image) {
        return mRetrofitService.hotCert(getAuthToken(), getUserAccessToken(), image, "")
                .compose(new ResponseTransformer<>())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<SuccessResponse> changeBackground(String image) {
        return mRetrofitService.updateUserBackground(getAuthToken(), getUserAccessToken(), image)
                .compose(new ResponseTransformer<>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * The type string and integer price go to the server as they are; this class does no range
     * checking.
     */
    @Override
    public Observable<SuccessResponse> updateVerifyPrice(String type, int price) {
        return mRetrofitService.updateUserVerifyPrice(getAuthToken(), getUserAccessToken(), type, price)
                .compose(new ResponseTransformer<>())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<BuyCodeResponse> buyContact(String userId, String type) {
        return mRetrofitService.buyContact(getAuthToken(), getUserAccessToken(), userId, type)
                .compose(new ResponseTransformer<>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * The raw request is converted by its own transform() before sending, so any field mapping
     * lives in CreateStatusRequestRaw, not here.
     */
    @Override
    public Observable<StatusResponse> createStatus(CreateStatusRequestRaw request) {
        return mRetrofitService.createStatus(getAuthToken(), getUserAccessToken(), request.transform())
                .compose(new ResponseTransformer<>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Narrows the response to its count, so subscribers receive a bare Integer.
     */
    @Override
    public Observable<Integer> getVideoLimitCount() {
        return mRetrofitService.getVideoLimitCount(getAuthToken(), getUserAccessToken())
                .compose(new ResponseTransformer<>())
                .map(new Func1<VideoLimitResponse, Integer>() {
                    @Override
                    public Integer call(VideoLimitResponse videoLimitResponse) {
                        return videoLimitResponse.getCount();
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Narrows the response to its weight value, in the same way getVideoLimitCount narrows to a
     * count.
     */
    @Override
    public Observable<Integer> getDownloadWeight() {
        return mRetrofitService.getDownloadWeight(getAuthToken(), getUserAccessToken())
                .compose(new ResponseTransformer<>())
                .map(new Func1<DownloadWeightResponse, Integer>() {
                    @Override
                    public Integer call(DownloadWeightResponse downloadWeightResponse) {
                        return downloadWeightResponse.getWeight();
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Discovery content (banners, hot users, tags, exclusive ad) sends only the auth token, so it
     * can load without a stored access token; searchUsers below sends both tokens.
     */
    @Override
    public Observable<List<BannerResponse>> getBanners() {
        return mRetrofitService.getBanners(getAuthToken())
                .compose(new ResponseTransformer<>())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<List<HotUserResponse>> getHotUsers(String tag) {
        return mRetrofitService.getUsersByRecommend(getAuthToken(), tag)
                .compose(new ResponseTransformer<>())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<List<String>> getUserTags() {
        return mRetrofitService.getUserTags(getAuthToken())
                .compose(new ResponseTransformer<>())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<BannerResponse> getExclusive() {
        return mRetrofitService.getExclusiveAd(getAuthToken())
                .compose(new ResponseTransformer<>())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<List<SearchUserResponse>> searchUsers(String nick) {
        return mRetrofitService.searchUsers(getAuthToken(), getUserAccessToken(), nick)
                .compose(new ResponseTransformer<>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Observable.just reads the preferences when this method is called, not on subscribe, and
     * there is no subscribeOn, so the read happens on the caller's thread. A subscriber sees the
     * list as it stood at that moment.
     */
    @Override
    public Observable<List<String>> getSearchHistory() {
        return Observable.just(mPreferencesHelper.getSearchHistories());
    }

    /**
     * Replaces the stored list with the one given, so the caller must pass the full history, not
     * only a new entry.
     */
    @Override
    public void putSearchHistory(List<String> histories) {
        mPreferencesHelper.putSearchHistories(histories);
    }

    @Override
    public Observable<NewMessageResponse> getNewMessage() {
        return mRetrofitService.getMessagesInfo(getAuthToken(), getUserAccessToken())
                .compose(new ResponseTransformer<>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Message pages come back as the raw NextResponse envelope, like the other paged methods; the
     * type argument selects which messages.
     */
    @Override
    public Observable<NextResponse<AllMessageResponse>> getMessageByType(int type, String cursor, int count) {
        return mRetrofitService.getMessagesByType(getAuthToken(), getUserAccessToken(), type, cursor, count)
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<WalletResponse> getWalletInformation() {
        return mRetrofitService.getCoinInfo(getAuthToken(), getUserAccessToken())
                .compose(new ResponseTransformer<>())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<List<RuleResponse>> getChargeRules() {
        return mRetrofitService.getCoinRules(getAuthToken(), getUserAccessToken())
                .compose(new ResponseTransformer<>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Bills are paged the same way as other lists, with type passed through to the server.
     */
    @Override
    public Observable<NextResponse<List<BillResponse>>> getBills(int type, String cursor, int count) {
        return mRetrofitService.getBills(getAuthToken(), getUserAccessToken(), type, cursor, count)
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<SuccessResponse> bindAccount(String account, String accountType) {
        return mRetrofitService.bindAccount(getAuthToken(), getUserAccessToken(), account, accountType)
                .compose(new ResponseTransformer<>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * The amount and account type are wrapped in a CashRequest, turned to JSON by Gson, and
     * encrypted with the key from getAESKey before being sent. The try block covers only building
     * the request, so errors that happen after subscription still reach the subscriber through
     * onError.
     */
    @Override
    public Observable<SuccessResponse> createCash(int amount, String accountType) {
        CashRequest request = new CashRequest(amount, accountType);
        try {
            return mRetrofitService.createCash(getAuthToken(), getUserAccessToken(), AES.encrypt(new Gson().toJson(request), getAESKey()))
                    .compose(new ResponseTransformer<>())
                    .subscribeOn(Schedulers.io());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // encryption failed: no request is made
        return null;
    }

    @Override
    public Observable<ChargeResponse> createCharge(String ruleId, String channel) {
        CreateChargeRequest request = new CreateChargeRequest(ruleId, channel);
        try {
            return mRetrofitService.createCharge(getAuthToken(), getUserAccessToken(), AES.encrypt(new Gson().toJson(request), getAESKey()))
                    .compose(new ResponseTransformer<>())
                    .subscribeOn(Schedulers.io());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when building the request threw; the caller gets null instead of an
        // Observable and must check for it before subscribing.
        return null;
    }

    /**
     * All four arguments, including the paid flag, go into one ConfirmChargeRequest that is
     * encrypted the same way as in createCharge.
     */
    @Override
    public Observable<SuccessResponse> confirmCharge(String chargeId, String orderNo, boolean paid, String pingExtra) {
        ConfirmChargeRequest request = new ConfirmChargeRequest(chargeId, orderNo, paid, pingExtra);
        try {
            return mRetrofitService.confirmCharge(getAuthToken(), getUserAccessToken(), AES.encrypt(new Gson().toJson(request), getAESKey()))
                    .compose(new ResponseTransformer<>())
                    .subscribeOn(Schedulers.io());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Like buyDownload, this returns the StatusResponse for the bought item and sends the ticket
     * id along with the status id.
     */
    @Override
    public Observable<StatusResponse> buyStatus(String statusId, String ticketId) {
        return mRetrofitService.buyStatus(getAuthToken(), getUserAccessToken(), statusId, ticketId)
                .compose(new ResponseTransformer<>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Narrows the response to its notice text, so subscribers get a String.
     */
    @Override
    public Observable<String> getTicketNotice() {
        return mRetrofitService.getTicketNotice(getAuthToken(), getUserAccessToken())
                .compose(new ResponseTransformer<>())
                .map(new Func1<TicketNoticeResponse, String>() {
                    @Override
                    public String call(TicketNoticeResponse ticketNoticeResponse) {
                        return ticketNoticeResponse.getNotice();
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<NextResponse<List<TicketResponse>>> getTickets(String cursor, int count) {
        return mRetrofitService.getTickets(getAuthToken(), getUserAccessToken(), cursor, count)
                .subscribeOn(Schedulers.io());
    }

    /**
     * The price goes to the server as an integer, and the single TicketResponse returned describes
     * how a ticket applies at that price.
     */
    @Override
    public Observable<TicketResponse> getTicketUseInfo(int price) {
        return mRetrofitService.getTicketUseInfo(getAuthToken(), getUserAccessToken(), price)
                .compose(new ResponseTransformer<>())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<List<FundingResponse>> getFundings() {
        return mRetrofitService.getFundings(getAuthToken(), getUserAccessToken())
                .compose(new ResponseTransformer<>())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<FundingDetailResponse> getFundingById(String fundingId) {
        return mRetrofitService.getFundingById(getAuthToken(), getUserAccessToken(), fundingId)
                .compose(new ResponseTransformer<>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Funding orders are paged like the other lists and bypass ResponseTransformer, so the caller
     * gets the NextResponse envelope with its cursor.
     */
    @Override
    public Observable<NextResponse<List<FundingOrderResponse>>> getMyFundings(int type, String cursor, int count) {
        return mRetrofitService.getFundingOrders(getAuthToken(), getUserAccessToken(), type, cursor, count)
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<FundingOrderResponse> getFundingOrderById(String orderId) {
        return mRetrofitService.getFundingOrderById(getAuthToken(), getUserAccessToken(), orderId)
                .compose(new ResponseTransformer<>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Sends both the funding id and the chosen item id, and reports the result only as a
     * SuccessResponse, so callers re-fetch the funding to see its new state.
     */
    @Override
    public Observable<SuccessResponse> joinFunding(String fundingId, String itemId) {
        return mRetrofitService.joinFunding(getAuthToken(), getUserAccessToken(), fundingId, itemId)
                .compose(new ResponseTransformer<>())
                .subscribeOn(Schedulers.io());
    }

}

/*
 * Declares the app's HTTP API as a Retrofit interface and builds the client that implements it.
 * Factory.makeRetrofitService puts together an OkHttp client with three interceptors and a disk
 * cache, a Gson converter and an RxJava 1 call adapter, then lets Retrofit generate an
 * implementation of every method below. Each method returns a cold Observable: nothing is sent
 * until it is subscribed, and each subscription runs a fresh request. Every method but
 * getSystemInfo carries the auth-token header and many also carry the access-token header; query
 * and form values are sent as given apart from encoding, while @Body objects are serialized by
 * Gson.
 */
package com.galneria.app.data.remote;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galneria.app.data.remote.request.CreateStatusRequest;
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
import com.galneria.app.data.remote.response.Response;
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
import com.galneria.app.utils.AppUtils;
import com.galneria.app.utils.CacheManager;
import com.galneria.app.utils.MFileUtils;

import java.util.List;
import java.util.Map;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Define all api interfaces.
 */
public interface RetrofitService {
    /**
     * Header names shared by the annotations below; as interface fields they are implicitly public
     * static final compile-time constants, which Java requires for use inside an annotation.
     * Changing a value renames the header on every request that uses it.
     */
    String AUTH_TOKEN_HEADER = "x-auth-token";
    String ACCESS_TOKEN_HEADER = "x-access-token";


    /**
     * Form-encoded POST, so both values go in the request body: field "nick" and value "abc" send
     * field=nick&value=abc, and a null value is dropped from the body rather than sent empty.
     */
    @FormUrlEncoded
    @POST("user/isExists")
    Observable<Response<ExistResponse>> isExists(@Header(AUTH_TOKEN_HEADER) String tokenInfo,
                                                 @Field("field") String field,
                                                 @Field("value") String value);

    /**
     * The whole sign-in payload travels as one string in the user field, so any structure inside
     * it is the caller's to build; no access-token header is declared here.
     */
    @FormUrlEncoded
    @POST("user/signIn")
    Observable<Response<LoginUserResponse>> signIn(@Header(AUTH_TOKEN_HEADER) String tokenInfo,
                                                   @Field("user") String user);

    /**
     * Unlike the form calls, the request object is serialized to a JSON body by the Gson converter
     * set up in Factory; passing null for it makes Retrofit throw instead of sending an empty
     * body.
     */
    @POST("user/signUp")
    Observable<Response<LoginUserResponse>> signUp(@Header(AUTH_TOKEN_HEADER) String tokenInfo, @Body SignUpRequest signUpRequest);


    /**
     * All keys share the single keys field, so several keys must be joined into that one string
     * before the call; type is an int and is therefore always sent. The payload type is a
     * string-to-string map, which Gson fills from a JSON object.
     */
    @FormUrlEncoded
    @POST("other/createQiniuToken")
    Observable<Response<Map<String, String>>> createQiniuToken(@Header(AUTH_TOKEN_HEADER) String tokenInfo,
                                                              @Field("type") int type,
                                                              @Field("keys") String keys);

    @POST("status/2")
    Observable<Response<StatusResponse>> createStatus(@Header(AUTH_TOKEN_HEADER) String tokenInfo,
                                                      @Header(ACCESS_TOKEN_HEADER) String accessInfo,
                                                      @Body CreateStatusRequest createStatusRequest);

    /**
     * Both ids go as form fields; a null ticketId is left out of the body altogether, which is not
     * the same as sending an empty string.
     */
    @FormUrlEncoded
    @POST("status/buy")
    Observable<Response<StatusResponse>> buyStatus(@Header(AUTH_TOKEN_HEADER) String tokenInfo,
                                                   @Header(ACCESS_TOKEN_HEADER) String accessInfo,
                                                   @Field("statusId") String statusId,
                                                   @Field("ticketId") String ticketId);

    /**
     * GET with cursor and count in the query string, in declaration order; a null cursor omits the
     * parameter, so cursor null and count 20 request statuses/recommend?count=20. Every endpoint
     * here that takes cursor and count returns NextResponse rather than Response.
     */
    @GET("statuses/recommend")
    Observable<NextResponse<List<StatusResponse>>> getStatusesByRecommend(@Header(AUTH_TOKEN_HEADER) String tokenInfo,
                                                                          @Header(ACCESS_TOKEN_HEADER) String accessInfo,
                                                                          @Query("cursor") String cursor,
                                                                          @Query("count") int count);

    /**
     * Query order follows parameter order: userId "u1", cursor "c9" and count 10 give
     * statuses/user?userId=u1&cursor=c9&count=10.
     */
    @GET("statuses/user")
    Observable<NextResponse<List<StatusResponse>>> getStatusesByUser(@Header(AUTH_TOKEN_HEADER) String tokenInfo,
                                                                     @Header(ACCESS_TOKEN_HEADER) String accessInfo,
                                                                     @Query("userId") String userId,
                                                                     @Query("cursor") String cursor,
                                                                     @Query("count") int count);

    /**
     * Same cursor and count rules as getStatusesByRecommend; only the path differs.
     */
    @GET("statuses/like")
    Observable<NextResponse<List<StatusResponse>>> getStatusesByLike(@Header(AUTH_TOKEN_HEADER) String tokenInfo,
                                                                     @Header(ACCESS_TOKEN_HEADER) String accessInfo,
                                                                     @Query("cursor") String cursor,
                                                                     @Query("count") int count);

    /**
     * Mirrors getStatusesByLike on the statuses/idol path; both headers are declared, but a null
     * header value makes Retrofit leave that header off.
     */
    @GET("statuses/idol")
    Observable<NextResponse<List<StatusResponse>>> getStatusesByIdol(@Header(AUTH_TOKEN_HEADER) String tokenInfo,
                                                                     @Header(ACCESS_TOKEN_HEADER) String accessInfo,
                                                                     @Query("cursor") String cursor,
                                                                     @Query("count") int count);

    /**
     * Returns a list inside a plain Response and takes no cursor or count, so this call has no
     * continuation parameters; listId is its only query value.
     */
    @GET("statuses/list")
    Observable<Response<List<StatusResponse>>> getStatusesByList(@Header(AUTH_TOKEN_HEADER) String tokenInfo,
                                                                 @Header(ACCESS_TOKEN_HEADER) String accessInfo,
                                                                 @Query("listId") String listId);

    /**
     * The Java parameter type is sent under the query name fromType; renaming the parameter
     * changes nothing on the wire, only the annotation value does.
     */
    @GET("statuses/buy")
    Observable<NextResponse<List<StatusResponse>>> getStatusesByBuy(@Header(AUTH_TOKEN_HEADER) String tokenInfo,
                                                                    @Header(ACCESS_TOKEN_HEADER) String accessInfo,
                                                                    @Query("fromType") int type,
                                                                    @Query("cursor") String cursor,
                                                                    @Query("count") int count);

    /**
     * Only one statusId is sent, yet the payload type is a list, so the single status has to be
     * taken out of that list.
     */
    @GET("status")
    Observable<Response<List<StatusResponse>>> getStatusById(@Header(AUTH_TOKEN_HEADER) String tokenInfo,
                                                             @Header(ACCESS_TOKEN_HEADER) String accessInfo,
                                                             @Query("statusId") String statusId);

    /**
     * Looks up one user by the userId query value; a null id drops the parameter and requests the
     * bare user path.
     */
    @GET("user")
    Observable<Response<UserResponse>> getUser(@Header(AUTH_TOKEN_HEADER) String tokenInfo,
                                               @Header(ACCESS_TOKEN_HEADER) String accessInfo,
                                               @Query("userId") String userId);

    /**
     * Declares only the auth-token header, so no access token is needed; tag goes in the query
     * string and is omitted when null.
     */
    @GET("users/recommend")
    Observable<Response<List<HotUserResponse>>> getUsersByRecommend(@Header(AUTH_TOKEN_HEADER) String tokenInfo,
                                                                    @Query("tag") String tag);

    /**
     * The search text goes in the form body, not the URL, because the method is a form-encoded
     * POST.
     */
    @FormUrlEncoded
    @POST("users/search")
    Observable<Response<List<SearchUserResponse>>> searchUsers(@Header(AUTH_TOKEN_HEADER) String tokenInfo,
                                                               @Header(ACCESS_TOKEN_HEADER) String accessInfo,
                                                               @Field("nick") String nick);//搜索

    /**
     * Takes nothing beyond the two headers and returns the whole list in one Response, with no
     * cursor.
     */
    @GET("fundings")
    Observable<Response<List<FundingResponse>>> getFundings(@Header(AUTH_TOKEN_HEADER) String tokenInfo,
                                                            @Header(ACCESS_TOKEN_HEADER) String accessInfo);

    /**
     * Lookup by fundingId that returns a detail type distinct from the list items of getFundings.
     */
    @GET("funding")
    Observable<Response<FundingDetailResponse>> getFundingById(@Header(AUTH_TOKEN_HEADER) String tokenInfo,
                                                               @Header(ACCESS_TOKEN_HEADER) String accessInfo,
                                                               @Query("fundingId") String fundingId);

    /**
     * type is an int query value and so always appears: type 0, no cursor and count 10 give
     * funding/orders?type=0&count=10.
     */
    @GET("funding/orders")
    Observable<NextResponse<List<FundingOrderResponse>>> getFundingOrders(@Header(AUTH_TOKEN_HEADER) String tokenInfo,
                                                                          @Header(ACCESS_TOKEN_HEADER) String accessInfo,
                                                                          @Query("type") int type,
                                                                          @Query("cursor") String cursor,
                                                                          @Query("count") int count);

    /**
     * Fetches a single order by orderId; its payload type matches the items of getFundingOrders.
     */
    @GET("funding/order")
    Observable<Response<FundingOrderResponse>> getFundingOrderById(@Header(AUTH_TOKEN_HEADER) String tokenInfo,
                                                                   @Header(ACCESS_TOKEN_HEADER) String accessInfo,
                                                                   @Query("orderId") String orderId);

    /**
     * Sends fundingId and itemId as form fields; a non-2xx reply reaches the subscriber as the
     * HttpException that APIErrorHandler handles, through the RxJava adapter.
     */
    @FormUrlEncoded
    @POST("funding/join")
    Observable<Response<SuccessResponse>> joinFunding(@Header(AUTH_TOKEN_HEADER) String tokenInfo,
                                                      @Header(ACCESS_TOKEN_HEADER) String accessInfo,
                                                      @Field("fundingId") String fundingId,
                                                      @Field("itemId") String itemId);


    /**
     * Phone, password and verifyCode all go in the form body of a POST, so none of them appears in
     * the URL.
     */
    @FormUrlEncoded
    @POST("user/bindPhone")
    Observable<Response<SuccessResponse>> bindPhone(@Header(AUTH_TOKEN_HEADER) String tokenInfo,
                                                    @Header(ACCESS_TOKEN_HEADER) String accessInfo,
                                                    @Field("phone") String phone,
                                                    @Field("password") String password, @Field("verifyCode") String verifyCode);

    /**
     * Same three fields as bindPhone, but only the auth-token header is declared, so no access
     * token is sent.
     */
    @FormUrlEncoded
    @POST("user/findPassword")
    Observable<Response<SuccessResponse>> findPassword(@Header(AUTH_TOKEN_HEADER) String tokenInfo,
                                                       @Field("phone") String phone,
                                                       @Field("password") String password,
                                                       @Field("verifyCode") String verifyCode);


    /**
     * The int type is always included in the form body, even when it is 0.
     */
    @FormUrlEncoded
    @POST("other/createVerifyCode")
    Observable<Response<SuccessResponse>> createVerifyCode(@Header(AUTH_TOKEN_HEADER) String tokenInfo,
                                                           @Field("phone") String phone,
                                                           @Field("type") int type);

    /**
     * The caller supplies the whole payload as the single data field, and this layer only
     * form-encodes it; confirmCharge and createCharge use the same one-field shape.
     */
    @FormUrlEncoded
    @POST("coin/cash")
    Observable<Response<SuccessResponse>> createCash(@Header(AUTH_TOKEN_HEADER) String tokenInfo,
                                                     @Header(ACCESS_TOKEN_HEADER) String accessInfo,
                                                     @Field("data") String encStr
    );

    /**
     * Same data-field shape as createCash, posted to the coin/charge/confirm path.
     */
    @FormUrlEncoded
    @POST("coin/charge/confirm")
    Observable<Response<SuccessResponse>> confirmCharge(@Header(AUTH_TOKEN_HEADER) String tokenInfo,
                                                        @Header(ACCESS_TOKEN_HEADER) String accessInfo,
                                                        @Field("data") String encStr
    );

    /**
     * Here type is a String, unlike the int type fields elsewhere, so a null type is dropped from
     * the body instead of being sent as a number.
     */
    @FormUrlEncoded
    @POST("user/buyContact")
    Observable<Response<BuyCodeResponse>> buyContact(@Header(AUTH_TOKEN_HEADER) String tokenInfo,
                                                     @Header(ACCESS_TOKEN_HEADER) String accessInfo,
                                                     @Field("targetId") String targetId,
                                                     @Field("type") String type);

    /**
     * Feedback text goes in the content form field; form encoding escapes its characters, so no
     * escaping is needed before the call.
     */
    @FormUrlEncoded
    @POST("other/feedback")
    Observable<Response<SuccessResponse>> createFeedback(@Header(AUTH_TOKEN_HEADER) String tokenInfo,
                                                         @Header(ACCESS_TOKEN_HEADER) String accessInfo,
                                                         @Field("content") String content
    );

    /**
     * Same data-field payload as createCash, but the payload type is ChargeResponse rather than
     * SuccessResponse.
     */
    @FormUrlEncoded
    @POST("coin/charge")
    Observable<Response<ChargeResponse>> createCharge(@Header(AUTH_TOKEN_HEADER) String tokenInfo,
                                                      @Header(ACCESS_TOKEN_HEADER) String accessInfo,
                                                      @Field("data") String encStr
    );

    /**
     * The Java parameter imageUrl is sent under the field name image; since it is a form field,
     * only the string is sent, not any file bytes.
     */
    @FormUrlEncoded
    @POST("user/hotCert")
    Observable<Response<SuccessResponse>> hotCert(@Header(AUTH_TOKEN_HEADER) String tokenInfo,
                                                  @Header(ACCESS_TOKEN_HEADER) String accessInfo,
                                                  @Field("image") String imageUrl,
                                                  @Field("desc") String desc
    );

    /**
     * likeStatus and the download, view, report, delete and top calls for a status share one
     * shape: a form POST with both headers and a single statusId field, returning SuccessResponse.
     */
    @FormUrlEncoded
    @POST("status/like")
    Observable<Response<SuccessResponse>> likeStatus(@Header(AUTH_TOKEN_HEADER) String tokenInfo,
                                                     @Header(ACCESS_TOKEN_HEADER) String accessInfo,
                                                     @Field("statusId") String statusId
    );

    /**
     * Posts only the statusId; buyDownload, by contrast, also sends a ticketId and returns a
     * StatusResponse.
     */
    @FormUrlEncoded
    @POST("status/download")
    Observable<Response<SuccessResponse>> downloadStatus(@Header(AUTH_TOKEN_HEADER) String tokenInfo,
                                                         @Header(ACCESS_TOKEN_HEADER) String accessInfo,
                                                         @Field("statusId") String statusId
    );

    @FormUrlEncoded
    @POST("status/view")
    Observable<Response<SuccessResponse>> viewStatus(@Header(AUTH_TOKEN_HEADER) String tokenInfo,
                                                     @Header(ACCESS_TOKEN_HEADER) String accessInfo,
                                                     @Field("statusId") String statusId
    );


    /**
     * Same shape as reportStatus, but the single form field is userId.
     */
    @FormUrlEncoded
    @POST("user/report")
    Observable<Response<SuccessResponse>> reportUser(@Header(AUTH_TOKEN_HEADER) String tokenInfo,
                                                     @Header(ACCESS_TOKEN_HEADER) String accessInfo,
                                                     @Field("userId") String userId
    );

    /**
     * Mirrors buyStatus: a statusId plus a ticketId that is left out of the body when null.
     */
    @FormUrlEncoded
    @POST("status/buyDownload")
    Observable<Response<StatusResponse>> buyDownload(@Header(AUTH_TOKEN_HEADER) String tokenInfo,
                                                     @Header(ACCESS_TOKEN_HEADER) String accessInfo,
                                                     @Field("statusId") String statusId,
                                                     @Field("ticketId") String ticketId
    );

    @FormUrlEncoded
    @POST("status/report")
    Observable<Response<SuccessResponse>> reportStatus(@Header(AUTH_TOKEN_HEADER) String tokenInfo,
                                                       @Header(ACCESS_TOKEN_HEADER) String accessInfo,
                                                       @Field("statusId") String statusId
    );

    /**
     * Counterpart of likeStatus at the like/delete sub-path, with the same statusId field.
     */
    @FormUrlEncoded
    @POST("status/like/delete")
    Observable<Response<SuccessResponse>> deleteLikeStatus(@Header(AUTH_TOKEN_HEADER) String tokenInfo,
                                                           @Header(ACCESS_TOKEN_HEADER) String accessInfo,
                                                           @Field("statusId") String statusId
    );

    @FormUrlEncoded
    @POST("status/delete")
    Observable<Response<SuccessResponse>> deleteStatus(@Header(AUTH_TOKEN_HEADER) String tokenInfo,
                                                       @Header(ACCESS_TOKEN_HEADER) String accessInfo,
                                                       @Field("statusId") String statusId
    );

    /**
     * Counterpart of topStatus at the top/delete sub-path.
     */
    @FormUrlEncoded
    @POST("status/top/delete")
    Observable<Response<SuccessResponse>> deleteTopStatus(@Header(AUTH_TOKEN_HEADER) String tokenInfo,
                                                          @Header(ACCESS_TOKEN_HEADER) String accessInfo,
                                                          @Field("statusId") String statusId
    );


    @FormUrlEncoded
    @POST("status/top")
    Observable<Response<SuccessResponse>> topStatus(@Header(AUTH_TOKEN_HEADER) String tokenInfo,
                                                    @Header(ACCESS_TOKEN_HEADER) String accessInfo,
                                                    @Field("statusId") String statusId
    );

    /**
     * Each relation call sends one targetId form field and returns RelationResponse; each add has
     * a matching path ending in /delete.
     */
    @FormUrlEncoded
    @POST("relation/idol")
    Observable<Response<RelationResponse>> addIdol(@Header(AUTH_TOKEN_HEADER) String tokenInfo,
                                                   @Header(ACCESS_TOKEN_HEADER) String accessInfo,
                                                   @Field("targetId") String targetId
    );

    @FormUrlEncoded
    @POST("relation/black")
    Observable<Response<RelationResponse>> addBlack(@Header(AUTH_TOKEN_HEADER) String tokenInfo,
                                                    @Header(ACCESS_TOKEN_HEADER) String accessInfo,
                                                    @Field("targetId") String targetId
    );

    @FormUrlEncoded
    @POST("relation/idol/delete")
    Observable<Response<RelationResponse>> deleteIdol(@Header(AUTH_TOKEN_HEADER) String tokenInfo,
                                                      @Header(ACCESS_TOKEN_HEADER) String accessInfo,
                                                      @Field("targetId") String targetId
    );

    /**
     * Counterpart of addBlack; the Java name uses del, while the path still ends in /delete.
     */
    @FormUrlEncoded
    @POST("relation/black/delete")
    Observable<Response<RelationResponse>> delBlack(@Header(AUTH_TOKEN_HEADER) String tokenInfo,
                                                    @Header(ACCESS_TOKEN_HEADER) String accessInfo,
                                                    @Field("targetId") String targetId
    );

    /**
     * The parameter names differ from tokenInfo and accessInfo elsewhere, but the header
     * annotations are the same, so the request carries the same two headers.
     */
    @GET("msg/info")
    Observable<Response<NewMessageResponse>> getMessagesInfo(@Header(AUTH_TOKEN_HEADER) String authToken,
                                                             @Header(ACCESS_TOKEN_HEADER) String accessToken
    );

    /**
     * Returns NextResponse of a single AllMessageResponse rather than of a list, unlike the other
     * cursor and count endpoints.
     */
    @GET("msgs/type")
    Observable<NextResponse<AllMessageResponse>> getMessagesByType(@Header(AUTH_TOKEN_HEADER) String authToken,
                                                                   @Header(ACCESS_TOKEN_HEADER) String accessToken,
                                                                   @Query("type") int type,
                                                                   @Query("cursor") String cursor,
                                                                   @Query("count") int count
    );

    @GET("coin/info")
    Observable<Response<WalletResponse>> getCoinInfo(@Header(AUTH_TOKEN_HEADER) String tokenInfo,
                                                     @Header(ACCESS_TOKEN_HEADER) String accessInfo);

    /**
     * type, cursor and count follow the same query rules as getFundingOrders: the int values
     * always appear, a null cursor does not.
     */
    @GET("coin/bills")
    Observable<NextResponse<List<BillResponse>>> getBills(@Header(AUTH_TOKEN_HEADER) String tokenInfo,
                                                          @Header(ACCESS_TOKEN_HEADER) String accessInfo,
                                                          @Query("type") int type,
                                                          @Query("cursor") String cursor,
                                                          @Query("count") int count);

    /**
     * A POST despite the get prefix, because of the annotation, so statusId travels in the form
     * body.
     */
    @FormUrlEncoded
    @POST("other/share")
    Observable<Response<ShareUrlResponse>> getShareUrl(@Header(AUTH_TOKEN_HEADER) String tokenInfo,
                                                       @Header(ACCESS_TOKEN_HEADER) String accessInfo,
                                                       @Field("statusId") String statusId);


    /**
     * getBanners, getLaunchAd, getExclusiveAd and getSignAds declare only the auth-token header;
     * getHotAd is the only ad call that also adds the access token.
     */
    @GET("other/banners")
    Observable<Response<List<BannerResponse>>> getBanners(@Header(AUTH_TOKEN_HEADER) String tokenInfo);

    @GET("other/ad/launch")
    Observable<Response<BannerResponse>> getLaunchAd(@Header(AUTH_TOKEN_HEADER) String tokenInfo);

    @GET("other/ad/hot")
    Observable<Response<BannerResponse>> getHotAd(@Header(AUTH_TOKEN_HEADER) String tokenInfo,
                                                  @Header(ACCESS_TOKEN_HEADER) String accessToken);

    @GET("other/ad/exclusive")
    Observable<Response<BannerResponse>> getExclusiveAd(@Header(AUTH_TOKEN_HEADER) String tokenInfo);

    @GET("other/ad/sign")
    Observable<Response<LoginAdResponse>> getSignAds(@Header(AUTH_TOKEN_HEADER) String tokenInfo);

    @POST("systemInfo")
    Observable<Response<ServerInfoResponse>> getSystemInfo();

    /**
     * targetId selects whose fans are listed; a null value drops it from the query.
     */
    @GET("relation/fans")
    Observable<NextResponse<List<BaseUserResponse>>> getFans(@Header(AUTH_TOKEN_HEADER) String tokenInfo,
                                                             @Header(ACCESS_TOKEN_HEADER) String accessToken,
                                                             @Query("targetId") String targetId,
                                                             @Query("cursor") String cursor,
                                                             @Query("count") int count);

    /**
     * Same query layout as getFans: targetId, cursor and count, in that order.
     */
    @GET("relation/idols")
    Observable<NextResponse<List<BaseUserResponse>>> getIdols(@Header(AUTH_TOKEN_HEADER) String tokenInfo,
                                                              @Header(ACCESS_TOKEN_HEADER) String accessToken,
                                                              @Query("targetId") String targetId,
                                                              @Query("cursor") String cursor,
                                                              @Query("count") int count);

    /**
     * The caller passes a JSON string, but it is sent as a form-encoded data field, not as a JSON
     * body, so Gson plays no part in encoding it.
     */
    @FormUrlEncoded
    @POST("user")
    Observable<Response<SuccessResponse>> updateUser(@Header(AUTH_TOKEN_HEADER) String tokenInfo,
                                                     @Header(ACCESS_TOKEN_HEADER) String accessToken,
                                                     @Field("data") String jsonString);

    /**
     * price is an int and always sent, so 0 goes out as price=0 rather than being left out; type
     * is a String and is dropped when null.
     */
    @FormUrlEncoded
    @POST("user/verifyPrice")
    Observable<Response<SuccessResponse>> updateUserVerifyPrice(@Header(AUTH_TOKEN_HEADER) String tokenInfo,
                                                                @Header(ACCESS_TOKEN_HEADER) String accessToken,
                                                                @Field("type") String type,
                                                                @Field("price") int price);

    @FormUrlEncoded
    @POST("user/background")
    Observable<Response<SuccessResponse>> updateUserBackground(@Header(AUTH_TOKEN_HEADER) String tokenInfo,
                                                               @Header(ACCESS_TOKEN_HEADER) String accessToken,
                                                               @Field("background") String background);

    @GET("coin/ticket/notice")
    Observable<Response<TicketNoticeResponse>> getTicketNotice(@Header(AUTH_TOKEN_HEADER) String tokenInfo,
                                                               @Header(ACCESS_TOKEN_HEADER) String accessToken);

    /**
     * A GET with price as an int query value: price 30 gives coin/ticket/useInfo?price=30.
     */
    @GET("coin/ticket/useInfo")
    Observable<Response<TicketResponse>> getTicketUseInfo(@Header(AUTH_TOKEN_HEADER) String tokenInfo,
                                                          @Header(ACCESS_TOKEN_HEADER) String accessToken,
                                                          @Query("price") int price);

    /**
     * Takes cursor and count only, with no type filter, unlike getBills.
     */
    @GET("coin/tickets")
    Observable<NextResponse<List<TicketResponse>>> getTickets(@Header(AUTH_TOKEN_HEADER) String tokenInfo,
                                                              @Header(ACCESS_TOKEN_HEADER) String accessToken,
                                                              @Query("cursor") String cursor,
                                                              @Query("count") int count);

    /**
     * Declares only the auth-token header; the payload is a list of strings decoded directly by
     * Gson.
     */
    @GET("user/tags")
    Observable<Response<List<String>>> getUserTags(@Header(AUTH_TOKEN_HEADER) String tokenInfo);

    /**
     * This call and getDownloadWeight take the two headers and nothing else.
     */
    @GET("other/ctrl/videoLimitCount")
    Observable<Response<VideoLimitResponse>> getVideoLimitCount(@Header(AUTH_TOKEN_HEADER) String tokenInfo,
                                                                @Header(ACCESS_TOKEN_HEADER) String accessToken);

    @GET("other/ctrl/downloadWeight")
    Observable<Response<DownloadWeightResponse>> getDownloadWeight(@Header(AUTH_TOKEN_HEADER) String tokenInfo,
                                                                   @Header(ACCESS_TOKEN_HEADER) String accessToken);

    @GET("coin/rules")
    Observable<Response<List<RuleResponse>>> getCoinRules(@Header(AUTH_TOKEN_HEADER) String tokenInfo,
                                                          @Header(ACCESS_TOKEN_HEADER) String accessToken);

    /**
     * account and accountType are both strings sent as form fields, and either one is dropped when
     * null.
     */
    @FormUrlEncoded
    @POST("coin/bindAccount")
    Observable<Response<SuccessResponse>> bindAccount(@Header(AUTH_TOKEN_HEADER) String tokenInfo,
                                                      @Header(ACCESS_TOKEN_HEADER) String accessToken,
                                                      @Field("account") String account,
                                                      @Field("accountType") String accountType);

    /**
     * A class nested in an interface is implicitly public and static; it keeps no fields, so each
     * build starts from scratch.
     */
    class Factory {
        /**
         * Builds the client, converter and adapter and returns Retrofit's generated
         * implementation; every call creates a new client, cache and Retrofit, and nothing is
         * reused between calls.
         */
        public static RetrofitService makeRetrofitService() {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            // Level NONE makes this interceptor pass requests and responses through without
            // logging, so bodies such as passwords are not written out; raising the level turns on
            // logging for every call.
            logging.setLevel(HttpLoggingInterceptor.Level.NONE);
            // Phone info is read once here, when the service is built, and handed to the
            // interceptor's constructor rather than read for each request.
            AppInterceptor appInterceptor = new AppInterceptor(AppUtils.getPhoneInfo());

            // Application interceptors run in the order added, so logging comes first, then the
            // offline cache interceptor, then appInterceptor, and responses pass back in reverse.
            // When provideCache returns null, the client is built without a response cache.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(logging)
                    .addInterceptor(new OfflineCacheInterceptor())//离线缓存拦截器
                    .addInterceptor(appInterceptor)
                    .cache(provideCache())
                    .build();
            // Gson reads and writes java.util.Date values with the yyyy-MM-dd pattern, in response
            // bodies and in @Body requests alike.
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
            // baseUrl must end in a slash or Retrofit throws; the paths above have no leading
            // slash, so they are appended to any path in the base: a base ending in /v4/ turns
            // user/isExists into /v4/user/isExists. The adapter from create() runs each call
            // synchronously on the subscribing thread.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(APIClient.getAPIHost())
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
            // Returns a generated proxy; no request is made until an Observable it hands out is
            // subscribed.
            return retrofit.create(RetrofitService.class);
        }

        /**
         * Returns a cache of 1024 * 1024 * 10 = 10,485,760 bytes over the network cache directory,
         * or null if anything in the try block throws.
         */
        private static Cache provideCache() {
            Cache cache = null;
            try {
                // The directory path is passed to CacheManager only after the Cache is created, so
                // a failure in the constructor skips that call too.
                cache = new Cache(MFileUtils.getNetWorkCacheDirectory(),
                        1024 * 1024 * 10);
                CacheManager.addCacheDirectory(MFileUtils.getNetWorkCacheDirectory().getAbsolutePath());
            } catch (Exception e) {
                // The exception is only printed, and the method then returns null instead of
                // failing the build.
                e.printStackTrace();
            }
            return cache;
        }

    }

}

/*
 * Declares shared app data. The stored access and auth tokens and the user flags are read
 * synchronously. Feedback, upload tokens, single-file upload, share links, launcher and hot-ad
 * banners, and server info are returned as Observables.
 */
package com.galneria.app.data;

import com.galneria.app.data.model.UploadKey;
import com.galneria.app.data.remote.response.BannerResponse;
import com.galneria.app.data.remote.response.ServerInfoResponse;
import com.galneria.app.data.remote.response.SuccessResponse;

import java.io.File;
import java.util.List;
import java.util.Map;

import rx.Observable;

public interface CommonRepository {

    String getUserAccessToken();

    String getAuthToken();

    @Deprecated
    String getUserId();

    boolean isAudit();

    boolean getUserIsHot();

    /**
     * 提交反馈
     *
     * @return success true
     */
    Observable<SuccessResponse> createFeedback(String text);

    /**
     * Emits a map of string to string for the given upload keys. type is the same int that
     * uploadSingleFile2QiNiu takes.
     */
    Observable<Map<String, String>> createQiNiuToken(int type, List<UploadKey> keys);

    /**
     * Emits whether the store took the file, stored under key with an upload token of the type.
     */
    Observable<Boolean> uploadSingleFile2QiNiu(int type, File file, String key);

    Observable<String> getShareUrl(String statusId);

    Observable<BannerResponse> getLauncherInformation();

    Observable<BannerResponse> getHotAd();

    Observable<ServerInfoResponse> getServerInformation();

}

package com.galneria.app.data.remote;

import android.text.TextUtils;

import com.galneria.app.data.local.PreferencesHelper;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds the auth token header from the auth key the server sent in systemInfo, and the Qiniu
 * upload manager.
 */
public final class APIHelper {

    private APIHelper() {
    }

    /**
     * "timestamp:userId:signature": the timestamp is the server's clock (local time plus the stored
     * difference) in epoch milliseconds, userId is empty when signed out, and the signature is the
     * lower-case hex HMAC-SHA256 of "timestamp:userId" keyed with the auth key. Null, so that the
     * header is left out, while no auth key is stored.
     */
    public static String getAuthorisedToken(PreferencesHelper preferencesHelper) {
        String authKey = preferencesHelper.getAuthKey();
        if (TextUtils.isEmpty(authKey)) {
            return null;
        }
        long timestamp = System.currentTimeMillis() + preferencesHelper.getTimeDiff();
        String userId = preferencesHelper.getUserId() == null ? "" : preferencesHelper.getUserId();
        String message = timestamp + ":" + userId;
        try {
            Charset utf8 = Charset.forName("UTF-8");
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(authKey.getBytes(utf8), "HmacSHA256"));
            StringBuilder signature = new StringBuilder();
            for (byte b : mac.doFinal(message.getBytes(utf8))) {
                signature.append(String.format("%02x", b));
            }
            return message + ":" + signature;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * An UploadManager with the SDK's own upload hosts, or, when the system property
     * galneria.upload.host is set (host:port, plain http), one that uploads there (tests and the
     * start: the local stand-in server). The SDK posts a multipart form (key, token, file) to the
     * host's root, and takes only tokens of the form accessKey:sign:policy, the policy being
     * URL-safe Base64 of JSON with a non-empty scope and a non-zero deadline.
     */
    public static UploadManager newUploadManager() {
        String host = System.getProperty("galneria.upload.host");
        if (TextUtils.isEmpty(host)) {
            return new UploadManager();
        }
        return new UploadManager(new Configuration.Builder()
                .zone(new FixedZone(new String[]{host}))
                .useHttps(false)
                .build());
    }
}

package com.galneria.app.utils;

import android.app.Activity;

import com.galneria.app.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Shares a status's page to a social platform through the share service.
 */
public final class ShareUtils {

    private ShareUtils() {
    }

    /**
     * Shares the status page at shareUrl, with the app's share text, to the platform.
     */
    public static void shareToSns(Activity activity, SHARE_MEDIA platform, String shareUrl) {
        new ShareAction(activity)
                .setPlatform(platform)
                .withText(activity.getString(R.string.share_text))
                .withTargetUrl(shareUrl)
                .share();
    }

    /**
     * Posts a new status to Weibo: its text and page link, with its image.
     */
    public static void syncToWeibo(Activity activity, String text, String imageUrl, String shareUrl) {
        new ShareAction(activity)
                .setPlatform(SHARE_MEDIA.SINA)
                .withText(text + " " + shareUrl)
                .withMedia(new UMImage(activity, imageUrl))
                .share();
    }
}

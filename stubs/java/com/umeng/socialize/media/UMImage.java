// Stand-in for the Umeng social SDK (sign-in and share service, not served here): an image to share.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, String imageUrl) {
    }
}

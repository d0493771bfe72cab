package com.galneria.app.common.imageloader;

import android.net.Uri;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * A Glide model for an image in the cloud store. A private-bucket URL carries a download signature
 * (the e and token parameters) that changes with every signing, so the cache key leaves those out
 * and the same image is cached once.
 */
public class QiNiuImage extends GlideUrl {

    public QiNiuImage(String url) {
        super(url);
    }

    @Override
    public String getCacheKey() {
        Uri uri = Uri.parse(toStringUrl());
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            if (!name.equals("e") && !name.equals("token")) {
                for (String value : uri.getQueryParameters(name)) {
                    builder.appendQueryParameter(name, value);
                }
            }
        }
        return builder.build().toString();
    }
}

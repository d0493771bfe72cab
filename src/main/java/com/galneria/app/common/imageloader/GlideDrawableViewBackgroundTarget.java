package com.galneria.app.common.imageloader;

import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.view.View;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;

/**
 * Glide target that puts the image, and the placeholder and error drawables, in a view's
 * background instead of an ImageView's content.
 */
public class GlideDrawableViewBackgroundTarget extends ViewTarget<View, GlideDrawable> {

    public GlideDrawableViewBackgroundTarget(View view) {
        super(view);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        setBackground(placeholder);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        setBackground(errorDrawable);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        setBackground(placeholder);
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
        setBackground(resource);
    }

    private void setBackground(Drawable drawable) {
        // A null drawable leaves the background the layout gave the view.
        if (drawable != null) {
            ViewCompat.setBackground(view, drawable);
        }
    }
}

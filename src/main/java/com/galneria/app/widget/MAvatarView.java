package com.galneria.app.widget;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galneria.app.R;

/**
 * A round avatar loaded by Fresco, with the default avatar while it loads or when there is none,
 * and a mark at the bottom end for a hot user (hidden until setMarkVisible(true)).
 */
public class MAvatarView extends FrameLayout {

    private final SimpleDraweeView mDraweeView;
    private final ImageView mIvMark;

    public MAvatarView(Context context) {
        this(context, null);
    }

    public MAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDraweeView = new SimpleDraweeView(context);
        GenericDraweeHierarchy hierarchy = mDraweeView.getHierarchy();
        hierarchy.setPlaceholderImage(R.drawable.img_default_avatar, ScalingUtils.ScaleType.CENTER_CROP);
        hierarchy.setFailureImage(R.drawable.img_default_avatar, ScalingUtils.ScaleType.CENTER_CROP);
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        hierarchy.setRoundingParams(RoundingParams.asCircle());
        addView(mDraweeView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mIvMark = new ImageView(context);
        mIvMark.setImageResource(R.drawable.ic_avatar_mark);
        mIvMark.setVisibility(GONE);
        int size = getResources().getDimensionPixelSize(R.dimen.avatar_mark_small);
        addView(mIvMark, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.END));
    }

    public void setImageURI(String uri) {
        mDraweeView.setImageURI(uri);
    }

    public void setImageURI(Uri uri) {
        mDraweeView.setImageURI(uri);
    }

    /**
     * Shows the drawable while the next image loads, or in place of a missing one.
     */
    public void setImageDrawable(@DrawableRes int resId) {
        mDraweeView.getHierarchy().setPlaceholderImage(resId, ScalingUtils.ScaleType.CENTER_CROP);
    }

    /**
     * A circle with a border of borderColor and borderWidth pixels, or square corners when circle
     * is false.
     */
    public void setCircle(boolean circle, int borderColor, float borderWidth) {
        RoundingParams params = circle ? RoundingParams.asCircle().setBorder(borderColor, borderWidth) : null;
        mDraweeView.getHierarchy().setRoundingParams(params);
    }

    public void setMarkVisible(boolean visible) {
        mIvMark.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * The larger mark, for a big avatar.
     */
    public void useBigMark() {
        int size = getResources().getDimensionPixelSize(R.dimen.avatar_mark_big);
        LayoutParams params = (LayoutParams) mIvMark.getLayoutParams();
        params.width = size;
        params.height = size;
        mIvMark.setLayoutParams(params);
    }
}

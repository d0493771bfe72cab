/*
 * Feeds the discover banner carousel: the looping pager asks getRealCount how many banners there
 * are and asks getView for one page at a time. Each page is a new ImageView that Glide fills from
 * that banner's image URL.
 */
package com.galneria.app.ui.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jude.rollviewpager.LoopPagerAdapter;
import com.jude.rollviewpager.RollPagerView;
import com.galneria.app.data.remote.response.BannerResponse;

import java.util.List;

/**
 * Discover banners: one image page per banner. The list is shared with the caller, which refills
 * it in place and then calls notifyDataSetChanged.
 */
public class BannerPagerAdapter extends LoopPagerAdapter {

    private List<BannerResponse> mList;

    public BannerPagerAdapter(RollPagerView viewPager, List<BannerResponse> list) {
        super(viewPager);
        mList = list;
    }

    @Override
    public View getView(ViewGroup container, int position) {
        // A fresh view per call, sized to fill the page and center-cropped so a banner of any
        // ratio covers it.
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Glide.with(container.getContext())
                .load(mList.get(position).getImage())
                .into(imageView);
        return imageView;
    }

    @Override
    public int getRealCount() {
        return mList.size();
    }
}

/*
 * Feeds a grid widget with up to nine media thumbnails taken from a list of status media. getCount
 * caps the cell count at nine. getView inflates or reuses a cell, then picks one of three looks:
 * the ninth cell (index 8) becomes a summary tile with the image and video totals passed to the
 * constructor, video cells show a play icon, shadow and duration, and other cells show the bare
 * thumbnail. Every cell, the summary tile included, loads its thumbnail through Glide with a
 * placeholder.
 */
package com.galneria.app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galneria.app.R;
import com.galneria.app.common.imageloader.QiNiuImage;
import com.galneria.app.data.remote.entity.StatusMediaEntity;
import com.galneria.app.utils.StringUtils;

import java.util.List;

public class NineGridAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Public and read directly by callers; getView indexes it by position, so it must hold at
     * least as many entries as getCount reports.
     */
    public List<StatusMediaEntity> mList;
    /**
     * These two totals feed only the summary text and are not counted from mList, so they can
     * exceed the nine cells shown.
     */
    private int mImageSize;
    private int mVideoSize;

    public NineGridAdapter(Context context, List<StatusMediaEntity> list, int imageSize, int videoSize) {
        mContext = context;
        mList = list;
        mImageSize = imageSize;
        mVideoSize = videoSize;
    }

    @Override
    public int getCount() {
        // For example, 12 items give 9 cells, 4 items give 4, and an empty list gives 0.
        return mList.size() < 9 ? mList.size() : 9;
    }

    @Override
    public StatusMediaEntity getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_nine_grid_view, parent, false);
        }

        ImageView imageView = convertView.findViewById(R.id.grid_image_view);
        ImageView playIconView = convertView.findViewById(R.id.iv_video_play_icon);
        TextView durationView = convertView.findViewById(R.id.tv_video_duration);
        TextView mediaHintView = convertView.findViewById(R.id.tv_media_hint);
        View viewShadow = convertView.findViewById(R.id.view_shadow);

        // Each branch sets the visibility of all four overlay views, so a reused cell never keeps
        // a stale icon, shadow or hint from its previous position.
        if (position == 8) {
            viewShadow.setVisibility(View.VISIBLE);
            mediaHintView.setVisibility(View.VISIBLE);
            playIconView.setVisibility(View.GONE);
            durationView.setVisibility(View.GONE);
            // With no images only the video total is shown, with no videos only the image total,
            // otherwise both on two lines.
            if (mImageSize == 0) {
                mediaHintView.setText(String.format("共%s段视频", mVideoSize));
            } else if (mVideoSize == 0) {
                mediaHintView.setText(String.format("共%s张图片", mImageSize));
            } else {
                mediaHintView.setText(String.format("共%s张图片\n和%s段视频", mImageSize, mVideoSize));
            }
        } else {
            mediaHintView.setVisibility(View.GONE);
            // media type 2 is a video
            if (mList.get(position).getMediaType() == 2) {
                playIconView.setVisibility(View.VISIBLE);
                durationView.setVisibility(View.VISIBLE);
                viewShadow.setVisibility(View.VISIBLE);
                durationView.setText(StringUtils.getFormatDuration(mList.get(position).getDuration()));
            } else {
                playIconView.setVisibility(View.GONE);
                durationView.setVisibility(View.GONE);
                viewShadow.setVisibility(View.GONE);
            }
        }

        Glide.with(mContext).load(new QiNiuImage(mList.get(position).getThumb()))
                .placeholder(R.drawable.img_status_placeholder_80dp).into(imageView);

        return convertView;
    }
}

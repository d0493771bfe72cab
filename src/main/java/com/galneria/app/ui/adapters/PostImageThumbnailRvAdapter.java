/*
 * Shows picked photos and videos as thumbnails in a RecyclerView, followed by one extra trailing
 * tile that displays an add icon. getItemCount reports one more than the list size, and
 * onBindViewHolder treats the last position as that tile and every earlier one as a list entry
 * loaded with Glide. The click and long-click listeners are handed to each ViewHolder when it is
 * created, and the holder reports the tapped adapter position back to them.
 */
package com.galneria.app.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.galneria.app.R;
import com.galneria.app.data.model.PhotoEntry;
import com.galneria.app.utils.StringUtils;

import java.util.ArrayList;

public class PostImageThumbnailRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    private ArrayList<PhotoEntry> mPhotos;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    public PostImageThumbnailRvAdapter(Context context, ArrayList<PhotoEntry> photos) {
        mContext = context;
        mPhotos = photos;
    }

    /**
     * Holders capture the listener in onCreateViewHolder, so holders created before this call keep
     * the old, possibly null, listener; set it before the list is first laid out.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener longClickListener) {
        mOnItemLongClickListener = longClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_image_thumbnail, parent, false);
        return new ViewHolder(view, mOnItemClickListener, mOnItemLongClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // With 3 photos getItemCount is 4, so position 3 is the add tile; with an empty list the
        // only item is the add tile at position 0.
        if (position == getItemCount() - 1) {
            viewHolder.imageThumbnail.setImageResource(R.drawable.ic_post_add);
            // The overlays are hidden explicitly because a recycled holder may last have shown a
            // video.
            viewHolder.ivVideoIcon.setVisibility(View.GONE);
            viewHolder.tvVideoDuration.setVisibility(View.GONE);
            viewHolder.viewShadow.setVisibility(View.GONE);
        } else {
            Glide.with(mContext).load(mPhotos.get(position).path).centerCrop().into(viewHolder.imageThumbnail);
            if (mPhotos.get(position).isVideo) {
                viewHolder.ivVideoIcon.setVisibility(View.VISIBLE);
                viewHolder.tvVideoDuration.setVisibility(View.VISIBLE);
                viewHolder.viewShadow.setVisibility(View.VISIBLE);
                viewHolder.tvVideoDuration.setText(StringUtils.getFormatDuration(mPhotos.get(position).duration));
            } else {
                viewHolder.ivVideoIcon.setVisibility(View.GONE);
                viewHolder.tvVideoDuration.setVisibility(View.GONE);
                viewHolder.viewShadow.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra slot is the trailing add tile.
        return mPhotos.size() + 1;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_image_thumbnail)
        ImageView imageThumbnail;
        @BindView(R.id.view_shadow)
        View viewShadow;
        @BindView(R.id.iv_video_icon)
        ImageView ivVideoIcon;
        @BindView(R.id.tv_video_duration)
        TextView tvVideoDuration;

        public ViewHolder(View itemView, final OnItemClickListener onItemClickListener,
                          final OnItemLongClickListener onItemLongClickListener) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The position is passed through unchecked, so the listener may receive
                        // RecyclerView.NO_POSITION if the item is gone before the click is
                        // handled; the last valid position means the add tile.
                        onItemClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onItemLongClickListener != null) {
                        return onItemLongClickListener.onItemLongClick(v, getAdapterPosition());
                    }
                    // Without a listener the long press is reported as not consumed, so the
                    // platform handles it as usual.
                    return false;
                }
            });
        }
    }

}

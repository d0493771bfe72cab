/*
 * Binds a list of status thumbnails to a RecyclerView, with an optional extra tile after them.
 * Positions below the list size are thumbnails loaded through Glide. The one position past the end
 * exists only while show-more is on, and it is the count tile. The owner sets the list, the flag,
 * the count and the listeners, but none of the setters notifies the RecyclerView, so the caller
 * refreshes it after changing them.
 */
package com.galneria.app.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galneria.app.R;
import com.galneria.app.data.remote.response.BaseStatusResponse;

import java.util.List;

/**
 * A row of status thumbnails on the profile page. With setShowMore(true) a last tile shows the
 * total count of statuses and reports onMoreClick.
 */
public class PersonalThumbnailRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These are the view types that getItemViewType returns; any position at or past the list size
     * maps to TYPE_MORE.
     */
    private static final int TYPE_THUMBNAIL = 0;
    private static final int TYPE_MORE = 1;

    private Context mContext;
    private List<BaseStatusResponse> mList;
    private boolean mIsShowMore = false;
    /**
     * The count tile shows this value as it is. It is independent of mList.size(), so the tile can
     * show a total larger than the number of thumbnails loaded.
     */
    private int mThumbnailCount;
    private OnItemClickListener mOnItemClickListener;
    private OnMoreClickListener mOnMoreClickListener;

    /**
     * The list is kept by reference and not copied here, so later changes to it show once the
     * caller notifies the adapter.
     */
    public PersonalThumbnailRvAdapter(Context context, List<BaseStatusResponse> list) {
        mContext = context;
        mList = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnMoreClickListener(OnMoreClickListener listener) {
        mOnMoreClickListener = listener;
    }

    public void setShowMore(boolean showMore) {
        mIsShowMore = showMore;
    }

    public void setThumbnailCount(int count) {
        mThumbnailCount = count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_MORE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_personal_more, parent, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is checked at click time, so a listener set after the holders
                    // were created still receives clicks.
                    if (mOnMoreClickListener != null) {
                        mOnMoreClickListener.onMoreClick(v);
                    }
                }
            });
            return new MoreViewHolder(view);
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_personal_thumbnail, parent, false);
        final ThumbnailViewHolder holder = new ThumbnailViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position is read when the click happens rather than captured at
                    // creation, because a holder is reused for other rows.
                    mOnItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MoreViewHolder) {
            ((MoreViewHolder) holder).tvCount.setText(String.valueOf(mThumbnailCount));
            return;
        }
        ThumbnailViewHolder thumbnailHolder = (ThumbnailViewHolder) holder;
        // This is reached only for positions below mList.size(), since any other position is the
        // count tile.
        BaseStatusResponse status = mList.get(position);
        Glide.with(mContext)
                .load(status.getThumb())
                .placeholder(R.drawable.img_status_placeholder_80dp)
                .centerCrop()
                .into(thumbnailHolder.ivThumbnail);
        // Media type 2 is a video, as in the feed.
        thumbnailHolder.tvVideo.setVisibility(status.getMediaType() == 2 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with 3 statuses and show-more on, getItemCount is 4, positions 0 to 2 are
        // thumbnails and position 3 is the count tile.
        return position < mList.size() ? TYPE_THUMBNAIL : TYPE_MORE;
    }

    @Override
    public int getItemCount() {
        return mList.size() + (mIsShowMore ? 1 : 0);
    }

    static class ThumbnailViewHolder extends RecyclerView.ViewHolder {
        ImageView ivThumbnail;
        TextView tvVideo;

        ThumbnailViewHolder(View itemView) {
            super(itemView);
            ivThumbnail = itemView.findViewById(R.id.iv_thumbnail);
            tvVideo = itemView.findViewById(R.id.tv_video);
        }
    }

    static class MoreViewHolder extends RecyclerView.ViewHolder {
        TextView tvCount;

        MoreViewHolder(View itemView) {
            super(itemView);
            tvCount = itemView.findViewById(R.id.tv_count);
        }
    }

    public interface OnMoreClickListener {

        void onMoreClick(View view);
    }
}

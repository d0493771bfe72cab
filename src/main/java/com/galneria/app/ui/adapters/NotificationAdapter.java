/*
 * Paged notification list on top of LoadingMoreAdapter, which places the footer last and forwards
 * all other rows here, so the positions below are indexes in mList. Each row is bound from the
 * MessageResponse inside its NotificationItem. The click handler picks one of the two callbacks of
 * its own listener interface by the item's type.
 */
package com.galneria.app.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galneria.app.R;
import com.galneria.app.data.model.NotificationItem;
import com.galneria.app.data.remote.response.MessageResponse;
import com.galneria.app.utils.StringUtils;

import java.util.List;

/**
 * Notifications of one type and a loading footer as the last row. An item of type 0 is the
 * new-fans entry and reports onFansItemClick; the others are messages and report onItemClick with
 * their position in the list.
 */
public class NotificationAdapter extends LoadingMoreAdapter<NotificationItem> {

    private OnItemClickListener mOnItemClickListener;

    public NotificationAdapter(Context context, List<NotificationItem> list) {
        super(context, list);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_notification, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the position and the item's type are read at click time, so they follow the
                // list as it is then; a null listener or NO_POSITION drops the click.
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener == null || position == RecyclerView.NO_POSITION) {
                    return;
                }
                if (mList.get(position).getType() == 0) {
                    mOnItemClickListener.onFansItemClick(v);
                } else {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
        return holder;
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        // Every item, the new-fans entry included, must carry a message, since its fields are read
        // here without a null check.
        MessageResponse message = mList.get(position).getMessage();
        // A null or empty image URL hides the picture. Otherwise the picture is shown again, which
        // undoes a GONE from a recycled row, and Glide loads it center-cropped.
        if (TextUtils.isEmpty(message.getImage())) {
            holder.ivImage.setVisibility(View.GONE);
        } else {
            holder.ivImage.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(message.getImage()).centerCrop().into(holder.ivImage);
        }
        holder.tvTitle.setText(message.getTitle());
        holder.tvText.setText(message.getText());
        // A time of 0 or less shows as blank instead of being formatted.
        holder.tvTime.setText(message.getCreateAt() > 0 ? StringUtils.getFormatTime(message.getCreateAt()) : "");
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImage;
        TextView tvTitle;
        TextView tvText;
        TextView tvTime;

        ViewHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_image);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvText = itemView.findViewById(R.id.tv_text);
            tvTime = itemView.findViewById(R.id.tv_time);
        }
    }

    /**
     * onItemClick gets the list index as its position; onFansItemClick gets none, since that entry
     * is found by its type.
     */
    public interface OnItemClickListener {

        void onFansItemClick(View v);

        void onItemClick(View v, int position);
    }
}

/*
 * Fills the message summary list. onCreateViewHolder inflates one row layout and hooks its click,
 * and onBindViewHolder fills the row from the MessageGroup at the same index. getItemCount is just
 * the list size, with no header or footer. The list is held by reference, so the caller's changes
 * show after it notifies the adapter.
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

import com.galneria.app.R;
import com.galneria.app.data.model.MessageGroup;

import java.util.List;

/**
 * The message summary: one row per group with its icon, title, newest message and unread count,
 * which is hidden at 0. Clicks report the position in the list.
 */
public class MessageGroupAdapter extends RecyclerView.Adapter<MessageGroupAdapter.ViewHolder> {

    private Context mContext;
    private List<MessageGroup> mList;
    private OnItemClickListener mOnItemClickListener;

    public MessageGroupAdapter(Context context, List<MessageGroup> list) {
        mContext = context;
        mList = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_message_group, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // The adapter position is read when the row is clicked, so it matches the list index even
        // after rows move.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MessageGroup group = mList.get(position);
        // getIcon is a drawable resource id, as setImageResource takes one.
        holder.ivIcon.setImageResource(group.getIcon());
        holder.tvTitle.setText(group.getTitle());
        // A null or empty newest message shows the no-message string instead of a blank line.
        if (TextUtils.isEmpty(group.getNewMessage())) {
            holder.tvNewMessage.setText(R.string.message_none);
        } else {
            holder.tvNewMessage.setText(group.getNewMessage());
        }
        // A count of 0 or below hides the badge, and e.g. 3 shows "3". Both branches set the
        // visibility, so a recycled row never keeps an old badge.
        if (group.getUnreadCount() > 0) {
            holder.tvUnreadCount.setVisibility(View.VISIBLE);
            holder.tvUnreadCount.setText(String.valueOf(group.getUnreadCount()));
        } else {
            holder.tvUnreadCount.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvTitle;
        TextView tvNewMessage;
        TextView tvUnreadCount;

        ViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvNewMessage = itemView.findViewById(R.id.tv_new_message);
            tvUnreadCount = itemView.findViewById(R.id.tv_unread_count);
        }
    }
}

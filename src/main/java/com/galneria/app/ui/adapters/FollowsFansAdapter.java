/*
 * Rows of users for a follows or fans list, built on LoadingMoreAdapter, which sends the last
 * position to its footer and every other position here. Since the footer comes last, an item's
 * adapter position equals its index in mList. Each row shows the avatar, the hot mark and the
 * nick.
 */
package com.galneria.app.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galneria.app.R;
import com.galneria.app.data.remote.response.BaseUserResponse;
import com.galneria.app.widget.MAvatarView;

import java.util.List;

/**
 * Follows or fans of a user, one row each, and a loading footer as the last row, as in the feed.
 * Clicks report the position in the list.
 */
public class FollowsFansAdapter extends LoadingMoreAdapter<BaseUserResponse> {

    private OnItemClickListener mOnItemClickListener;

    public FollowsFansAdapter(Context context, List<BaseUserResponse> list) {
        super(context, list);
    }

    public void setOnItemListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_user, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // One listener per holder, made with it; it reads the adapter position when clicked, so
        // the index stays right after rows are inserted or removed above it.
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
    protected void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        BaseUserResponse user = mList.get(position);
        holder.avatarView.setImageURI(user.getAvatar());
        // The mark is shown for hot users and hidden otherwise, and it is set on every bind so a
        // recycled row doesn't keep it.
        holder.avatarView.setMarkVisible(user.isHot());
        holder.tvNick.setText(user.getNick());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        MAvatarView avatarView;
        TextView tvNick;

        ViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar_view);
            tvNick = itemView.findViewById(R.id.tv_nick);
        }
    }
}

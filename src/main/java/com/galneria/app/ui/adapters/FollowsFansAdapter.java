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
public class FollowsFansAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<BaseUserResponse> mList;
    private boolean mIsShowLoading = false;
    private OnItemClickListener mOnItemClickListener;

    public FollowsFansAdapter(Context context, List<BaseUserResponse> list) {
        mContext = context;
        mList = list;
    }

    public void setOnItemListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void showLoadingView() {
        mIsShowLoading = true;
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * With refresh false the footer keeps its look until it is next bound.
     */
    public void hideLoadingView(boolean refresh) {
        mIsShowLoading = false;
        if (refresh) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == R.id.item_loading_more) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_loading_more, parent, false);
            return new LoadingMoreViewHolder(view);
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_user, parent, false);
        final ViewHolder holder = new ViewHolder(view);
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
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == R.id.item_loading_more) {
            ((LoadingMoreViewHolder) viewHolder).progressView.setVisibility(mIsShowLoading ? View.VISIBLE : View.GONE);
            return;
        }
        ViewHolder holder = (ViewHolder) viewHolder;
        BaseUserResponse user = mList.get(position);
        holder.avatarView.setImageURI(user.getAvatar());
        holder.avatarView.setMarkVisible(user.isHot());
        holder.tvNick.setText(user.getNick());
    }

    @Override
    public int getItemViewType(int position) {
        return position == getItemCount() - 1 ? R.id.item_loading_more : R.id.item_default;
    }

    @Override
    public int getItemCount() {
        return mList.size() + 1;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        MAvatarView avatarView;
        TextView tvNick;

        ViewHolder(View itemView) {
            super(itemView);
            avatarView = (MAvatarView) itemView.findViewById(R.id.avatar_view);
            tvNick = (TextView) itemView.findViewById(R.id.tv_nick);
        }
    }
}

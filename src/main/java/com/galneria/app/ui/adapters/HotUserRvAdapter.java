/*
 * Feeds the hot-user grid. getItemViewType tells the header apart from user rows by position and
 * by whether a header is set. onCreateViewHolder wraps the header view or inflates a user row, and
 * onBindViewHolder fills only user rows, shifting the position by one when a header exists. Each
 * user row shows a cover image, an avatar with its hot mark, the nick and an age label styled by
 * gender.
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
import com.galneria.app.data.remote.response.HotUserResponse;
import com.galneria.app.widget.MAvatarView;

import java.util.List;

/**
 * Hot users of the discover grid, after an optional header view. With a header, adapter position
 * 0 is the header and user i sits at position i + 1; clicks report the adapter position.
 */
public class HotUserRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<HotUserResponse> mList;
    /**
     * Null means there is no header row; addHeaderView sets it and notifies, so positions and the
     * count are recomputed.
     */
    private View mHeaderView;
    private OnItemClickListener mOnItemClickListener;

    public HotUserRvAdapter(Context context, List<HotUserResponse> list) {
        mContext = context;
        mList = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void addHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types are resource ids, and every header holder wraps this same mHeaderView
        // instance rather than a new view.
        if (viewType == R.id.item_header) {
            // The header was inflated without a parent, so it gets its full-width params here.
            mHeaderView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new HeaderViewHolder(mHeaderView);
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_hot_user, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // The position is read when the row is clicked, so it follows any inserts and removals
        // made since binding.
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
        // The header is passed in ready made and needs no binding.
        if (getItemViewType(position) != R.id.item_default) {
            return;
        }
        ViewHolder holder = (ViewHolder) viewHolder;
        // With a header, position 3 maps to user index 2; without one, it maps to index 3.
        HotUserResponse user = mList.get(mHeaderView == null ? position : position - 1);
        // The placeholder shows until the load finishes, so a recycled row doesn't show the
        // previous user's image in the meantime.
        Glide.with(mContext)
                .load(user.getImage())
                .placeholder(R.drawable.img_status_placeholder_80dp)
                .centerCrop()
                .into(holder.ivImage);
        holder.avatarView.setImageURI(user.getAvatar());
        holder.avatarView.setMarkVisible(user.isHot());
        holder.tvNick.setText(user.getNick());
        // Gender 1 is male, as in the feed; any other value is shown as female.
        holder.tvAge.setText(mContext.getString(user.getGender() == 1 ? R.string.hot_user_age_male
                : R.string.hot_user_age_female, user.getAge()));
        // The background follows the same gender rule as the text, so the two always agree.
        holder.tvAge.setBackgroundResource(user.getGender() == 1 ? R.drawable.bg_gender_age_boy
                : R.drawable.bg_gender_age_girl);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with a header, 10 users give 11 rows, and row 0 is the header; without one,
        // there are 10 rows, all of them users.
        return mHeaderView != null && position == 0 ? R.id.item_header : R.id.item_default;
    }

    @Override
    public int getItemCount() {
        return mList.size() + (mHeaderView == null ? 0 : 1);
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImage;
        MAvatarView avatarView;
        TextView tvNick;
        TextView tvAge;

        ViewHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_image);
            avatarView = itemView.findViewById(R.id.avatar_view);
            tvNick = itemView.findViewById(R.id.tv_nick);
            tvAge = itemView.findViewById(R.id.tv_age);
        }
    }
}

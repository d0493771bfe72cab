/*
 * Binds found users to rows of R.layout.adapter_user and reports a tap on a row with its adapter
 * position. The list is held by reference. Each row is fully rebound from its SearchUserResponse,
 * so recycled rows carry nothing over.
 */
package com.galneria.app.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galneria.app.R;
import com.galneria.app.data.remote.response.SearchUserResponse;
import com.galneria.app.widget.MAvatarView;

import java.util.List;

/**
 * Users found by a search: avatar with the hot mark, nick and description. Clicks report the
 * position in the list.
 */
public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ViewHolder> {

    private Context mContext;
    private List<SearchUserResponse> mList;
    private OnItemClickListener mOnItemClickListener;

    public SearchResultAdapter(Context context, List<SearchUserResponse> list) {
        mContext = context;
        mList = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_user, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // The listener is set once per holder. The position is read at click time, so a reused
        // holder reports the row it currently shows.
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
        SearchUserResponse user = mList.get(position);
        holder.avatarView.setImageURI(user.getAvatar());
        // The mark is set on every bind in both directions, so a recycled row never keeps the mark
        // of a previous user.
        holder.avatarView.setMarkVisible(user.isHot());
        holder.tvNick.setText(user.getNick());
        // TextUtils.isEmpty is true for both null and "", so a user without a description gets no
        // empty line.
        holder.tvDescription.setVisibility(TextUtils.isEmpty(user.getDesc()) ? View.GONE : View.VISIBLE);
        holder.tvDescription.setText(user.getDesc());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        MAvatarView avatarView;
        TextView tvNick;
        TextView tvDescription;

        ViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar_view);
            tvNick = itemView.findViewById(R.id.tv_nick);
            tvDescription = itemView.findViewById(R.id.tv_description);
        }
    }
}

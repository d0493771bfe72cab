package com.galneria.app.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galneria.app.R;

import java.util.List;

/**
 * A paged list, one row per item, and a loading footer as the last row, as in the feed. The footer
 * shows its progress while the next page loads.
 */
public abstract class LoadingMoreAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    protected List<T> mList;
    private boolean mIsShowLoading = false;

    protected LoadingMoreAdapter(Context context, List<T> list) {
        mContext = context;
        mList = list;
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

    protected abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent);

    protected abstract void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == R.id.item_loading_more) {
            return new LoadingMoreViewHolder(LayoutInflater.from(mContext).inflate(R.layout.view_loading_more, parent, false));
        }
        return onCreateItemViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof LoadingMoreViewHolder) {
            ((LoadingMoreViewHolder) viewHolder).progressView.setVisibility(mIsShowLoading ? View.VISIBLE : View.GONE);
            return;
        }
        onBindItemViewHolder(viewHolder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return position == getItemCount() - 1 ? R.id.item_loading_more : R.id.item_default;
    }

    @Override
    public int getItemCount() {
        return mList.size() + 1;
    }
}

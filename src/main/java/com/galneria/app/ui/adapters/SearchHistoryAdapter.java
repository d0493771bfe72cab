/*
 * Shows saved search texts in a RecyclerView, with an optional clear row at the end, and routes
 * clicks to two listeners. A row click passes the text and its position, the delete button passes
 * its view and the position, and the clear row calls onClearHistory. The list is held by
 * reference, and the caller changes it, toggles the clear row and notifies the adapter.
 */
package com.galneria.app.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galneria.app.R;

import java.util.List;

/**
 * Saved search texts, in list order, so that an item's position is its index in the list. While
 * the clear control is shown it is one more row after the texts.
 */
public class SearchHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HISTORY = 0;
    private static final int TYPE_CLEAR = 1;

    private Context mContext;
    private List<String> mList;
    /**
     * The flag starts false, so a new adapter shows only texts until showClearHistory is called.
     */
    private boolean mIsShowClearHistory = false;
    private OnItemClickListener mOnItemClickListener;
    private OnClearHistoryListener mOnClearHistoryListener;

    public SearchHistoryAdapter(Context context, List<String> list) {
        mContext = context;
        mList = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnClearHistoryListener(OnClearHistoryListener listener) {
        mOnClearHistoryListener = listener;
    }

    /**
     * Shows the clear row; the caller notifies the change.
     */
    public void showClearHistory() {
        mIsShowClearHistory = true;
    }

    /**
     * Hides the clear row; the caller notifies the change.
     */
    public void hideClearHistory() {
        mIsShowClearHistory = false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_CLEAR) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_search_history_clear, parent, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is checked on each click, so clicks made before a listener is
                    // set are dropped.
                    if (mOnClearHistoryListener != null) {
                        mOnClearHistoryListener.onClearHistory();
                    }
                }
            });
            return new ClearViewHolder(view);
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_search_history, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // getAdapterPosition returns NO_POSITION while the row is being removed or is not
                // yet laid out. Skipping that value keeps mList.get from being called with -1.
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    // The text is read from mList at click time, so it matches the row even after
                    // earlier rows were deleted.
                    mOnItemClickListener.onClickItem(mList.get(position), position);
                }
            }
        });
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    // Only the position is passed; removing the text from mList and notifying the
                    // adapter is left to the listener.
                    mOnItemClickListener.onClickDelete(v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The clear row binds nothing, since it shows no item data.
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).tvHistory.setText(mList.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with texts "a" and "b" and the clear row shown, the count is 3 and position
        // 2 is TYPE_CLEAR. With an empty list, the clear row is the only row.
        return position < mList.size() ? TYPE_HISTORY : TYPE_CLEAR;
    }

    @Override
    public int getItemCount() {
        return mList.size() + (mIsShowClearHistory ? 1 : 0);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvHistory;
        TextView btnDelete;

        ViewHolder(View itemView) {
            super(itemView);
            tvHistory = itemView.findViewById(R.id.tv_history);
            btnDelete = itemView.findViewById(R.id.btn_delete);
        }
    }

    /**
     * Holds only the clear row's view; its click listener is set in onCreateViewHolder.
     */
    static class ClearViewHolder extends RecyclerView.ViewHolder {
        ClearViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {

        void onClickItem(String text, int position);

        void onClickDelete(View v, int position);
    }

    public interface OnClearHistoryListener {

        void onClearHistory();
    }
}

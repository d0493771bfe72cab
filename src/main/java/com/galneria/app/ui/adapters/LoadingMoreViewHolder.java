package com.galneria.app.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galneria.app.R;

/**
 * The list footer of view_loading_more. progressView is shown while the next page loads.
 */
public class LoadingMoreViewHolder extends RecyclerView.ViewHolder {

    public View progressView;

    public LoadingMoreViewHolder(View itemView) {
        super(itemView);
        progressView = itemView.findViewById(R.id.progress_bar);
    }
}

package com.galneria.app.ui.adapters;

import android.view.View;

/**
 * Click on a list item: the clicked view and its adapter position.
 */
public interface OnItemClickListener {
    void onItemClick(View v, int position);
}

package com.galneria.app.ui.adapters;

import android.view.View;

/**
 * Long click on a list item: the clicked view and its adapter position; true when consumed.
 */
public interface OnItemLongClickListener {
    boolean onItemLongClick(View v, int position);
}

/*
 * Contract for pagers of cards: base elevation, per-position CardView and page count.
 */
package com.galneria.app.ui.adapters;

import android.support.v7.widget.CardView;

public interface CardAdapter {

    int MAX_ELEVATION_FACTOR = 8;

    float getBaseElevation();

    CardView getCardViewAt(int position);

    int getCount();
}

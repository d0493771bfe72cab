// Stand-in for the RollViewPager library (not served here): a tap on the pager's current page.
package com.jude.rollviewpager;

public interface OnItemClickListener {
    void onItemClick(int position);
}

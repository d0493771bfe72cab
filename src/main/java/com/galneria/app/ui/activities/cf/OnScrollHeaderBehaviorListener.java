/*
 * Adds up a RecyclerView's vertical scroll and, on each scroll event, reports one of three states:
 * near the top, past the bottom bound, or in between with a progress value. Subclasses supply the
 * three callbacks. The bounds default to 20% and 80% of the threshold.
 */
package com.galneria.app.ui.activities.cf;

import android.support.v7.widget.RecyclerView;

/**
 * 用于抽象 HeaderView ViewHolder 滚动行为
 * 分别为 滑动到顶部，滑动到底部和中间行程
 */
public abstract class OnScrollHeaderBehaviorListener extends RecyclerView.OnScrollListener {

    /**
     * Running sum of negated dy since this listener was attached; it is never reset here.
     */
    private int totalScrollY = 0;
    private int thresholdValue = 0;
    private int topTransformValue = 0;
    private int bottomTransformValue = 0;

    public OnScrollHeaderBehaviorListener(int threshold, int topTransform, int bottomTransform) {
        this.thresholdValue = threshold;
        this.topTransformValue = topTransform;
        this.bottomTransformValue = bottomTransform;
    }

    public OnScrollHeaderBehaviorListener(int threshold) {
        // With threshold 600, top is 120 and bottom 480.
        this(threshold, (int) (threshold * 0.2), (int) (threshold * 0.8));
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Scrolling content up makes the sum negative, so the checks below use its absolute value.
        totalScrollY -= dy; // 上负下正
        if (Math.abs(totalScrollY) > bottomTransformValue) {
            onScrollBottom();
        } else if (Math.abs(totalScrollY) < topTransformValue) {
            onScrollTop();
        } else if (Math.abs(totalScrollY) <= bottomTransformValue
                && Math.abs(totalScrollY) >= topTransformValue) {

            // Progress is measured against the whole threshold, not the band: with threshold 600
            // and 300 scrolled this gives 50, and values stay between about 20 and 80.
            onScrolling((int) (((float) Math.abs(totalScrollY) / thresholdValue) * 100));

        }
    }

    /**
     * 滚动到顶部
     */
    protected abstract void onScrollTop();

    /**
     * 滚动到底部
     */
    protected abstract void onScrollBottom();

    /**
     * 滚动过程中
     *
     * @param progress 滚动到当前的具体数值
     */
    protected abstract void onScrolling(int progress);


}

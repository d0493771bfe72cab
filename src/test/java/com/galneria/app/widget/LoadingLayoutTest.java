/*
 * Builds a LoadingLayout in code with one content view, calls onFinishInflate as inflation would,
 * and then walks through every state, checking after each that exactly one child is visible and
 * every other child is GONE.
 */
package com.galneria.app.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadingLayoutTest {

    @Test
    public void eachStateShowsOnlyItsView() {
        LoadingLayout layout = new LoadingLayout(RuntimeEnvironment.getApplication(), null);
        View content = new TextView(RuntimeEnvironment.getApplication());
        layout.addView(content);
        // As after inflation: the layout's children are the content.
        layout.onFinishInflate();
        // After onFinishInflate the test expects progress at index 1 and error at 3, with the
        // content still at 0; the empty view is taken from getEmptyView.
        View progress = layout.getChildAt(1);
        View empty = layout.getEmptyView();
        View error = layout.getChildAt(3);

        assertVisible(layout, content);
        layout.showProgress();
        assertVisible(layout, progress);
        layout.showEmpty();
        assertVisible(layout, empty);
        layout.showError();
        assertVisible(layout, error);
        layout.showContent();
        assertVisible(layout, content);
    }

    /**
     * Checks every child, not only the one shown, so a state that leaves another view visible
     * fails and names that child's index.
     */
    private static void assertVisible(LoadingLayout layout, View shown) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            assertEquals("child " + i, child == shown ? View.VISIBLE : View.GONE, child.getVisibility());
        }
    }
}

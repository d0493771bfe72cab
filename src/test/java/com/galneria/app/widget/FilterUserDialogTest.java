/*
 * Shows a FilterUserDialog over three filter entries, the first being the all option with an empty
 * value and the selected flag set, and expects one radio button per entry with that one checked.
 * After the third button is checked and confirm clicked, the listener should receive that entry,
 * the selected flags in the caller's list should move to it, and the dialog should close.
 */
package com.galneria.app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RadioGroup;

import com.galneria.app.R;
import com.galneria.app.data.model.FilterEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FilterUserDialogTest {

    @Test
    public void confirmHandsOverTheCheckedEntryAndKeepsItSelected() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<FilterEntity> filters = new ArrayList<>();
        // The empty option stands for all and starts selected; the other two start unselected.
        for (String option : new String[]{"", "甜美", "清纯"}) {
            FilterEntity entity = new FilterEntity();
            entity.setOption(option);
            entity.setOptionName(option.isEmpty() ? "全部" : option);
            entity.setSelected(option.isEmpty());
            filters.add(entity);
        }
        final List<FilterEntity> chosen = new ArrayList<>();
        FilterUserDialog dialog = new FilterUserDialog(activity, filters)
                .setOnConfirmClickListener((v, entity) -> chosen.add(entity));
        dialog.show();
        RadioGroup group = (RadioGroup) dialog.findViewById(R.id.rg_filter_options);
        assertEquals(3, group.getChildCount());
        // The initially checked button belongs to the entry whose selected flag is set, here the
        // first.
        assertEquals(group.getChildAt(0).getId(), group.getCheckedRadioButtonId());

        group.check(group.getChildAt(2).getId());
        dialog.findViewById(R.id.btn_filter_confirm).performClick();

        assertEquals(1, chosen.size());
        assertEquals("清纯", chosen.get(0).getOption());
        // The dialog updates the flags in the list passed to it, so the caller's own entries
        // reflect the choice.
        assertFalse(filters.get(0).isSelected());
        assertTrue(filters.get(2).isSelected());
        assertFalse(dialog.isShowing());
    }
}

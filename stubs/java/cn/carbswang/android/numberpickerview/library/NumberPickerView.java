// Stand-in for the NumberPickerView library (not served here): the platform NumberPicker, with the
// library's calls for reading the shown text and for swapping in a new list of values.
package cn.carbswang.android.numberpickerview.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

public class NumberPickerView extends NumberPicker {

    public NumberPickerView(Context context) {
        super(context);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The displayed text of the current value, or the value itself when no texts are set. */
    public String getContentByCurrValue() {
        String[] values = getDisplayedValues();
        return values == null ? String.valueOf(getValue()) : values[getValue() - getMinValue()];
    }

    /** Shows the new values, indexed from 0, keeping the current index where it still exists. */
    public void refreshByNewDisplayedValues(String[] displayedValues) {
        int value = getValue() - getMinValue();
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, displayedValues.length - 1));
        setDisplayedValues(displayedValues);
        setValue(Math.min(value, getMaxValue()));
    }
}

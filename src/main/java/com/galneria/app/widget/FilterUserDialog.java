package com.galneria.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.View;
import android.widget.RadioGroup;

import com.galneria.app.R;
import com.galneria.app.data.model.FilterEntity;

import java.util.List;

/**
 * Picks one entry of the user filter. The entries are shown as choices with the selected one
 * checked; confirming marks the checked entry selected in the given list (so the next dialog
 * opens on it) and hands it to the listener. With no entries, confirming only closes.
 */
public class FilterUserDialog extends AppCompatDialog {

    private final List<FilterEntity> mFilterList;
    private OnConfirmClickListener mListener;
    private RadioGroup mRadioGroup;

    public FilterUserDialog(Context context, List<FilterEntity> filterList) {
        super(context, R.style.AppTheme_Dialog);
        mFilterList = filterList;
    }

    public FilterUserDialog setOnConfirmClickListener(OnConfirmClickListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_filter_user_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mRadioGroup = findViewById(R.id.rg_filter_options);
        for (int i = 0; i < mFilterList.size(); i++) {
            AppCompatRadioButton button = new AppCompatRadioButton(getContext());
            // Ids start at 1: RadioGroup reads -1 as "none checked".
            button.setId(i + 1);
            button.setText(mFilterList.get(i).getOptionName());
            mRadioGroup.addView(button);
            if (mFilterList.get(i).isSelected()) {
                mRadioGroup.check(i + 1);
            }
        }
        findViewById(R.id.btn_filter_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int checked = mRadioGroup.getCheckedRadioButtonId() - 1;
                if (checked >= 0) {
                    for (int i = 0; i < mFilterList.size(); i++) {
                        mFilterList.get(i).setSelected(i == checked);
                    }
                    if (mListener != null) {
                        mListener.onClick(v, mFilterList.get(checked));
                    }
                }
                dismiss();
            }
        });
    }

    public interface OnConfirmClickListener {
        void onClick(View v, FilterEntity entity);
    }
}

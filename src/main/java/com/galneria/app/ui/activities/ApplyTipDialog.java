/*
 * Dialog that only shows the view_apply_tip_dialog layout and has no behavior of its own.
 */
package com.galneria.app.ui.activities;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;

import com.galneria.app.R;

class ApplyTipDialog extends AppCompatDialog {

    ApplyTipDialog(Context context) {
        super(context);
        setContentView(R.layout.view_apply_tip_dialog);
    }

}

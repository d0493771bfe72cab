package com.galneria.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.widget.TextView;

import com.galneria.app.R;

/**
 * Alert with a title, a message and one confirm button; the setters return this for chaining.
 * Title and message are read in onCreate, so they are set before show. The confirm button calls
 * the listener, if one is set, and always closes the dialog.
 */
public class MAlertDialog extends AppCompatDialog {

    private CharSequence mTitle;
    private CharSequence mMessage;
    private View.OnClickListener mConfirmListener;

    public MAlertDialog(Context context) {
        super(context, R.style.AppTheme_Dialog);
    }

    public MAlertDialog setAlertTitle(CharSequence title) {
        mTitle = title;
        return this;
    }

    public MAlertDialog setAlertMessage(CharSequence message) {
        mMessage = message;
        return this;
    }

    public MAlertDialog setOnConfirmClickListener(View.OnClickListener listener) {
        mConfirmListener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_alert_dialog);
        // The layout draws its own rounded card.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) findViewById(R.id.tv_alert_title)).setText(mTitle);
        ((TextView) findViewById(R.id.tv_alert_message)).setText(mMessage);
        findViewById(R.id.btn_alert_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mConfirmListener != null) {
                    mConfirmListener.onClick(v);
                }
                dismiss();
            }
        });
    }
}

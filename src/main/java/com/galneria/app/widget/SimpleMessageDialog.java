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
 * A title and a longer message, closed by its button or by touching outside. The setters return
 * this for chaining and are read in onCreate, so they are set before show.
 */
public class SimpleMessageDialog extends AppCompatDialog {

    private CharSequence mTitle;
    private CharSequence mMessage;

    public SimpleMessageDialog(Context context) {
        super(context, R.style.AppTheme_Dialog);
        setCanceledOnTouchOutside(true);
    }

    public SimpleMessageDialog setDialogTitle(CharSequence title) {
        mTitle = title;
        return this;
    }

    public SimpleMessageDialog setDialogMessage(CharSequence message) {
        mMessage = message;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_simple_message_dialog);
        // The layout draws its own rounded card.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(mTitle);
        ((TextView) findViewById(R.id.tv_dialog_message)).setText(mMessage);
        findViewById(R.id.btn_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}

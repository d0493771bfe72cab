/*
 * Shows the about screen: it inflates the layout, makes the title bar's navigation act like the
 * back key, and fills the version text. There is no state beyond onCreate.
 */
package com.galneria.app.ui.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.galneria.app.R;
import com.galneria.app.ui.base.BaseActivity;
import com.galneria.app.utils.AppUtils;
import com.galneria.app.widget.MTitleBar;

/**
 * About the app: its name and the installed version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        MTitleBar titleBar = findViewById(R.id.title_bar);
        TextView tvVersion = findViewById(R.id.tv_version);

        titleBar.setNavOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The version from AppUtils.getAppVersion is passed as a format argument, so the
        // about_version string decides where it appears in the text.
        tvVersion.setText(getString(R.string.about_version, AppUtils.getAppVersion(this)));
    }
}

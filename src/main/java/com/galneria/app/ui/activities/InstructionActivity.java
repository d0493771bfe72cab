/*
 * Opens an instruction page with its type put in the "type" extra. It shows the usage title and
 * content strings under a title bar whose navigation acts as back. onCreate never reads the type,
 * so every type shows the same usage page.
 */
package com.galneria.app.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.galneria.app.R;
import com.galneria.app.ui.base.BaseActivity;
import com.galneria.app.widget.MTitleBar;

/**
 * A page of instructions. The type names the page; the app has one, the usage instructions (type
 * 2) that the settings open.
 */
public class InstructionActivity extends BaseActivity {

    public static void start(Context context, int type) {
        Intent starter = new Intent(context, InstructionActivity.class);
        // The type is stored as an int extra under the key "type"; nothing in this class reads it
        // back.
        starter.putExtra("type", type);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instruction);
        MTitleBar titleBar = findViewById(R.id.title_bar);
        TextView tvContent = findViewById(R.id.tv_content);

        titleBar.setNavOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.setTitle(getString(R.string.instruction_usage_title));
        // The whole text comes from one string resource, so changing the instructions means
        // changing that resource.
        tvContent.setText(R.string.instruction_usage_content);
    }
}

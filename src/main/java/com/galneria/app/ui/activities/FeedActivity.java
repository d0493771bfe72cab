/*
 * Hosts one FeedFragment built from the type and optional objectId extras, and titles the bar to
 * match the type. startById is the single entry point, and start calls it with no id. Activity
 * results are forwarded to the UMShareAPI instance so share flows launched from this screen
 * receive them.
 */
package com.galneria.app.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.umeng.socialize.UMShareAPI;
import com.galneria.app.R;
import com.galneria.app.ui.base.BaseActivity;
import com.galneria.app.ui.fragments.FeedFragment;
import com.galneria.app.widget.MTitleBar;

public class FeedActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    MTitleBar mTitleBar;
    @BindView(R.id.fragment_layout)
    FrameLayout mFragmentLayout;

    public static void start(Context context, int type) {
        startById(context, type, null);
    }

    public static void startById(Context context, int type, @Nullable String objectId) {
        Intent starter = new Intent(context, FeedActivity.class);
        starter.putExtra("type", type);
        // Only a non-empty id is stored; otherwise getStringExtra in onCreate returns null and the
        // fragment receives null.
        if (!TextUtils.isEmpty(objectId)) {
            starter.putExtra("objectId", objectId);
        }
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed);
        ButterKnife.bind(this);
        // A missing type extra defaults to 0, which reaches the default branch of setupTitleBar
        // and sets no title.
        int type = getIntent().getIntExtra("type", 0);
        String objectId = getIntent().getStringExtra("objectId");
        setupTitleBar(type);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_layout, FeedFragment.newInstance(type, objectId))
                .commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void setupTitleBar(int type) {
        // Types 5 and 6 share one title, and any type without a case leaves the title untouched;
        // the back navigation listener below is set for every type.
        switch (type) {
            case 3:
                // 已购图集
                mTitleBar.setTitle("已购图集");
                break;
            case 4:
                // 点赞
                mTitleBar.setTitle("点赞记录");
                break;
            case 5:
            case 6:
                // 动态
                mTitleBar.setTitle("TA的状态");
                break;
            default:
                break;
        }
        mTitleBar.setNavOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

}

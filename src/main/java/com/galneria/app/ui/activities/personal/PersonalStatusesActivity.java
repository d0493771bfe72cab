/*
 * Shows one user's statuses by hosting a FeedFragment for the user id taken from the launching
 * Intent. The title bar's back button triggers onBackPressed. The title text comes from a
 * PersonalTitleEvent on the default EventBus, which the activity listens for between onCreate and
 * onDestroy. Activity results are also passed on to the share SDK.
 */
package com.galneria.app.ui.activities.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.umeng.socialize.UMShareAPI;
import com.galneria.app.R;
import com.galneria.app.data.event.PersonalTitleEvent;
import com.galneria.app.ui.base.BaseActivity;
import com.galneria.app.ui.fragments.FeedFragment;
import com.galneria.app.widget.MTitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PersonalStatusesActivity extends BaseActivity {
    @BindView(R.id.title_bar)
    MTitleBar mTitleBar;

    /**
     * Puts the id under the "userId" extra key, which onCreate reads back when it creates the
     * fragment.
     */
    public static void startByUserId(Context context, String userId) {
        Intent starter = new Intent(context, PersonalStatusesActivity.class);
        starter.putExtra("userId", userId);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_statuses);
        // Binding must happen before mTitleBar is used on the next line, or the field is still
        // null.
        ButterKnife.bind(this);
        mTitleBar.setNavOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_layout, FeedFragment.newInstance(7, getIntent().getStringExtra("userId")))
                .commit();
        // Registering here is matched by unregistering in onDestroy. Without that, the bus would
        // keep a reference to the destroyed activity.
        EventBus.getDefault().register(this);
    }

    /**
     * Uses EventBus's default thread mode, so the handler runs on whichever thread posts the
     * event.
     */
    @Subscribe
    public void onPersonalTitleEvent(PersonalTitleEvent event) {
        showTitleUI(event.isMine, event.gender);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the share SDK, so a share flow started from this screen can
        // complete.
        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);
    }

    public void showTitleUI(boolean isMine, int gender) {
        if(isMine) {
            mTitleBar.setTitle("我的状态");
        } else {
            // Gender 1 selects "his statuses". Any other value, including 0, selects "her
            // statuses". Your own page always shows "my statuses".
            mTitleBar.setTitle(gender == 1 ? "他的状态" : "她的状态");
        }
    }
}

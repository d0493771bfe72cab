/*
 * Lets the user write a text-only post and hands it to the home screen instead of sending it here.
 * Two watchers, attached only while the screen is resumed, gate the Post button and update the
 * character counter as the user types. Pressing Post builds a request from the typed text and a
 * fixed area. It brings MainActivity to the top, leaves the request on the EventBus as a sticky
 * event, and then asks for the mine tab.
 */
package com.galneria.app.ui.activities.post;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galneria.app.MainActivity;
import com.galneria.app.R;
import com.galneria.app.data.event.ChangeHomeTabEvent;
import com.galneria.app.data.event.PostImageEvent;
import com.galneria.app.data.model.AreaEntity;
import com.galneria.app.data.remote.request.CreateStatusRequestRaw;
import com.galneria.app.ui.base.BaseActivity;
import com.galneria.app.widget.MTitleBar;
import com.galneria.app.widget.SimpleTextWatcher;

import org.greenrobot.eventbus.EventBus;

public class PostTextActivity extends BaseActivity {

    @BindView(R.id.title_bar) MTitleBar mTitleBar;
    @BindView(R.id.btn_post) TextView   mBtnPost;
    @BindView(R.id.edit_text_view) EditText   mEditTextView;
    @BindView(R.id.btn_at) TextView   mBtnAt;
    @BindView(R.id.tv_counter) TextView   mTvCounter;


    /**
     * Starts this screen with no extras, so everything posted comes from what is typed here.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, PostTextActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_text);
        ButterKnife.bind(this);
        mTitleBar.setNavOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The @ button opens PostAtActivity with a plain startActivity, so no selection comes back
        // to this screen and the post's at list stays null.
        mBtnAt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PostTextActivity.this, PostAtActivity.class));
            }
        });
        mBtnPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Post is disabled for the hand-off and re-enabled at the end of the same call,
                // since every step here is synchronous.
                mBtnPost.setEnabled(false);
                CreateStatusRequestRaw params = getPostParams();
                // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing MainActivity in
                // the task, this one included, instead of stacking a new copy on top.
                startActivity(new Intent().setClass(PostTextActivity.this, MainActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                // postSticky keeps the event held by EventBus, so a subscriber that registers
                // after this call still receives it. The tab change below is a plain post and
                // reaches only subscribers registered at that moment.
                EventBus.getDefault().postSticky(new PostImageEvent(3, params, null, null));
                EventBus.getDefault().post(new ChangeHomeTabEvent(ChangeHomeTabEvent.TAB_MINE));
                mBtnPost.setEnabled(true);
            }
        });
    }

    /**
     * Builds the request from the current text with province 31 and city 1 as given, price 0 and a
     * null at list. No media is attached.
     */
    private CreateStatusRequestRaw getPostParams() {
        CreateStatusRequestRaw requestRaw = new CreateStatusRequestRaw();
        AreaEntity areaEntity = new AreaEntity();
        areaEntity.setProvince(31);
        areaEntity.setCity(1);
        requestRaw.setArea(areaEntity);
        requestRaw.setText(mEditTextView.getText().toString());
        requestRaw.setPrice(0);
        requestRaw.setAtList(null);
        return requestRaw;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Watchers are added on resume and removed on pause, so they are never registered twice
        // across pause/resume cycles. Until the text first changes, nothing here sets the Post
        // button's enabled state.
        mEditTextView.addTextChangedListener(enableTextSwitcher);
        mEditTextView.addTextChangedListener(counterTextSwitcher);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mEditTextView.removeTextChangedListener(enableTextSwitcher);
        mEditTextView.removeTextChangedListener(counterTextSwitcher);
    }

    /**
     * Enables Post only when the text is non-empty. A single space counts as non-empty, since
     * isEmpty checks length, not whitespace.
     */
    private SimpleTextWatcher enableTextSwitcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            if (TextUtils.isEmpty(s.toString())) {
                mBtnPost.setEnabled(false);
            } else {
                mBtnPost.setEnabled(true);
            }
        }
    };

    /**
     * Shows the current length over 150, e.g. 12 characters gives "12/150". It only reports the
     * count and does not cut the text.
     */
    private SimpleTextWatcher counterTextSwitcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            mTvCounter.setText(String.format("%s/150", s.length()));
        }
    };
}

/*
 * Lets the user set an unlock price and an optional download price for media being posted, then
 * hands the post off to the main screen. Until the download field first gains focus, each edit of
 * the unlock field rewrites the download field as unlock × a weight read from preferences. Each
 * field's text watcher checks both fields, so the post button is enabled only while both are in
 * range, and each watcher refreshes a hint showing its amount divided by 100. Pressing post stores
 * both prices in PostEventKeeper and reads back its file map, params and extra. It then reopens
 * MainActivity, asks it over the event bus to switch to the "mine" tab, and posts a sticky
 * PostMediaEvent.
 */
package com.galneria.app.ui.activities.post;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewAfterTextChangeEvent;
import com.galneria.app.MainActivity;
import com.galneria.app.R;
import com.galneria.app.data.event.ChangeHomeTabEvent;
import com.galneria.app.data.event.PostMediaEvent;
import com.galneria.app.data.local.PreferencesHelper;
import com.galneria.app.data.model.SortedMediaFile;
import com.galneria.app.data.remote.request.CreateStatusRequestRaw;
import com.galneria.app.ui.base.BaseActivity;
import com.galneria.app.widget.MTitleBar;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public class SetPriceActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    MTitleBar mTitleBar;

    @BindView(R.id.unlock_edit_text_view)
    EditText mUnlockEditTextView;

    @BindView(R.id.unlock_price_container)
    LinearLayout mUnlockPriceContainer;

    @BindView(R.id.tv_unlock_amount_hint)
    TextView mTvUnlockAmountHint;

    @BindView(R.id.unlock_status_container)
    LinearLayout mUnlockStatusContainer;

    @BindView(R.id.cb_download)
    CheckBox mCbDownload;

    @BindView(R.id.download_edit_text_view)
    EditText mDownloadEditTextView;

    @BindView(R.id.download_price_container)
    LinearLayout mDownloadPriceContainer;

    @BindView(R.id.tv_download_amount_hint)
    TextView mTvDownloadAmountHint;

    @BindView(R.id.download_status_container)
    LinearLayout mDownloadStatusContainer;

    @BindView(R.id.btn_post)
    TextView mBtnPost;

    /**
     * Multiplier that turns the unlock price into a suggested download price. The 2 is replaced in
     * onCreate by the stored preference, e.g. unlock 50 with weight 2 suggests 100.
     */
    private int mDownloadPriceWeight = 2;
    /**
     * Becomes true the first time the download field gains focus and is never reset, so from then
     * on unlock edits no longer overwrite the download field.
     */
    private boolean mIsFormUserInput = false;

    /**
     * Last non-empty unlock value parsed; clearing the field leaves the old number here, which is
     * why the mirror step below checks the text rather than this value.
     */
    private int mUnlockMoney = 0;
    private int mDownloadMoney = 0;

    public static void start(Context context) {
        Intent starter = new Intent(context, SetPriceActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_price);

        ButterKnife.bind(this);

        mTitleBar.setNavOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Runs before the listener is attached, so the initial check does not go through the
        // listener.
        setDownloadEnable(true);
        mCbDownload.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setDownloadEnable(isChecked);
            }
        });

        // Read before the text subscriptions below, because RxBinding's afterTextChangeEvents
        // emits the current text as soon as it is subscribed, and that first event already uses
        // this weight.
        mDownloadPriceWeight = PreferencesHelper.getInstance(getApplicationContext()).getDownloadWeight();

        RxTextView.afterTextChangeEvents(mUnlockEditTextView).subscribe(new Action1<TextViewAfterTextChangeEvent>() {
            @Override
            public void call(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                String moneyStr = textViewAfterTextChangeEvent.editable().toString();

                // Empty text is never parsed; mUnlockMoney keeps its previous value.
                if(!TextUtils.isEmpty(moneyStr)) {
                    mUnlockMoney = Integer.parseInt(moneyStr);
                }

                // The unlock price must be 1 to 9999. Each watcher sets the button state from
                // both fields, so neither can enable it while the other is invalid.
                if(verifyUnlockMoney(moneyStr) && verifyDownloadMoney(mDownloadEditTextView.getText().toString())) {
                    mBtnPost.setEnabled(true);
                } else {
                    mBtnPost.setEnabled(false);
                }

                setupUnlockHintUI(moneyStr);

                // Mirrors the unlock price into the download field, e.g. unlock 30 with weight 3
                // writes "90". Setting that text fires the download watcher, which revalidates the
                // button and redraws the download hint.
                if(!mIsFormUserInput) {
                    if(TextUtils.isEmpty(moneyStr)) {
                        mDownloadEditTextView.setText("");
                    } else {
                        mDownloadEditTextView.setText(String.valueOf(mUnlockMoney * mDownloadPriceWeight));
                    }
                }
            }
        });

        RxTextView.afterTextChangeEvents(mDownloadEditTextView).subscribe(new Action1<TextViewAfterTextChangeEvent>() {
            @Override
            public void call(TextViewAfterTextChangeEvent event) {
                String moneyStr = event.editable().toString();

                if(!TextUtils.isEmpty(moneyStr)) {
                    mDownloadMoney = Integer.parseInt(moneyStr);
                }

                // Same rule as the unlock watcher with the checks swapped, so the button state
                // always reflects both fields whichever one changed last.
                if(verifyDownloadMoney(moneyStr) && verifyUnlockMoney(mUnlockEditTextView.getText().toString())) {
                    mBtnPost.setEnabled(true);
                } else {
                    mBtnPost.setEnabled(false);
                }

                setupDownloadHintUI(moneyStr);
            }
        });

        // Only gaining focus counts; losing focus does not hand control of the download field back
        // to the unlock mirror.
        mDownloadEditTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    mIsFormUserInput = true;
                }
            }
        });

        mBtnPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks repeated taps while the post is handed off; notifyPostPhoto enables the
                // button again at its end.
                mBtnPost.setEnabled(false);

                // Both parses depend on the button being enabled only while both fields hold valid
                // numbers. The download price is stored even when the checkbox is unchecked,
                // together with the checkbox state.
                PostEventKeeper.setPrice(Integer.parseInt(mUnlockEditTextView.getText().toString()));
                PostEventKeeper.setDownload(mCbDownload.isChecked(),
                        Integer.parseInt(mDownloadEditTextView.getText().toString()));

                notifyPostPhoto(PostEventKeeper.getFileMapFromMemory(),
                        PostEventKeeper.getParamsFromMemory(),
                        PostEventKeeper.getExtraFromMemory());
            }
        });
    }

    /**
     * Shows the entered amount divided by 100 as a float, e.g. "250" gives 2.5; empty input shows
     * 0.
     */
    private void setupUnlockHintUI(String input) {
        if(TextUtils.isEmpty(input)) {
            mTvUnlockAmountHint.setText(String.format("相当于人民币%s元", 0));
        } else {
            Float amount = Float.parseFloat(input);
            mTvUnlockAmountHint.setText(String.format("相当于人民币%s元", amount/100));
        }
    }

    private void setupDownloadHintUI(String input) {
        if(TextUtils.isEmpty(input)) {
            mTvDownloadAmountHint.setText(String.format("相当于人民币%s元", 0));
        } else {
            Float amount = Float.parseFloat(input);
            mTvDownloadAmountHint.setText(String.format("相当于人民币%s元", amount/100));
        }
    }

    /**
     * Valid only for 1 to 9999. The && chain stops at the empty check, so an empty string is never
     * parsed.
     */
    private boolean verifyUnlockMoney(String money) {
        return !TextUtils.isEmpty(money)
                && Integer.parseInt(money) > 0
                && Integer.parseInt(money) <= 9999;
    }

    /**
     * Unlike the unlock price, zero is allowed here, and the upper bound is 99999.
     */
    private boolean verifyDownloadMoney(String money) {
        return !TextUtils.isEmpty(money)
                && Integer.parseInt(money) >= 0
                && Integer.parseInt(money) <= 99999;
    }

    /**
     * Keeps the checkbox and the container tint in step. The tint keeps the same colour and
     * changes only its alpha, from 0xFF (opaque) to 0x80 (about half). When called from the
     * checkbox listener, setChecked gets the state the box already has, so the listener is not
     * fired again.
     */
    private void setDownloadEnable(boolean enable) {
        if(enable) {
            mCbDownload.setChecked(true);
            mDownloadStatusContainer.setBackgroundColor(Color.parseColor("#FFF7F9FA"));
        } else {
            mCbDownload.setChecked(false);
            mDownloadStatusContainer.setBackgroundColor(Color.parseColor("#80F7F9FA"));
        }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings back an existing MainActivity and finishes the activities
     * above it. The tab event is posted first. The media event is posted sticky, so a subscriber
     * that registers after the post still receives it.
     */
    private void notifyPostPhoto(HashMap<String, SortedMediaFile> fileMap, CreateStatusRequestRaw params, Bundle extra) {
        startActivity(new Intent().setClass(SetPriceActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        EventBus.getDefault().post(new ChangeHomeTabEvent(ChangeHomeTabEvent.TAB_MINE));
        EventBus.getDefault().postSticky(new PostMediaEvent(params, fileMap, extra));
        mBtnPost.setEnabled(true);
    }
}

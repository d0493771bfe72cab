package com.galneria.app.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.galneria.app.R;
import com.galneria.app.data.CommonRepository;
import com.galneria.app.data.DataManager;
import com.galneria.app.ui.base.BaseActivity;
import com.galneria.app.utils.ShareUtils;
import com.galneria.app.widget.MTitleBar;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Invite friends: shares the signed-in user's invitation link to WeChat, WeChat Moments or Weibo.
 * The link is the share URL the server gives when no status is named.
 */
public class ShareActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    MTitleBar mTitleBar;
    @BindView(R.id.iv_share_wechat)
    ImageView mIvShareWechat;
    @BindView(R.id.iv_share_moment)
    ImageView mIvShareMoment;
    @BindView(R.id.iv_share_weibo)
    ImageView mIvShareWeibo;

    private CompositeSubscription mSubscriptions;
    private String mShareUrl;

    public static void start(Context context) {
        Intent starter = new Intent(context, ShareActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ButterKnife.bind(this);
        mSubscriptions = new CompositeSubscription();
        mTitleBar.setTitle("邀请好友");
        mTitleBar.setNavOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mIvShareWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(SHARE_MEDIA.WEIXIN);
            }
        });
        mIvShareMoment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        });
        mIvShareWeibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(SHARE_MEDIA.SINA);
            }
        });

        CommonRepository commonRepository = DataManager.getInstance(getApplicationContext());
        mSubscriptions.add(commonRepository.getShareUrl(null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String shareUrl) {
                        mShareUrl = shareUrl;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
    }

    private void share(SHARE_MEDIA media) {
        // Until the link has arrived there is nothing to share.
        if (TextUtils.isEmpty(mShareUrl)) {
            Toast.makeText(this, "邀请链接获取中，请稍后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        ShareUtils.shareToSns(this, media, mShareUrl);
        onUMengEvent("invite");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSubscriptions.unsubscribe();
    }
}

package com.galneria.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galneria.app.data.account.AccountManager;
import com.galneria.app.data.event.AppUpdateEvent;
import com.galneria.app.data.event.ChangeHomeTabEvent;
import com.galneria.app.data.event.PostImageEvent;
import com.galneria.app.data.event.PostMediaEvent;
import com.galneria.app.data.event.PostVideoEvent;
import com.galneria.app.data.model.SortedFile;
import com.galneria.app.data.model.SortedMediaFile;
import com.galneria.app.data.model.SortedVideoFile;
import com.galneria.app.data.model.VideoFile;
import com.galneria.app.data.remote.request.CreateStatusRequestRaw;
import com.galneria.app.ui.activities.login.LoginActivity;
import com.galneria.app.ui.base.BaseActivity;
import com.galneria.app.ui.fragments.DiscoverFragment;
import com.galneria.app.ui.fragments.MessageFragment;
import com.galneria.app.ui.fragments.MomentFragment;
import com.galneria.app.ui.fragments.MyFragment;
import com.galneria.app.utils.AppUtils;
import com.galneria.app.utils.VideoUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Home screen: the Discover, Moment, Message and Mine tabs, in ChangeHomeTabEvent's TAB_* order.
 * ChangeHomeTabEvent switches them. The post screens hand their statuses here; they go on to
 * MyFragment as PostMediaEvent, which uploads the files and creates the status.
 */
public class MainActivity extends BaseActivity {

    private static final String TAB_TAG = "home_tab_";

    @BindView(R.id.tab_discover)
    TextView mTabDiscover;
    @BindView(R.id.tab_moment)
    TextView mTabMoment;
    @BindView(R.id.tab_message)
    TextView mTabMessage;
    @BindView(R.id.tab_mine)
    TextView mTabMine;

    private TextView[] mTabs;
    private int mCurrentTab = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // Indexed by the TAB_* values.
        mTabs = new TextView[]{mTabDiscover, mTabMoment, mTabMessage, mTabMine};
        for (int i = 0; i < mTabs.length; i++) {
            final int tab = i;
            mTabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchTab(tab);
                }
            });
        }
        // Restored fragments keep their tags, so switchTab finds them again after recreation.
        switchTab(savedInstanceState == null ? ChangeHomeTabEvent.TAB_DISCOVER
                : savedInstanceState.getInt("tab", ChangeHomeTabEvent.TAB_DISCOVER));
        // Registered for the whole life of the screen: the post screens and the login screen post
        // to it while it is covered by them.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tab", mCurrentTab);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Every tab but Discover needs a signed-in user. Without one, the login screen opens and the
     * current tab stays.
     */
    private void switchTab(int tab) {
        if (tab != ChangeHomeTabEvent.TAB_DISCOVER
                && !AccountManager.getInstance(getApplicationContext()).isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        if (tab == mCurrentTab) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setSelected(i == tab);
            Fragment fragment = fragmentManager.findFragmentByTag(TAB_TAG + i);
            if (i == tab) {
                // Each tab's fragment is made the first time it is shown.
                if (fragment == null) {
                    transaction.add(R.id.fragment_container, createTabFragment(i), TAB_TAG + i);
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        // Events can switch tabs while this screen is stopped, after its state was saved.
        transaction.commitAllowingStateLoss();
        mCurrentTab = tab;
    }

    private Fragment createTabFragment(int tab) {
        switch (tab) {
            case ChangeHomeTabEvent.TAB_MOMENT:
                return MomentFragment.newInstance();
            case ChangeHomeTabEvent.TAB_MESSAGE:
                return MessageFragment.newInstance();
            case ChangeHomeTabEvent.TAB_MINE:
                return MyFragment.newInstance();
            case ChangeHomeTabEvent.TAB_DISCOVER:
            default:
                return DiscoverFragment.newInstance();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeHomeTabEvent(ChangeHomeTabEvent event) {
        switchTab(event.tab);
    }

    /**
     * A text or image status from the post screens. Its files, if any, become the media files
     * that MyFragment uploads.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onPostImageEvent(PostImageEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        HashMap<String, SortedMediaFile> fileMap = new HashMap<>();
        if (event.fileMap != null) {
            for (Map.Entry<String, SortedFile> entry : event.fileMap.entrySet()) {
                SortedFile file = entry.getValue();
                fileMap.put(entry.getKey(), file instanceof SortedMediaFile ? (SortedMediaFile) file
                        : new SortedMediaFile(file.getSortId(), file.getFile(), false));
            }
        }
        postMedia(event.params, fileMap, event.extra);
    }

    /**
     * A video status from PostVideoActivity. The video goes up under its compressed file name,
     * the name its params give the server.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onPostVideoEvent(PostVideoEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        VideoFile videoFile = event.videoFile;
        HashMap<String, SortedMediaFile> fileMap = new HashMap<>();
        fileMap.put(videoFile.getCompressedFileName(), new SortedVideoFile(0, videoFile.getSourceFile(),
                videoFile.getThumbnailFileName(), videoFile.getCompressedFileName(),
                VideoUtils.getVideoDuration(videoFile.getSourceFile().getAbsolutePath())));
        postMedia(event.params, fileMap, null);
    }

    /**
     * Sticky, so MyFragment receives it when it registers, whether it exists already or is made
     * by switching to the Mine tab.
     */
    private void postMedia(CreateStatusRequestRaw params, HashMap<String, SortedMediaFile> fileMap, @Nullable Bundle extra) {
        EventBus.getDefault().postSticky(new PostMediaEvent(params, fileMap, extra == null ? new Bundle() : extra));
        switchTab(ChangeHomeTabEvent.TAB_MINE);
    }

    /**
     * The newest version the server names, posted by the splash screen. A forced update can only
     * be taken, and this screen closes once the download page is open.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onAppUpdateEvent(final AppUpdateEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        if (TextUtils.isEmpty(event.url) || TextUtils.equals(event.version, AppUtils.getAppVersion(this))) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_AlertDialog)
                .setTitle(String.format("发现新版本 %s", event.version))
                .setMessage(event.desc)
                .setCancelable(!event.isForce)
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(event.url)));
                        if (event.isForce) {
                            finish();
                        }
                    }
                });
        if (!event.isForce) {
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }
}

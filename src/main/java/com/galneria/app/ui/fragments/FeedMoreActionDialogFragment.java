/*
 * Shows a bottom sheet of actions for one feed status (three share targets, report, pin or unpin,
 * and delete) and turns a tap into a StatusMoreActionEvent on the default EventBus rather than
 * acting on the status itself. newInstance packs the status data into arguments, and onCreate
 * unpacks them into flags and an extra Bundle. onViewCreated decides which rows show and starts
 * fetching a share URL, which is added to that same Bundle when it arrives. Every event carries
 * the page ID passed in and that Bundle, and the sheet dismisses itself after any tap.
 */
package com.galneria.app.ui.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.galneria.app.R;
import com.galneria.app.data.CommonRepository;
import com.galneria.app.data.DataManager;
import com.galneria.app.data.event.StatusMoreActionEvent;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class FeedMoreActionDialogFragment extends BottomSheetDialogFragment {

    @BindView(R.id.iv_share_wechat)
    ImageView mIvShareWechat;
    @BindView(R.id.iv_share_moment)
    ImageView mIvShareMoment;
    @BindView(R.id.iv_share_weibo)
    ImageView mIvShareWeibo;
    @BindView(R.id.tv_report)
    TextView mTvReport;
    @BindView(R.id.tv_top)
    TextView mTvTop;
    @BindView(R.id.tv_delete)
    TextView mTvDelete;
    @BindView(R.id.view_divider1)
    View mViewDivider1;
    @BindView(R.id.view_divider2)
    View mViewDivider2;
    @BindView(R.id.view_divider3)
    View mViewDivider3;

    /**
     * The page ID is sent with every event; the flags below decide in onViewCreated which rows and
     * dividers are visible and which label the pin row shows.
     */
    private String mPageId;
    private boolean mIsAuthor;
    private boolean mShowDelete;
    private boolean mShowTop;
    private boolean mIsTop;
    /**
     * Payload for every event: statusId and position from the arguments, plus shareUrl once the
     * request in onViewCreated succeeds. The same instance is posted each time, so a tap before
     * that request finishes sends it without shareUrl.
     */
    private Bundle mExtra;

    private Unbinder unbinder;
    private CommonRepository mCommonRepository;
    private CompositeSubscription mSubscriptions = new CompositeSubscription();

    /**
     * Values travel in the argument Bundle rather than in fields, so a fragment re-created by the
     * system gets the same data back; onCreate reads them under these same keys.
     */
    public static FeedMoreActionDialogFragment newInstance(String pageId, String statusId, int position,
                                                           boolean isAuthor, boolean showDelete, boolean showTop, boolean isTop) {
        Bundle args = new Bundle();
        args.putString("pageId", pageId);
        args.putString("statusId", statusId);
        args.putInt("position", position);
        args.putBoolean("isAuthor", isAuthor);
        args.putBoolean("showDelete", showDelete);
        args.putBoolean("showTop", showTop);
        args.putBoolean("isTop", isTop);
        FeedMoreActionDialogFragment fragment = new FeedMoreActionDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPageId = getArguments().getString("pageId");
            mIsAuthor = getArguments().getBoolean("isAuthor");
            mShowDelete = getArguments().getBoolean("showDelete");
            mShowTop = getArguments().getBoolean("showTop");
            mIsTop = getArguments().getBoolean("isTop");
            // statusId and position are not kept as fields; they reach event listeners only inside
            // this Bundle.
            mExtra = new Bundle();
            mExtra.putString("statusId", getArguments().getString("statusId"));
            mExtra.putInt("position", getArguments().getInt("position"));
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_status_more_dialog, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only authors can see delete and pin, and each also needs its own flag; only non-authors
        // see report. For example, isAuthor=true, showDelete=false and showTop=true shows pin and
        // divider2 but hides delete, report and divider3. With isAuthor=false, only report and
        // divider3 show, whatever the other flags are.
        mTvDelete.setVisibility(mIsAuthor && mShowDelete ? View.VISIBLE : View.GONE);
        mTvReport.setVisibility(mIsAuthor ? View.GONE : View.VISIBLE);
        mViewDivider3.setVisibility(mIsAuthor ? View.GONE : View.VISIBLE);
        mTvTop.setVisibility(mIsAuthor && mShowTop ? View.VISIBLE : View.GONE);
        mViewDivider2.setVisibility(mIsAuthor && mShowTop ? View.VISIBLE : View.GONE);

        // mIsTop picks the pin row's wording and colour: a grey unpin label when the status is
        // already pinned, otherwise a pink pin label with a note that only one status can be
        // pinned.
        if (mIsTop) {
            mTvTop.setText("取消置顶");
            mTvTop.setTextColor(Color.parseColor("#333333"));
        } else {
            mTvTop.setText("置顶\n（最多只能置顶一条状态）");
            mTvTop.setTextColor(Color.parseColor("#FF6A91"));
        }

        mCommonRepository = DataManager.getInstance(getActivity().getApplicationContext());
        // The URL is delivered on the main thread and only written into mExtra. A failure is just
        // printed, which leaves share events without a URL. A missing statusId argument is
        // requested as an empty string.
        mSubscriptions.add(mCommonRepository.getShareUrl(getArguments().getString("statusId", ""))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String shareUrl) {
                        mExtra.putString("shareUrl", shareUrl);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribing drops a share URL that would arrive after the view is destroyed; unbind()
        // then clears the bound views.
        mSubscriptions.unsubscribe();
        unbinder.unbind();
    }

    @OnClick({R.id.iv_share_wechat, R.id.iv_share_moment, R.id.iv_share_weibo, R.id.tv_report, R.id.tv_top, R.id.tv_delete})
    public void onClick(View view) {
        // Each clickable ID maps to one action constant, and all six post to the default EventBus
        // with the same page ID and extra Bundle.
        switch (view.getId()) {
            case R.id.iv_share_wechat:
                EventBus.getDefault().post(new StatusMoreActionEvent(mPageId, StatusMoreActionEvent.SHARE_WECHAT, mExtra));
                break;
            case R.id.iv_share_moment:
                EventBus.getDefault().post(new StatusMoreActionEvent(mPageId, StatusMoreActionEvent.SHARE_WECHAT_MOMENT, mExtra));
                break;
            case R.id.iv_share_weibo:
                EventBus.getDefault().post(new StatusMoreActionEvent(mPageId, StatusMoreActionEvent.SHARE_WEIBO, mExtra));
                break;
            case R.id.tv_report:
                EventBus.getDefault().post(new StatusMoreActionEvent(mPageId, StatusMoreActionEvent.REPORT, mExtra));
                break;
            case R.id.tv_delete:
                EventBus.getDefault().post(new StatusMoreActionEvent(mPageId, StatusMoreActionEvent.DELETE, mExtra));
                break;
            case R.id.tv_top:
                EventBus.getDefault().post(new StatusMoreActionEvent(mPageId, StatusMoreActionEvent.TOP, mExtra));
                break;
            default:
                break;
        }
        // Reached after every tap, including an unmatched ID, so the sheet always closes after one
        // choice.
        dismiss();
    }
}

/*
 * Shows one feed of statuses in a pull-to-refresh list with paging, and keeps that list in sync
 * with the presenter, with EventBus events and with its own download bar. FeedPresenter fetches
 * pages and runs each action; its results come back through the FeedContract.View callbacks, which
 * edit mList and notify FeedRvAdapter by position. Dialogs and viewer screens send events back
 * tagged with a pageId, and the fragment acts only on events carrying its own toString(). A status
 * is downloaded by first reporting it to the server and then queueing its media URLs in a
 * DownloadController. Two volatile flags track whether that download is running and whether the
 * bar is shown.
 */
package com.galneria.app.ui.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.galneria.app.R;
import com.galneria.app.common.imageloader.QiNiuImage;
import com.galneria.app.data.CommonRepository;
import com.galneria.app.data.DataManager;
import com.galneria.app.data.FeedRepository;
import com.galneria.app.data.event.BuyGoodsEvent;
import com.galneria.app.data.event.DataChangeEvent;
import com.galneria.app.data.event.DownloadStatusEvent;
import com.galneria.app.data.event.NetWorkStateChangeEvent;
import com.galneria.app.data.event.PersonalTitleEvent;
import com.galneria.app.data.event.StatusMoreActionEvent;
import com.galneria.app.data.model.BuyGoodsModel;
import com.galneria.app.data.model.DownloadTask;
import com.galneria.app.data.remote.APIException;
import com.galneria.app.data.remote.entity.StatusMediaEntity;
import com.galneria.app.data.remote.response.StatusResponse;
import com.galneria.app.ui.activities.ImageViewerActivity;
import com.galneria.app.ui.activities.VideoViewerActivity;
import com.galneria.app.ui.activities.personal.FeedContract;
import com.galneria.app.ui.activities.personal.PersonalPageActivity;
import com.galneria.app.ui.adapters.FeedRvAdapter;
import com.galneria.app.ui.base.BaseFragment;
import com.galneria.app.utils.NetworkUtils;
import com.galneria.app.utils.ShareUtils;
import com.galneria.app.utils.ToastUtils;
import com.galneria.app.widget.LoadingLayout;
import com.galneria.app.widget.MAlertDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.adapter.rxjava.HttpException;

import zlc.season.rxdownload2.entity.DownloadStatus;

/**
 * A FeedContract.View for one feed, with its type and optional object id set through newInstance.
 * The EventBus subscription lasts from onCreateView to onDestroyView, and the presenter is
 * attached for the same span.
 */
public class FeedFragment extends BaseFragment implements FeedContract.View {
    private static final String TAG = "FeedFragment";

    /**
     * Created and attached in onViewCreated. Every click handler and view callback depends on it,
     * so none of them may run before that.
     */
    private FeedContract.Presenter mPresenter;

    /**
     * Wraps mList without copying it. Every change to mList below is followed by a notify call at
     * the same index, keeping the two aligned.
     */
    private FeedRvAdapter mAdapter;
    /**
     * The rows shown, in adapter order. Positions carried by events and presenter callbacks index
     * straight into this list.
     */
    private List<StatusResponse> mList = new ArrayList<>();
    /**
     * Feed type, read from the arguments and passed to both the presenter and the adapter. The
     * value 7 additionally drives the title event and one option of the more-actions dialog.
     */
    private int mType;
    /**
     * Null when newInstance got an empty id, because the key is then never written to the
     * arguments.
     */
    private String mObjectId;

    /**
     * Bound by ButterKnife in onCreateView, so these views are null until then.
     */
    @BindView(R.id.sr_layout) SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.rv_status) RecyclerView mRecyclerView;
    @BindView(R.id.loading_layout) LoadingLayout mLoadingLayout;

    /**
     * Views of the download bar, which startDownloadStatus and the DownloadController callbacks
     * drive.
     */
    @BindView(R.id.download_container) LinearLayout mDownloadContainer;
    @BindView(R.id.download_progress_container) RelativeLayout mDownloadProgressContainer;
    @BindView(R.id.iv_close_download) ImageView mIvCloseDownload;
    @BindView(R.id.iv_download_thumb) ImageView mIvDownloadThumb;
    @BindView(R.id.tv_saved_hint) TextView mTvSavedHint;
    @BindView(R.id.tv_download_hint) TextView mTvDownloadHint;
    @BindView(R.id.tv_download_progress) TextView mTvDownloadProgress;
    @BindView(R.id.tv_download_queue) TextView mTvDownloadQueue;
    @BindView(R.id.progress_bar_download) ProgressBar mProgressBarDownload;
    @BindView(R.id.btn_download_action) ImageView mBtnDownloadAction;

    /**
     * Set when a scroll reaches the bottom and cleared by both onGetDataSuccess and
     * onGetDataFailed. This allows only one next-page request at a time.
     */
    private boolean mIsLoadingMore = false;

    // Download
    private DownloadController mDownloadController;
    /**
     * True while the queue is actually running and false while it is paused or failed.
     * mIsDownloadingState is true for as long as the bar is open, which also covers a paused
     * queue.
     */
    private volatile boolean mIsDownloading = false;
    // 存储下载按钮的状态
    private volatile boolean mIsDownloadingState = false;

    /**
     * Builds the fragment with its arguments in a Bundle so they are available again in onCreate.
     * An empty or null objectId is left out instead of being stored.
     */
    public static FeedFragment newInstance(int type, @Nullable String objectId) {
        final Bundle args = new Bundle();
        args.putInt("type", type);
        if (!TextUtils.isEmpty(objectId)) {
            args.putString("objectId", objectId);
        }
        final FeedFragment feedFragment = new FeedFragment();
        feedFragment.setArguments(args);
        return feedFragment;
    }

    /**
     * Reads the arguments written by newInstance, falling back to type 1 when the key is missing.
     * With no arguments at all, mType stays 0 and mObjectId stays null.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mList = new ArrayList<>();
        if (getArguments() != null) {
            mType = getArguments().getInt("type", 1);
            mObjectId = getArguments().getString("objectId");
        }
    }

    /**
     * Inflates the feed layout and binds the views. It also registers for events here, pairing
     * with the unregister call in onDestroyView.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_feed, container, false);
        ButterKnife.bind(this, view);
        // From this point on, any matching event reaches the handlers below. The bound views are
        // already in place by then.
        EventBus.getDefault().register(this);
        return view;
    }

    /**
     * Applies the changes another screen made to one status of this feed, such as a like or a
     * deletion in the viewer. The row is edited in place rather than the feed being reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStatusDataChangeEvent(DataChangeEvent event) {
        // toString() serves as this fragment's page id, so events meant for another feed instance
        // are ignored.
        if (event.pageId.equals(toString()) && event.type == DataChangeEvent.STATUS_DATA) {
            int position = event.extra.getInt("position");
            boolean isDeleted = event.extra.getBoolean("is_deleted", false);
            if (isDeleted) {
                // A deletion shrinks the list, so the removal must be notified at the same index.
                // Later rows then shift up by one.
                mList.remove(position);
                mAdapter.notifyItemRemoved(position);
            } else {
                StatusResponse statusData = event.extra.getParcelable("status_data");
                mList.set(position, statusData);
                mAdapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * 更多面板的相应事件
     */
    @Subscribe
    public void onStatusMoreActionEvent(StatusMoreActionEvent event) {
        // The more-actions dialog was opened with this fragment's toString() as its pageId (see
        // showMoreDialog), and that value is checked here.
        if (event.pageId.equals(toString())) {
            final String statusId = event.extra.getString("statusId");
            final int position = event.extra.getInt("position");
            final String shareUrl = event.extra.getString("shareUrl");
            // The share cases only need shareUrl. Report, delete and top go through the presenter
            // with the position, and the presenter later answers with the matching on...Success
            // callback.
            switch (event.action) {
                case StatusMoreActionEvent.SHARE_WECHAT:
                    ShareUtils.shareToSns(getActivity(), SHARE_MEDIA.WEIXIN, shareUrl);
                    break;
                case StatusMoreActionEvent.SHARE_WECHAT_MOMENT:
                    ShareUtils.shareToSns(getActivity(), SHARE_MEDIA.WEIXIN_CIRCLE, shareUrl);
                    break;
                case StatusMoreActionEvent.SHARE_WEIBO:
                    ShareUtils.shareToSns(getActivity(), SHARE_MEDIA.SINA, shareUrl);
                    break;
                case StatusMoreActionEvent.REPORT:
                    mPresenter.reportStatus(statusId, position);
                    break;
                case StatusMoreActionEvent.DELETE:
                    // Deletion waits for the user's confirmation; cancelling does nothing.
                    new AlertDialog.Builder(getActivity(), R.style.AppTheme_AlertDialog)
                            .setTitle("删除")
                            .setMessage("确定删除该条状态吗？")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mPresenter.deleteStatus(statusId, position);
                                }
                            })
                            .show();
                    break;
                // Toggles the pin, unpinning an item that is already on top and pinning it
                // otherwise. Either success reloads the whole feed.
                case StatusMoreActionEvent.TOP:
                    if (mList.get(position).isTop()) {
                        mPresenter.deleteTopStatus(statusId, position);
                    } else {
                        mPresenter.topStatus(statusId, position);
                    }
                    break;
            }
        }
    }

    /**
     * Reacts to the purchase dialog's outcome. A lack of balance only shows a toast, and a
     * completed purchase passes the dialog's extras on to buyDownload.
     */
    @Subscribe
    public void onBuyDonwloadEvent(BuyGoodsEvent event) {
        // Accepts an event when it has no pageId, or a pageId that does not name a FeedFragment,
        // or this fragment's exact id. Only events aimed at a different FeedFragment instance are
        // dropped.
        if (TextUtils.isEmpty(event.pageId)
                || !event.pageId.contains(FeedFragment.class.getSimpleName())
                || event.pageId.equals(toString())) {
            switch (event.action) {
                case BuyGoodsEvent.ACTION_SHOW_CHARGE_LIST_DIALOG:
                    Toast.makeText(getActivity(), "余额不足，无法下载。", Toast.LENGTH_SHORT).show();
                    break;
                case BuyGoodsEvent.ACTION_BUY_DOWNLOAD:
                    buyDownload(event.extra);
                    break;
            }
        }
    }

    /**
     * Same sequence as handleDownload for an item that is already bought: report the download to
     * the server, then queue the media locally.
     */
    @Subscribe
    public void onDownloadStatusEvent(DownloadStatusEvent event) {
        // Only the feed that opened the viewer downloads; the position is in its list.
        if (!toString().equals(event.pageId)) return;
        postDownloadStatus(event.statusId, event.position);
        // 开始下载
        startDownloadStatus(event.medias);
    }

    /**
     * Has an effect only while the download bar is open. Any state other than MOBILE or WIFI, or a
     * state that matches what the queue is already doing, changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetWorkStateChangeEvent(NetWorkStateChangeEvent event) {
        // Without this guard a Wi-Fi event could start a queue the user had closed.
        if (!mIsDownloadingState) return;
        // Pauses a running queue when the connection drops to mobile data, and restarts a paused
        // one when Wi-Fi returns. The button icon always shows the action that is available next.
        if (mIsDownloading && event.state == NetWorkStateChangeEvent.MOBILE) {
            mBtnDownloadAction.setImageResource(R.drawable.ic_feed_start_download);
            mDownloadController.pause();
            mIsDownloading = false;
            Toast.makeText(getActivity(), "Wifi断开，暂停下载", Toast.LENGTH_SHORT).show();
        } else if (!mIsDownloading && event.state == NetWorkStateChangeEvent.WIFI) {
            mBtnDownloadAction.setImageResource(R.drawable.ic_feed_pause_download);
            mDownloadController.start();
            mIsDownloading = true;
            Toast.makeText(getActivity(), "Wifi连接，恢复下载", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Wires the presenter, the list, the adapter callbacks and the scroll paging, then starts the
     * first load. The DownloadController is built last, and its callbacks only touch views.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both repository interfaces are served by the same DataManager instance.
        final FeedRepository repository = DataManager.getInstance(getActivity().getApplicationContext());
        final CommonRepository commonRepository = DataManager.getInstance(getActivity().getApplicationContext());
        mPresenter = new FeedPresenter(commonRepository, repository, mType, mObjectId);
        // Attached before the first loadData call so that the results have a view to return to.
        mPresenter.attachView(this);

        // Pulling down requests data with loadData(true), the same call used for the first load.
        mSwipeRefreshLayout.setEnabled(true);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.loadData(true);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter gets the same list instance, so the edits to mList that the callbacks make
        // are what it displays.
        mAdapter = new FeedRvAdapter(getActivity(), mList);
        mAdapter.setFeedType(mType);
        mAdapter.setOnItemListener(new FeedRvAdapter.OnItemClickListener() {
            @Override
            public void onClickAvatar(View v, int position) {
                // Each adapter callback gives a position that is looked up again in mList at click
                // time.
                PersonalPageActivity.startByUserId(getActivity(), mList.get(position).getAuthor().getUserId());
            }

            @Override
            public void onClickAt(String userId) {
                PersonalPageActivity.startByUserId(getActivity(), userId);
            }

            @Override
            public void onClickLike(View v, int position) {
                // Picks unlike or like from the current local flag. onLikeSuccess or
                // onDeleteLikeSuccess later updates the flag and the count.
                if (mList.get(position).isLike()) {
                    mPresenter.deleteLikeStatus(mList.get(position).getStatusId(), position);
                } else {
                    mPresenter.likeStatus(mList.get(position).getStatusId(), position);
                    onUMengEvent("zan");
                }
            }

            @Override
            public void onClickDownload(View v, int position) {
                handleDownload(position);
            }

            @Override
            public void onClickNineGrid(int itemPosition, int imagePosition) {
                // Passes this fragment's id, so that the viewer's DataChangeEvent and
                // DownloadStatusEvent find their way back to this feed.
                ImageViewerActivity.start(getActivity(), FeedFragment.this.toString(), itemPosition, mList.get(itemPosition), imagePosition);
            }

            @Override
            public void onClickSingleView(View v, int position) {
                // A single video plays in its own viewer.
                if (mList.get(position).getMedias().get(0).getMediaType() == 2) {
                    VideoViewerActivity.start(getActivity(), FeedFragment.this.toString(), position, mList.get(position));
                } else {
                    ImageViewerActivity.start(getActivity(), FeedFragment.this.toString(), position, mList.get(position), 0);
                }
            }

            @Override
            public void onClickMore(View v, int position) {
                showMoreDialog(position);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // Pagination happens when the last row becomes visible.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The trigger below fires when the rows off-screen do not outnumber those scrolled
                // past. With 20 items and 5 visible, it fires once the first visible index reaches
                // 15.
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                // 滑到底部时加载更多
                if (!mIsLoadingMore && (totalItemCount - visibleItemCount) <= (firstVisibleItem)) {
                    // The flag is set right after the request, and further scrolls are ignored
                    // until the presenter answers either way.
                    mPresenter.loadData(false);
                    mIsLoadingMore = true;
                    // The footer is added through post, so the adapter changes after this scroll
                    // callback has returned rather than inside it.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.showLoadingView();
                        }
                    });
                }
            }
        });

        // 先显示进度，再请求数据
        mLoadingLayout.showProgress();
        // The progress layout is shown before loading, and onGetDataSuccess or onGetDataFailed
        // replaces it.
        mPresenter.loadData(true);

        // Its callbacks drive the download bar. The flags they reset are the same ones read by the
        // network handler and by startDownloadStatus.
        mDownloadController = new DownloadController(getActivity(), new DownloadController.Callback() {
            @Override
            public void onDownloadComplete(int downloadedCount, int totalCount) {
                // Shows progress as finished over total, for example 下载队列(2/3) after two of three
                // files.
                mTvDownloadQueue.setText(String.format("下载队列(%s/%s)", downloadedCount, totalCount));
                // Once every file is done, the bar switches to its finished look and both flags
                // are cleared. It hides one second later, so the next startDownloadStatus rebuilds
                // it from scratch.
                if (downloadedCount >= totalCount) {
                    mIvDownloadThumb.setImageResource(R.drawable.ic_feed_download_complete);
                    mDownloadProgressContainer.setVisibility(View.GONE);
                    mBtnDownloadAction.setVisibility(View.GONE);
                    mTvSavedHint.setVisibility(View.VISIBLE);
                    mTvDownloadHint.setText("下载成功");
                    mIsDownloading = false;
                    mIsDownloadingState = false;
                    // 延迟隐藏
                    mDownloadContainer.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mDownloadContainer.setVisibility(View.GONE);
                        }
                    }, 1000);
                }
            }

            @Override
            public void onDownloadProgress(DownloadStatus status) {
                // Chunked transfers switch to indeterminate mode, while the others show downloaded
                // size against total size.
                mProgressBarDownload.setIndeterminate(status.isChunked);
                mProgressBarDownload.setMax((int) status.getTotalSize());
                mProgressBarDownload.setProgress((int) status.getDownloadSize());
                mTvDownloadProgress.setText(status.getFormatStatusString());
            }

            @Override
            public void onDownloadFailure(Throwable throwable) {
                // Only mIsDownloading is cleared. The bar stays open, so mIsDownloadingState
                // remains true.
                mIsDownloading = false;
                mTvDownloadHint.setText("下载失败");
                mBtnDownloadAction.setImageResource(R.drawable.ic_feed_restart_download);
                // Replaces the pause/resume listener with a restart-only one. Because the bar
                // stays open, startDownloadStatus does not install the old listener again.
                mBtnDownloadAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDownloadController.start();
                        mIsDownloading = true;
                    }
                });
            }
        });
    }

    /**
     * Tells the server that a download started; the reply arrives as onDownloadStatusSuccess at
     * the same position.
     */
    private void postDownloadStatus(String statusId, int position) {
        mPresenter.downloadStatus(statusId, position);
    }

    /**
     * Gets the position and an optional ticketId from the purchase dialog's extras. A missing or
     * empty ticketId is sent as "".
     */
    private void buyDownload(Bundle extra) {
        String encryptedToken;
        if (extra == null) {
            encryptedToken = "";
        } else {
            String ticketId = extra.getString("ticketId");
            encryptedToken = TextUtils.isEmpty(ticketId) ? "" : ticketId;
        }
        // 购买
        if (extra != null) {
            // With no extras there is no position, and nothing is bought.
            int tempPos = extra.getInt("position");
            mPresenter.buyDownload(mList.get(tempPos).getStatusId(), encryptedToken, tempPos);
        }
    }

    /**
     * Starts the download at once if it is already paid for, and otherwise opens the purchase
     * dialog. Items that do not allow downloading are ignored.
     */
    private void handleDownload(int position) {
        StatusResponse data = mList.get(position);
        // isDownload says whether downloading is offered at all, and isBuyDownload whether it has
        // already been paid for.
        if (!data.isDownload()) return;
        // 已购买下载
        if (data.isBuyDownload()) {
            Toast.makeText(getActivity(), "开始下载", Toast.LENGTH_SHORT).show();
            // 通知服务器开始下载
            postDownloadStatus(data.getStatusId(), position);
            // 开始下载
            startDownloadStatus(data.getMedias());
        } else {
            // 购买下载
            int price;
            // An item that is not yet bought is charged both prices together. For example, a
            // download price of 5 and a price of 10 give 15, or only 5 once the item is bought.
            if (data.isBuy()) {
                // 已购买，仅计算下载价格
                price = data.getDownloadPrice();
            } else {
                // 未购买，下载价格加上购买价格
                price = data.getDownloadPrice() + data.getPrice();
            }
            // Media of type 1 go into the first count and all the others into the second. For four
            // media with three of type 1, that is media(3, 1).
            int countImages = 0;
            for (StatusMediaEntity mediaEntity : data.getMedias()) {
                if (mediaEntity.getMediaType() == 1) {
                    countImages++;
                }
            }
            // 购买
            BuyDownloadDialogFragment
                    .newInstance(new BuyGoodsModel(3,
                            data.getStatusId(),
                            null, price).media(countImages, data.getMedias().size() - countImages),
                            toString(), position)
                    .show(getChildFragmentManager(), "download_status");
        }
    }

    /**
     * Queues every given media and, when no download bar is open, opens one and starts it. A later
     * call while the bar is open only adds tasks to the running queue.
     */
    private void startDownloadStatus(List<StatusMediaEntity> medias) {
        // Every task of one call is built with this same value, the queue size from before the
        // batch. A queue of 2 plus three new media gives three tasks built with 2.
        int oldTaskSize = mDownloadController.getTaskSize();
        // 解析下载链接
        ArrayList<DownloadTask> downloadTasks = new ArrayList<>();
        for (StatusMediaEntity media : medias) {
            DownloadTask task = new DownloadTask(oldTaskSize, media.getDownloadUrl(), media.getDownloadName());
            downloadTasks.add(task);
        }
        // 加入下载队列
        mDownloadController.addDownloadTask(downloadTasks);

        // 更新下载操作栏
        if (!mIsDownloadingState) {
            // Setup happens only for a new session, since mIsDownloadingState stays true until
            // completion or the close button clears it.
            mDownloadController.start();
            mIsDownloading = true;
            mIsDownloadingState = true;
            mDownloadContainer.setVisibility(View.VISIBLE);
            mTvDownloadHint.setText("有Wifi时将自动为您下载");
            // Closing cancels the queue, unsubscribes the controller and clears both flags, so the
            // next download opens a fresh bar.
            mIvCloseDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDownloadController.cancel();
                    mDownloadController.unSubscribe();
                    mDownloadContainer.setVisibility(View.GONE);
                    mIsDownloading = false;
                    mIsDownloadingState = false;
                }
            });
            // The thumbnail comes from the first media, so this path needs at least one.
            Glide.with(FeedFragment.this)
                    .load(new QiNiuImage(medias.get(0).getThumb()))
                    .placeholder(R.drawable.img_status_placeholder_80dp)
                    .into(mIvDownloadThumb);
            mDownloadProgressContainer.setVisibility(View.VISIBLE);
            mBtnDownloadAction.setVisibility(View.VISIBLE);
            mTvSavedHint.setVisibility(View.GONE);
            // The total includes tasks queued earlier in the same controller, as it is read after
            // addDownloadTask.
            mTvDownloadQueue.setText(String.format("下载队列(%s/%s)", 0, mDownloadController.getTaskSize()));
            mBtnDownloadAction.setImageResource(R.drawable.ic_feed_pause_download);
            // Toggles according to the controller's own pause state rather than the flags, then
            // brings mIsDownloading into line with it.
            mBtnDownloadAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDownloadController.isPause()) {
                        mBtnDownloadAction.setImageResource(R.drawable.ic_feed_pause_download);
                        mDownloadController.start();
                        mIsDownloading = true;
                    } else {
                        mBtnDownloadAction.setImageResource(R.drawable.ic_feed_start_download);
                        mDownloadController.pause();
                        mIsDownloading = false;
                    }
                }
            });
            // 判断网络是否是wifi
            if (NetworkUtils.isNetworkConnected(getActivity())
                    && !NetworkUtils.isWifiConnected(getActivity())) {
                // Pauses right after starting when the connection is mobile data. The WIFI event
                // in onNetWorkStateChangeEvent resumes it, and with no connection at all the queue
                // stays started.
                mBtnDownloadAction.setImageResource(R.drawable.ic_feed_start_download);
                mDownloadController.pause();
                mIsDownloading = false;
            }
        }
    }

    /**
     * Stops events and presenter results from reaching this fragment once its views are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        mPresenter.detachView();
    }

    /**
     * Handles every page result. The flags decide whether the rows replace the list or are added
     * to its end.
     */
    @Override
    public void onGetDataSuccess(List<StatusResponse> responses, boolean first, boolean clean) {
        // Clearing the flag allows the next bottom-of-list scroll to request another page.
        mIsLoadingMore = false;
        mLoadingLayout.showContent();
        // On a first load or a refresh the old rows go away; otherwise the new page is added after
        // them.
        if (first || clean) {
            mList.clear();
        }
        // 个人页面，更新页面标题
        if (mType == 7 && !responses.isEmpty()) {
            postPersonalTitleEvent(responses.get(0).isAuthor(), responses.get(0).getAuthor().getGender());
        }
        // Refreshing is stopped through post, as in the failure path.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        // Items are added after the list was possibly cleared, so the positions held by events and
        // open dialogs refer to the new order.
        mList.addAll(responses);
        mAdapter.hideLoadingView(false);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * A failed first load replaces the whole feed with an error or empty state. A failed later
     * page only removes the footer.
     */
    @Override
    public void onGetDataFailed(Throwable throwable, boolean first) {
        mIsLoadingMore = false;
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        // Network I/O failures show the error layout and every other failure shows the empty
        // layout.
        if (first) {
            if (throwable instanceof IOException) {
                mLoadingLayout.showError();
            } else {
                mLoadingLayout.showEmpty();
            }
        } else {
            // The footer is removed through post, just as showLoadingView was added from the
            // scroll listener.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.hideLoadingView(true);
                }
            });
            // Running out of pages only shows a toast, and other API errors on later pages are
            // silent.
            if (throwable instanceof APIException) {
                APIException exception = (APIException) throwable;
                if (exception.code().equals("NoMoreDataError")) {
                    ToastUtils.showYellowToast(getActivity(), "没有更多数据了");
                }
            }
        }
    }

    /**
     * Updates the row locally instead of reloading it: the flag is set and the count goes up by
     * one.
     */
    @Override
    public void onLikeSuccess(int position) {
        StatusResponse statusResponse = mList.get(position);
        statusResponse.setLike(true);
        statusResponse.setLikeCount(statusResponse.getLikeCount() + 1);
        mAdapter.notifyItemChanged(position);
    }

    /**
     * The reverse of onLikeSuccess: the flag is cleared and the count goes down by one.
     */
    @Override
    public void onDeleteLikeSuccess(int position) {
        StatusResponse statusResponse = mList.get(position);
        statusResponse.setLike(false);
        statusResponse.setLikeCount(statusResponse.getLikeCount() - 1);
        mAdapter.notifyItemChanged(position);
    }

    /**
     * Indices after the deleted position shift down by one.
     */
    @Override
    public void onDeleteSuccess(int position) {
        mList.remove(position);
        mAdapter.notifyItemRemoved(position);
        Toast.makeText(getActivity(), "删除成功。", Toast.LENGTH_SHORT).show();
    }

    /**
     * Rebuilds the whole list with loadData(true) behind the progress layout; the position is not
     * used.
     */
    @Override
    public void onTopSuccess(int position) {
        // Same full reload as onTopSuccess.
        mLoadingLayout.showProgress();
        mPresenter.loadData(true);
    }

    @Override
    public void onDeleteTopSuccess(int position) {
        mLoadingLayout.showProgress();
        mPresenter.loadData(true);
    }

    /**
     * Confirms the report in a dialog and records a "report" analytics event.
     */
    @Override
    public void onReportSuccess(int position) {
        new MAlertDialog(getActivity())
                .setAlertTitle("已举报成功")
                .setAlertMessage("管理员已经收到你的举报了哟")
                .show();
        onUMengEvent("report");
    }

    /**
     * Only a repeated report gets a message, and any other failure is silent.
     */
    @Override
    public void onReportFailure(int position, Throwable throwable) {
        if (throwable instanceof APIException) {
            APIException exception = (APIException) throwable;
            if (exception.code().equals("AlreadyReportStatusError")) {
                Toast.makeText(getActivity(), "你已经举报过了", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Puts the updated status from the server in place of the old row, then runs the same
     * report-and-queue sequence as an already bought download.
     */
    @Override
    public void onBuyDownloadSuccess(StatusResponse statusResponse, int position) {
        // The copy from the server carries the purchased state, so a later tap takes the
        // isBuyDownload path in handleDownload.
        mList.set(position, statusResponse);
        mAdapter.notifyItemChanged(position);
        Toast.makeText(getActivity(), "下载开始", Toast.LENGTH_SHORT).show();
        // 通知服务器下载
        postDownloadStatus(mList.get(position).getStatusId(), position);
        // 开始下载
        startDownloadStatus(mList.get(position).getMedias());
    }

    /**
     * Shows a different message for network, HTTP and API failures, using the server's text for
     * API errors. Any other failure shows nothing.
     */
    @Override
    public void onBuyDownloadFailure(int position, Throwable throwable) {
        if (throwable instanceof IOException) {
            Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
        } else if (throwable instanceof HttpException) {
            Toast.makeText(getActivity(), "服务器错误", Toast.LENGTH_SHORT).show();
        } else if (throwable instanceof APIException) {
            APIException exception = (APIException) throwable;
            Toast.makeText(getActivity(), exception.message(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Counts the download locally once the server has recorded it.
     */
    @Override
    public void onDownloadStatusSuccess(int position) {
        mList.get(position).setDownloadCount(mList.get(position).getDownloadCount() + 1);
        mAdapter.notifyItemChanged(position);
    }

    /**
     * 显示更多面板
     */
    private void showMoreDialog(int position) {
        // The dialog gets this fragment's id, the status id and the position, and sends them back
        // in a StatusMoreActionEvent. The sixth argument is true only on the type-7 feed for the
        // item's author.
        FeedMoreActionDialogFragment
                .newInstance(toString(), mList.get(position).getStatusId(), position, mList.get(position).isAuthor(),
                        true, mType == 7 && mList.get(position).isAuthor(),
                        mList.get(position).isTop())
                .show(getChildFragmentManager(), "more_action");
    }

    /**
     * Sent from onGetDataSuccess using the first returned item's author flag and gender.
     */
    private void postPersonalTitleEvent(boolean isMine, int gender) {
        EventBus.getDefault().post(new PersonalTitleEvent(isMine, gender));
    }
}

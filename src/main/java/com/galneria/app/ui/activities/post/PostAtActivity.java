/*
 * The follow list is fetched in pages of PAGE_SIZE through getFollows, with
 * NextResponseTransformer passing each next cursor to mCursor, and the scroll listener asks for
 * the next page once the last row shows. mIsLoading keeps one request out at a time, and mHasMore
 * stops paging once a page comes back empty or the server reports no more data. Taps toggle users
 * in mSelectedUsers, matched by id, and the title bar action returns that list.
 */
package com.galneria.app.ui.activities.post;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galneria.app.R;
import com.galneria.app.data.CommonRepository;
import com.galneria.app.data.DataManager;
import com.galneria.app.data.PostRepository;
import com.galneria.app.data.remote.APIException;
import com.galneria.app.data.remote.NextResponseTransformer;
import com.galneria.app.data.remote.response.BaseUserResponse;
import com.galneria.app.ui.base.BaseActivity;
import com.galneria.app.utils.CollectionUtils;
import com.galneria.app.widget.MTitleBar;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Picks the users a post mentions from the ones the user follows, loaded page by page. The action
 * returns the picks under "selected_users" with RESULT_CODE_AT; the picks passed in start out
 * selected, and Back keeps them as they were.
 */
public class PostAtActivity extends BaseActivity {

    /**
     * The request code both post screens take the result under, as their own REQUEST_CODE_AT.
     */
    public static final int REQUEST_CODE_AT = 5;
    /**
     * Returned instead of RESULT_OK; Back finishes without setting it.
     */
    public static final int RESULT_CODE_AT = 11;
    private static final String KEY_SELECTED_USERS = "selected_users";
    /**
     * Users asked of getFollows per page.
     */
    private static final int PAGE_SIZE = 20;

    @BindView(R.id.title_bar)
    MTitleBar mTitleBar;

    @BindView(R.id.rv_users)
    RecyclerView mRvUsers;

    @BindView(R.id.tv_no_user_hint)
    TextView mTvNoUserHint;

    private PostRepository mPostRepository;
    private CommonRepository mCommonRepository;
    /**
     * Holds the page requests; unsubscribed in onDestroy.
     */
    private CompositeSubscription mSubscriptions;
    private UserAdapter mAdapter;

    private final List<BaseUserResponse> mUsers = new ArrayList<>();
    private final ArrayList<BaseUserResponse> mSelectedUsers = new ArrayList<>();
    /**
     * "0" asks for the first page; each page brings the cursor of the next.
     */
    private String mCursor = "0";
    /**
     * True while a page request is out, so scrolling does not start a second one with the same
     * cursor.
     */
    private boolean mIsLoading = false;
    /**
     * Once false it stays false, and no page is asked for afterwards.
     */
    private boolean mHasMore = true;

    /**
     * The given list starts selected, and the result comes back under REQUEST_CODE_AT.
     */
    public static void start(Activity activity, ArrayList<BaseUserResponse> selectedUsers) {
        Intent starter = new Intent(activity, PostAtActivity.class);
        starter.putParcelableArrayListExtra(KEY_SELECTED_USERS, selectedUsers);
        activity.startActivityForResult(starter, REQUEST_CODE_AT);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_at);
        ButterKnife.bind(this);

        // DataManager.getInstance serves as both repositories.
        mPostRepository = DataManager.getInstance(getApplicationContext());
        mCommonRepository = DataManager.getInstance(getApplicationContext());
        mSubscriptions = new CompositeSubscription();

        // Null when started without the extra, so an absent list means no picks.
        ArrayList<BaseUserResponse> selectedUsers = getIntent().getParcelableArrayListExtra(KEY_SELECTED_USERS);
        if (selectedUsers != null) {
            mSelectedUsers.addAll(selectedUsers);
        }

        mTitleBar.setNavOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The nav button goes the same way as the Back key.
                onBackPressed();
            }
        });

        mTitleBar.setActionOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the whole current list, the passed-in picks included, even when it is
                // empty.
                setResult(RESULT_CODE_AT, new Intent().putParcelableArrayListExtra(KEY_SELECTED_USERS, mSelectedUsers));
                finish();
            }
        });

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRvUsers.setLayoutManager(layoutManager);
        mAdapter = new UserAdapter();
        mRvUsers.setAdapter(mAdapter);
        mRvUsers.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The next page is asked for once the last user is on screen.
                if (!mIsLoading && mHasMore
                        && layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1) {
                    loadData();
                }
            }
        });

        // First page, asked for with cursor "0".
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSubscriptions.unsubscribe();
    }

    private void loadData() {
        // Set before the request goes out so scroll events during it are ignored.
        mIsLoading = true;
        mSubscriptions.add(mPostRepository.getFollows(mCommonRepository.getUserId(), mCursor, PAGE_SIZE)
                .compose(new NextResponseTransformer<List<BaseUserResponse>>() {
                    @Override
                    public void exportCursor(String next) {
                        mCursor = next;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<BaseUserResponse>>() {
                    @Override
                    public void call(List<BaseUserResponse> users) {
                        mIsLoading = false;
                        // An empty page ends paging and leaves the list as it is.
                        if (CollectionUtils.isEmpty(users)) {
                            mHasMore = false;
                        } else {
                            mUsers.addAll(users);
                            mAdapter.notifyDataSetChanged();
                        }
                        // The hint shows only when no user has been loaded at all, not when a
                        // later page is empty.
                        mTvNoUserHint.setVisibility(mUsers.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        // Cleared on failure too, or paging would stop after one error.
                        mIsLoading = false;
                        // The end of the list comes as NoMoreDataError; other failures may be
                        // retried by scrolling.
                        if (throwable instanceof APIException
                                && "NoMoreDataError".equals(((APIException) throwable).code())) {
                            mHasMore = false;
                        } else {
                            Toast.makeText(PostAtActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                        }
                        mTvNoUserHint.setVisibility(mUsers.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                }));
    }

    /**
     * Users are matched by id, since the picks passed in come from another load.
     */
    private int indexOfSelected(BaseUserResponse user) {
        for (int i = 0; i < mSelectedUsers.size(); i++) {
            if (mSelectedUsers.get(i).getUserId().equals(user.getUserId())) {
                return i;
            }
        }
        return -1;
    }

    private class UserAdapter extends RecyclerView.Adapter<UserViewHolder> {

        @Override
        public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new UserViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_post_at, parent, false));
        }

        @Override
        public void onBindViewHolder(UserViewHolder holder, int position) {
            final BaseUserResponse user = mUsers.get(position);
            holder.ivAvatar.setImageURI(user.getAvatar());
            holder.tvNick.setText(user.getNick());
            // Checked from mSelectedUsers at each bind, since rows are recycled.
            holder.cbSelected.setChecked(indexOfSelected(user) >= 0);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is looked up at tap time, not bind time, as the picks may have
                    // changed since the row was bound.
                    int index = indexOfSelected(user);
                    if (index >= 0) {
                        mSelectedUsers.remove(index);
                    } else {
                        mSelectedUsers.add(user);
                    }
                    // Rebinds every row so each checkbox matches the picks.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mUsers.size();
        }
    }

    static class UserViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView ivAvatar;
        TextView tvNick;
        CheckBox cbSelected;

        UserViewHolder(View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            tvNick = itemView.findViewById(R.id.tv_nick);
            cbSelected = itemView.findViewById(R.id.cb_selected);
        }
    }
}

/*
 * Lets the user search for users by keyword while keeping a saved search history that reorders
 * itself. On create it sets up the history and result lists and loads the stored history.
 * Submitting text or tapping a history entry calls loadResultData, which moves the keyword to the
 * end of mHistoryList, swaps the history list for the loading layout and subscribes to the
 * repository search. The result callbacks fill mResultList or switch the loading layout to its
 * empty or error state, and tapping a result opens that user's personal page. The in-memory
 * history is written back through the repository on entry delete, on clear and on back press.
 */
package com.galneria.app.ui.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galneria.app.R;
import com.galneria.app.data.DataManager;
import com.galneria.app.data.DiscoverRepository;
import com.galneria.app.data.remote.APIException;
import com.galneria.app.data.remote.response.SearchUserResponse;
import com.galneria.app.ui.activities.personal.PersonalPageActivity;
import com.galneria.app.ui.adapters.OnItemClickListener;
import com.galneria.app.ui.adapters.SearchHistoryAdapter;
import com.galneria.app.ui.adapters.SearchResultAdapter;
import com.galneria.app.ui.base.BaseActivity;
import com.galneria.app.utils.CollectionUtils;
import com.galneria.app.widget.LoadingLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class SearchActivity extends BaseActivity {
    @BindView(R.id.search_edit_frame)
    EditText mSearchEditFrame;
    @BindView(R.id.btn_cancel)
    Button mBtnCancel;
    @BindView(R.id.rv_search_result)
    RecyclerView mRvSearchResult;
    @BindView(R.id.loading_layout)
    LoadingLayout mLoadingLayout;
    @BindView(R.id.rv_search_history)
    RecyclerView mRvSearchHistory;
    @BindView(R.id.content_container)    FrameLayout mContentContainer;

    private DiscoverRepository mDiscoverRepository;
    /**
     * Backing list for the history adapter; this one instance is changed in place and is what
     * saveSearchHistory hands to the repository.
     */
    private List<String> mHistoryList;
    private SearchResultAdapter mResultAdapter;
    /**
     * Backing list for the result adapter; it is cleared and refilled in place rather than
     * replaced, and result clicks index into it by adapter position.
     */
    private List<SearchUserResponse> mResultList;
    private SearchHistoryAdapter mHistoryAdapter;
    /**
     * Collects search subscriptions so onDestroy can cancel them together; once a
     * CompositeSubscription is unsubscribed, RxJava unsubscribes anything added to it later, so it
     * is created once and never reused after destroy.
     */
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);

        mHistoryList = new ArrayList<>();
        mResultList = new ArrayList<>();
        mDiscoverRepository = DataManager.getInstance(getApplicationContext());
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                onBackPressed();
            }
        });
        mSearchEditFrame.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Any editor action submits the search, whatever its action id or key event; returning
            // true consumes the action so the editor does nothing more with it.
            @Override public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                onSubmitConfirm();
                return true;
            }
        });

        RecyclerView.LayoutManager layoutManagerHistory = new LinearLayoutManager(this);
        RecyclerView.LayoutManager layoutManagerResult = new LinearLayoutManager(this);
        mRvSearchHistory.setLayoutManager(layoutManagerHistory);
        mRvSearchResult.setLayoutManager(layoutManagerResult);

        mHistoryAdapter = new SearchHistoryAdapter(this, mHistoryList);
        mHistoryAdapter.setOnItemClickListener(new SearchHistoryAdapter.OnItemClickListener() {
            @Override public void onClickItem(String text, int position) {
                // Copies the tapped entry into the field with the cursor at its end, then searches
                // it, which also moves the entry to the end of the history.
                mSearchEditFrame.setText(text);
                mSearchEditFrame.setSelection(text.length());
                loadResultData(text);
            }

            @Override public void onClickDelete(View v, int position) {
                // The list is changed and saved before notifyItemRemoved, so the adapter already
                // sees the item gone at that position when it animates the removal.
                mHistoryList.remove(position);
                saveSearchHistory();
                mHistoryAdapter.notifyItemRemoved(position);
            }
        });
        mHistoryAdapter.setOnClearHistoryListener(new SearchHistoryAdapter.OnClearHistoryListener() {
            @Override public void onClearHistory() {
                mHistoryList.clear();
                saveSearchHistory();
                // hideClearHistory runs before the full refresh so the rebind no longer shows the
                // clear-history control.
                mHistoryAdapter.hideClearHistory();
                mHistoryAdapter.notifyDataSetChanged();
            }
        });

        mResultAdapter = new SearchResultAdapter(this, mResultList);
        mResultAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes mResultList, the list the result adapter was built from.
                PersonalPageActivity.startByUserId(SearchActivity.this, mResultList.get(position).getUserId());
            }
        });

        mRvSearchHistory.setAdapter(mHistoryAdapter);
        mRvSearchResult.setAdapter(mResultAdapter);
        loadHistoryData();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Cancels a search still in flight so its results do not reach destroyed views.
        mSubscriptions.unsubscribe();
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        // Saves the history this session built, including keywords that searches added, which are
        // not written out anywhere else.
        saveSearchHistory();
    }

    private void loadHistoryData() {
        mRvSearchHistory.setVisibility(View.VISIBLE);
        mLoadingLayout.setVisibility(View.GONE);
        // History arrives from the repository on the main thread and is appended to mHistoryList;
        // the clear-history control is shown only when at least one entry was loaded.
        mDiscoverRepository.getSearchHistory().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<String>>() {
            @Override public void call(List<String> histories) {
                if (!CollectionUtils.isEmpty(histories)) {
                    mHistoryList.addAll(histories);
                    mHistoryAdapter.showClearHistory();
                    mHistoryAdapter.notifyDataSetChanged();
                } else {
                    mHistoryAdapter.hideClearHistory();
                }
            }
        });
    }

    private void loadResultData(String key) {
        // Removing an existing copy before appending keeps each keyword once and puts the latest
        // at the end; for example history [a, b, c] searched for a becomes [b, c, a].
        if (mHistoryList.contains(key)) {
            mHistoryList.remove(key);
        }
        mHistoryList.add(key);
        // The history list is hidden and the loading layout shows progress until a search callback
        // switches it to content, empty or error.
        mRvSearchHistory.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingLayout.showProgress();
        // Results are delivered on the main thread because both callbacks update views; the
        // subscription is added to mSubscriptions so onDestroy can cancel it.
        mSubscriptions.add(mDiscoverRepository.searchUsers(key)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<SearchUserResponse>>() {
                    @Override public void call(List<SearchUserResponse> userResponses) {
                        onSearchSuccess(userResponses);
                    }
                }, new Action1<Throwable>() {
                    @Override public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        onSearchFailure(throwable);
                    }
                }));
    }

    private void onSearchFailure(Throwable throwable) {
        // A network failure shows the error state, and an API error whose code is NoMoreDataError
        // is shown as an empty result.
        if (throwable instanceof IOException) {
            mLoadingLayout.showError();
        } else if (throwable instanceof APIException) {
            APIException exception = (APIException) throwable;
            if (exception.code().equals("NoMoreDataError")) {
                mLoadingLayout.showEmpty();
            }
        }
    }

    private void onSearchSuccess(List<SearchUserResponse> userResponses) {
        // An empty or null list shows the empty state and leaves the previous results in
        // mResultList as they were.
        if (CollectionUtils.isEmpty(userResponses)) {
            mLoadingLayout.showEmpty();
        } else {
            mLoadingLayout.showContent();
            // drop results of the previous search
            mResultList.clear();
            mResultList.addAll(userResponses);
            mResultAdapter.notifyDataSetChanged();
        }
    }

    private void onSubmitConfirm() {
        String searchText = mSearchEditFrame.getText().toString();
        // Empty input is ignored, so nothing is searched and nothing is added to the history.
        if (!TextUtils.isEmpty(searchText)) {
            loadResultData(searchText);
        }
    }

    private void saveSearchHistory() {
        mDiscoverRepository.putSearchHistory(mHistoryList);
    }
}

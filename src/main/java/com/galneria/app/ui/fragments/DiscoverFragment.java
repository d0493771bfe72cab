/*
 * Builds the discover tab: a two-column grid of hot users under a header that holds a rolling
 * banner pager, an exclusive banner image and a filter button. onViewCreated wires the views, then
 * starts requests for hot users, banners, the exclusive banner and user tags. Their results land
 * on the main thread and either refill lists shared with the adapters or show and hide header
 * parts. An audit flag from preferences switches the user tag to "magic", hides the filter and
 * exclusive banner, and stops banner jumps. Clicks that lead elsewhere pass through assertLogin
 * first.
 */
package com.galneria.app.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.galneria.app.R;
import com.galneria.app.data.DataManager;
import com.galneria.app.data.DiscoverRepository;
import com.galneria.app.data.account.AccountManager;
import com.galneria.app.data.local.PreferencesHelper;
import com.galneria.app.data.model.FilterEntity;
import com.galneria.app.data.remote.response.BannerResponse;
import com.galneria.app.data.remote.response.HotUserResponse;
import com.galneria.app.data.remote.response.JumpResponse;
import com.galneria.app.ui.activities.JumpHandler;
import com.galneria.app.ui.activities.SearchActivity;
import com.galneria.app.ui.activities.ShareActivity;
import com.galneria.app.ui.activities.login.LoginActivity;
import com.galneria.app.ui.activities.personal.PersonalPageActivity;
import com.galneria.app.ui.adapters.BannerPagerAdapter;
import com.galneria.app.ui.adapters.HotUserRvAdapter;
import com.galneria.app.ui.adapters.OnItemClickListener;
import com.galneria.app.ui.base.BaseFragment;
import com.galneria.app.utils.ViewUtils;
import com.galneria.app.widget.DiscoverItemDecoration;
import com.galneria.app.widget.FilterUserDialog;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class DiscoverFragment extends BaseFragment {


    Unbinder unbinder;
    /**
     * Created anew in each onCreateView, because a CompositeSubscription that was unsubscribed in
     * onDestroyView unsubscribes anything added to it afterwards.
     */
    CompositeSubscription mSubscriptions;
    @BindView(R.id.btn_search)
    ImageView mBtnSearch;
    @BindView(R.id.iv_ticket)
    ImageView mIvTicket;
    @BindView(R.id.rv_hot_users)
    RecyclerView mRecyclerView;
    @BindView(R.id.sr_layout)
    SwipeRefreshLayout mSrLayout;

    /**
     * mList, mBannerList and mFilterList are created once in onCreate and afterwards only cleared
     * and refilled in place, so the adapters holding them see new data after a notify call.
     */
    private List<HotUserResponse> mList;
    private HotUserRvAdapter mAdapter;
    private boolean isFirstLoad = true;

    private DiscoverRepository mDiscoverRepository;
    private PreferencesHelper mPreferencesHelper;
    private List<BannerResponse> mBannerList;
    private BannerPagerAdapter mPagerAdapter;
    private List<FilterEntity> mFilterList;

    /**
     * Found by hand in setupHeaderView, since they live in the adapter's header row rather than in
     * the layout ButterKnife binds.
     */
    RollPagerView mViewPager;
    ImageView mBannerImageView;
    LinearLayout mBtnFilter;


    public static DiscoverFragment newInstance() {

        Bundle args = new Bundle();

        DiscoverFragment fragment = new DiscoverFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mList = new ArrayList<>();
        mBannerList = new ArrayList<>();
        mFilterList = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discover, container, false);
        unbinder = ButterKnife.bind(this, view);
        mSubscriptions = new CompositeSubscription();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPreferencesHelper = PreferencesHelper.getInstance(getActivity().getApplicationContext());
        mDiscoverRepository = DataManager.getInstance(getActivity().getApplicationContext());
        // Swipe-to-refresh is switched off; the lists are loaded by the calls below instead.
        mSrLayout.setEnabled(false);

        mBtnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });

        mIvTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareActivity.start(getActivity());
            }
        });

        // The adapter is built before the span lookup and setupHeaderView, because both call into
        // it.
        mAdapter = new HotUserRvAdapter(getActivity(), mList);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (assertLogin()) {
                    // position 0 is the header view
                    PersonalPageActivity.startByUserId(getActivity(), mList.get(position - 1).getUserId());

                    onUMengEvent("discover_avatar");
                }
            }
        });
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        // Header rows span both columns and user rows take one, so the header sits full width
        // above pairs of users.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (mAdapter.getItemViewType(position)) {
                    case R.id.item_default:
                        return 1;
                    case R.id.item_header:
                        return 2;
                    default:
                        return 0;
                }
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(
                new DiscoverItemDecoration(
                        ViewUtils.dp2px(10),
                        ViewUtils.dp2px(6)
                )
        );

        mRecyclerView.setAdapter(mAdapter);
        // Adds the banner header to the adapter and starts the two banner requests.
        setupHeaderView();
        // In audit mode the grid asks for the "magic" tag. Otherwise it sends the empty tag, the
        // same value the filter's all option sends.
        if (mPreferencesHelper.isAudit()) {
            loadData("magic");
        } else {
            loadData("");
        }
        loadFilterTagsData();
    }

    /**
     * Replaces mList in place with the users for the given tag. On failure only the stack trace is
     * printed, and the list shown before stays.
     */
    private void loadData(String userTag) {
        mSubscriptions.add(mDiscoverRepository.getHotUsers(userTag)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<HotUserResponse>>() {
                    @Override
                    public void call(List<HotUserResponse> hotUserResponses) {
                        mList.clear();
                        mList.addAll(hotUserResponses);
                        mAdapter.notifyDataSetChanged();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
    }

    private void setupHeaderView() {
        // Inflated with no parent, since it is handed to the adapter as a header row instead of
        // being attached here.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_discover_header, null);
        mViewPager = view.findViewById(R.id.view_pager);
        mBannerImageView = view.findViewById(R.id.banner_image_view);
        mBtnFilter = view.findViewById(R.id.btn_filter);
        mAdapter.addHeaderView(view);

        // The pager adapter shares mBannerList, so a click position indexes the same list the
        // pager displays.
        mPagerAdapter = new BannerPagerAdapter(mViewPager, mBannerList);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setHintView(new ColorPointHintView(getActivity(), ContextCompat.getColor(getActivity(), R.color.m_yellow), ContextCompat.getColor(getActivity(), R.color.white)));
        mViewPager.setOnItemClickListener(new com.jude.rollviewpager.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A banner click always asks for login first, but in audit mode it does nothing
                // further.
                if (assertLogin()) {
                    if (!mPreferencesHelper.isAudit()) {
                        handleJump(mBannerList.get(position).getJump());
                        onUMengEvent("banner");
                    }
                }

            }
        });

        // This sets the starting visibility from the audit flag; the exclusive banner's result
        // sets mBannerImageView again when it arrives.
        mBannerImageView.setVisibility(mPreferencesHelper.isAudit() ? View.GONE : View.VISIBLE);
        mBtnFilter.setVisibility(mPreferencesHelper.isAudit() ? View.GONE : View.VISIBLE);

        mBtnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets the shared filter list, which is empty if the tags have not
                // arrived or failed. Confirming reloads the grid with the chosen option, which is
                // the empty string for the all option.
                new FilterUserDialog(getActivity(), mFilterList).setOnConfirmClickListener(new FilterUserDialog.OnConfirmClickListener() {
                    @Override
                    public void onClick(View v, FilterEntity entity) {
                        loadData(entity.getOption());
                    }
                }).show();
                onUMengEvent("user_type");
            }
        });

        loadHeadData();
    }

    /**
     * Starts two independent requests. Either may finish first, and a failure in one leaves the
     * other's view alone.
     */
    private void loadHeadData() {

        mSubscriptions.add(mDiscoverRepository.getBanners()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<BannerResponse>>() {
                    @Override
                    public void call(List<BannerResponse> bannerResponses) {
                        mBannerList.clear();
                        mBannerList.addAll(bannerResponses);
                        mPagerAdapter.notifyDataSetChanged();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
        mSubscriptions.add(mDiscoverRepository.getExclusive()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BannerResponse>() {
                    @Override
                    public void call(final BannerResponse bannerResponse) {
                        // A missing response, an empty image URL or audit mode each hide the
                        // image, so it only shows when there is something to load and a jump is
                        // allowed.
                        if (bannerResponse == null || TextUtils.isEmpty(bannerResponse.getImage()) || mPreferencesHelper.isAudit()) {
                            mBannerImageView.setVisibility(View.GONE);
                        } else {
                            mBannerImageView.setVisibility(View.VISIBLE);
                            Glide.with(DiscoverFragment.this)
                                    .load(bannerResponse.getImage())
                                    .into(mBannerImageView);
                            mBannerImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (assertLogin()) {
                                        handleJump(bannerResponse.getJump());
                                        onUMengEvent("first_banner");
                                    }
                                }
                            });
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        // A failed request also hides the image, rather than leaving the starting
                        // visibility taken from the audit flag.
                        mBannerImageView.setVisibility(View.GONE);
                    }
                }));
    }

    private void loadFilterTagsData() {
        // Turns the tag strings into filter options one by one and collects them back into a list.
        // For example, tags [a, b] become options a and b, each unselected and using the tag as
        // both value and label.
        mSubscriptions.add(mDiscoverRepository.getUserTags()
                .flatMap(new Func1<List<String>, Observable<String>>() {
                    @Override
                    public Observable<String> call(List<String> tags) {
                        return Observable.from(tags);
                    }
                }).map(new Func1<String, FilterEntity>() {
            @Override
            public FilterEntity call(String s) {
                FilterEntity filterEntity = new FilterEntity();
                filterEntity.setSelected(false);
                filterEntity.setOption(s);
                filterEntity.setOptionName(s);
                return filterEntity;
            }
        }).toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<FilterEntity>>() {
                    @Override
                    public void call(List<FilterEntity> filterEntities) {
                        mFilterList.clear();
                        mFilterList.addAll(filterEntities);

                        // The all option goes first and starts selected, and its empty value is
                        // the same tag sent outside audit mode. With tags [a, b] the list ends as
                        // [all, a, b].
                        FilterEntity allOption = new FilterEntity();
                        allOption.setOption("");
                        allOption.setOptionName("全部");
                        allOption.setSelected(true);
                        mFilterList.add(0, allOption);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
    }


    private void handleJump(JumpResponse jump) {
        JumpHandler.handleJump(getActivity(), jump);
    }

    /**
     * Returns whether an account is logged in, opening the login screen when it is not. Callers go
     * on only on true, so the user taps again after logging in.
     */
    private boolean assertLogin() {
        boolean isLogin = AccountManager.getInstance(getActivity().getApplicationContext()).isLogin();
        if (!isLogin) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
        return isLogin;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Requests still on their way are dropped, so no answer reaches the views being released.
        mSubscriptions.unsubscribe();
        // Releases the ButterKnife bindings made in onCreateView; a new set is made when the view
        // is created again.
        unbinder.unbind();
    }
}

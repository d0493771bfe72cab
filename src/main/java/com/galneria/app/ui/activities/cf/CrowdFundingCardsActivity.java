/*
 * Shows every crowdfunding as a horizontally paged deck of cards and offers a button to the user's
 * own crowdfundings. onCreate binds the views and wires the back and my-funding buttons. It then
 * pads the pager according to whether the device has a navigation bar and calls loadData. loadData
 * subscribes to the repository's funding list on the main thread and hands the result to
 * onGetDataSuccess, which builds the card adapter and shadow transformer, or to onGetDataFailure,
 * which picks the error or empty state. onDestroy cancels the subscription that loadData stored in
 * mSubscription.
 */
package com.galneria.app.ui.activities.cf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galneria.app.R;
import com.galneria.app.data.DataManager;
import com.galneria.app.data.FundingRepository;
import com.galneria.app.data.remote.APIException;
import com.galneria.app.data.remote.APIExceptions;
import com.galneria.app.data.remote.response.FundingResponse;
import com.galneria.app.ui.adapters.CardFragmentPagerAdapter;
import com.galneria.app.ui.adapters.ShadowTransformer;
import com.galneria.app.ui.base.BaseActivity;
import com.galneria.app.utils.CollectionUtils;
import com.galneria.app.utils.ViewUtils;
import com.galneria.app.widget.LoadingLayout;
import com.galneria.app.widget.MTitleBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class CrowdFundingCardsActivity extends BaseActivity {
    @BindView(R.id.title_bar)
    MTitleBar mTitleBar;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.btn_my_funding)
    Button mBtnMyFunding;
    @BindView(R.id.loading_layout)
    LoadingLayout mLoadingLayout;

    // Fragment padding in Navigation-bar or without Navigation-bar.
    private static final int CARD_PADDING_HORIZONTAL_WITH_NAV = 46;
    private static final int CARD_PADDING_HORIZONTAL_WITHOUT_NAV = 40;
    private static final int CARD_PADDING_VERTICAL_WITH_NAV = 12;
    private static final int CARD_PADDING_VERTICAL_WITHOUT_NAV = 28;

    private FundingRepository mFundingRepository;
    /**
     * Funding list shared by reference with the card adapter built in onGetDataSuccess, so the
     * pages read from this same list.
     */
    private List<FundingResponse> mList;
    /**
     * Set in loadData and unsubscribed in onDestroy. Because onCreate always calls loadData, it is
     * non-null by the time the activity is destroyed.
     */
    private Subscription mSubscription;

    /**
     * Opens the card deck from any context. No extras are needed, because the list is fetched on
     * open.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, CrowdFundingCardsActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crowd_funding_cards);
        ButterKnife.bind(this);
        mList = new ArrayList<>();

        mFundingRepository = DataManager.getInstance(getApplicationContext());

        mTitleBar.setNavOnClickListener(v -> onBackPressed());
        mBtnMyFunding.setOnClickListener(v -> MyCrowdFundingActivity.start(CrowdFundingCardsActivity.this));

        // The four padding constants are dp values and become pixels here, so the card inset keeps
        // its size across screen densities.
        int cardPaddingHorizontalWithNav = ViewUtils.dp2px(CARD_PADDING_HORIZONTAL_WITH_NAV);
        int cardPaddingHorizontalWithoutNav = ViewUtils.dp2px(CARD_PADDING_HORIZONTAL_WITHOUT_NAV);
        int cardPaddingVerticalWithNav = ViewUtils.dp2px(CARD_PADDING_VERTICAL_WITH_NAV);
        int cardPaddingVerticalWithoutNav = ViewUtils.dp2px(CARD_PADDING_VERTICAL_WITHOUT_NAV);

        // With a navigation bar the cards get more side padding and less top and bottom padding
        // (46/12 dp against 40/28 dp), which makes each card shorter.
        if (ViewUtils.checkDeviceHasNavigationBar(this)) {
            mViewPager.setPadding(cardPaddingHorizontalWithNav, cardPaddingVerticalWithNav, cardPaddingHorizontalWithNav, cardPaddingVerticalWithNav);
        } else {
            mViewPager.setPadding(cardPaddingHorizontalWithoutNav, cardPaddingVerticalWithoutNav, cardPaddingHorizontalWithoutNav, cardPaddingVerticalWithoutNav);
        }

        // Runs last, after the pager padding is set, so the cards are laid out in their final
        // inset when the adapter arrives.
        loadData();
    }

    private void loadData() {
        mLoadingLayout.showProgress();
        // The repository's thread for the fetch is not chosen here. observeOn only moves the
        // result and the error to the main thread, where the loading layout and pager may be
        // touched.
        mSubscription = mFundingRepository.getFundings()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(fundingResponses -> {
                    // An empty or missing list is turned into an APIException(NoMoreData). Since
                    // that is not an IOException, onGetDataFailure shows the empty state rather
                    // than the error state.
                    if (!CollectionUtils.isEmpty(fundingResponses)) {
                        onGetDataSuccess(fundingResponses);
                    } else {
                        onGetDataFailure(new APIException(APIExceptions.NoMoreData));
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    onGetDataFailure(throwable);
                });
    }

    /**
     * Splits failures into two states: an IOException (a network or read problem) shows the error
     * view, and every other throwable, including the NoMoreData case from loadData, shows the
     * empty view.
     */
    public void onGetDataFailure(Throwable throwable) {
        if (throwable instanceof IOException) {
            mLoadingLayout.showError();
        } else {
            mLoadingLayout.showEmpty();
        }
    }

    public void onGetDataSuccess(List<FundingResponse> fundingResponses) {
        // The content view is shown before the adapter is attached, so the pager is visible when
        // its first pages are created.
        mLoadingLayout.showContent();
        // The items are appended to mList rather than replacing it. Because the adapter holds
        // mList itself, what it shows is exactly what has been added here.
        mList.addAll(fundingResponses);
        CardFragmentPagerAdapter pagerAdapter = new CardFragmentPagerAdapter(getSupportFragmentManager(),
                ViewUtils.dp2px(2), mList);
        // The transformer is given both the pager and the adapter. It is then installed with
        // reverse drawing order off, so pages are drawn in their natural order while it transforms
        // them.
        ShadowTransformer fragmentCardShadowTransformer = new ShadowTransformer(mViewPager, pagerAdapter);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setPageTransformer(false, fragmentCardShadowTransformer);
        // Keeps up to three pages on each side of the current card attached, so neighbouring cards
        // that show at the padded edges are not torn down and rebuilt while swiping.
        mViewPager.setOffscreenPageLimit(3);
        fragmentCardShadowTransformer.enableScaling(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A load still under way is dropped, so it touches no destroyed view or fragment manager.
        mSubscription.unsubscribe();
    }
}

package com.galneria.app.ui.activities.cf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galneria.app.R;
import com.galneria.app.StandInTestBase;
import com.galneria.app.data.remote.response.JumpResponse;
import com.galneria.app.ui.activities.JumpHandler;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

public class CrowdFundingJobsTest extends StandInTestBase {

    private static void settle() throws Exception {
        for (int i = 0; i < 60; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10); }
    }

    @Test
    public void explore() throws Exception {
        exchangeKeys();
        signIn("+8613800000001", "abc123");
        CrowdFundingCardsActivity cards = Robolectric.buildActivity(CrowdFundingCardsActivity.class).setup().get();
        settle();
        System.out.println("CARDS " + visibleTexts(cards.getWindow().getDecorView()) + " count " + cards.mViewPager.getAdapter().getCount());
        cards.mViewPager.setCurrentItem(1);
        settle();
        System.out.println("CARDS " + visibleTexts(cards.getWindow().getDecorView()));
        cards.mViewPager.setCurrentItem(0);
        settle();
        cards.findViewById(R.id.card_view).performClick();
        FundingDetailActivity detail = startedActivity(FundingDetailActivity.class);
        settle();
        System.out.println("DETAIL " + visibleTexts(detail.getWindow().getDecorView()));
        detail.mBtnSupport.performClick();
        FundingItemListActivity items = startedActivity(FundingItemListActivity.class);
        settle();
        System.out.println("ITEMS " + visibleTexts(items.getWindow().getDecorView()));
        RecyclerView rv = items.mRecyclerView;
        rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.btn_join).performClick();
        PayFundingActivity pay = startedActivity(PayFundingActivity.class);
        settle();
        System.out.println("PAY " + visibleTexts(pay.getWindow().getDecorView()));
        pay.mBtnPay.performClick();
        settle();
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("PAYDIALOG " + (d == null ? null : visibleTexts(d.getWindow().getDecorView())));

        JumpHandler.handleJump(detail, new Gson().fromJson("{\"type\":22,\"id\":\"f2\"}", JumpResponse.class));
        CrowdFundingDetailActivity cfd = startedActivity(CrowdFundingDetailActivity.class);
        settle();
        System.out.println("CFD " + visibleTexts(cfd.getWindow().getDecorView()));
        cfd.mViewPager.setCurrentItem(1); settle();
        System.out.println("CFD1 " + visibleTexts(cfd.getWindow().getDecorView()));
        cfd.mViewPager.setCurrentItem(2); settle();
        System.out.println("CFD2 " + visibleTexts(cfd.getWindow().getDecorView()));
        cfd.mBtnSupport.performClick();
        FundingItemListActivity items2 = startedActivity(FundingItemListActivity.class);
        settle();
        System.out.println("ITEMS2 " + visibleTexts(items2.getWindow().getDecorView()));
        items2.mRecyclerView.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.btn_join).performClick();
        PayFundingActivity pay2 = startedActivity(PayFundingActivity.class);
        settle();
        System.out.println("PAY2 " + visibleTexts(pay2.getWindow().getDecorView()));
        pay2.mBtnPay.performClick();
        settle();
        System.out.println("PAY2DIALOG " + visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));

        MyCrowdFundingActivity my = Robolectric.buildActivity(MyCrowdFundingActivity.class).setup().get();
        settle();
        System.out.println("MY " + visibleTexts(my.getWindow().getDecorView()));
        for (int t = 1; t < 4; t++) {
            my.mViewPager.setCurrentItem(t); settle();
            System.out.println("MY" + t + " " + visibleTexts(my.getWindow().getDecorView()));
        }
        my.mViewPager.setCurrentItem(0); settle();
        RecyclerView rvs = my.findViewById(R.id.rv_cfs);
        rvs.findViewHolderForAdapterPosition(0).itemView.performClick();
        FundingItemOrderActivity order = startedActivity(FundingItemOrderActivity.class);
        settle();
        System.out.println("ORDER " + visibleTexts(order.getWindow().getDecorView()));
    }
}

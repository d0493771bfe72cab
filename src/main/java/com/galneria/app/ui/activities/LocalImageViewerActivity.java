/*
 * Pages through a list of local photos passed in by start. The user can delete the current photo
 * or replace it with one picked in GalleryActivity. On leaving, the edited list goes back to the
 * caller under "photos" with RESULT_CODE_POST. mIndex follows the selected page through
 * onPageSelected, and both delete and replace act on that position. The page listener is attached
 * only between onResume and onPause.
 */
package com.galneria.app.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galneria.app.R;
import com.galneria.app.common.viewpager.HackyViewPager;
import com.galneria.app.data.model.PhotoEntry;
import com.galneria.app.ui.activities.post.GalleryActivity;
import com.galneria.app.ui.activities.post.GalleryConfig;
import com.galneria.app.ui.adapters.LocalPhotoViewerPagerAdapter;
import com.galneria.app.ui.base.BaseActivity;
import com.galneria.app.widget.MTitleBar;

import java.util.ArrayList;

public class LocalImageViewerActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    public static final int REQUEST_CODE_GALLERY = 0x04;
    /**
     * Result code set on every exit through onBackPressed, whether or not the list changed.
     */
    public static final int RESULT_CODE_POST = 0x05;

    @BindView(R.id.title_bar)
    MTitleBar mTitleBar;

    @BindView(R.id.view_pager)
    HackyViewPager mViewPager;

    @BindView(R.id.tv_indicator)
    TextView mTvIndicator;

    @BindView(R.id.btn_replace)
    Button mBtnReplace;

    private final ArrayList<PhotoEntry> mPhotoList = new ArrayList<>();
    private LocalPhotoViewerPagerAdapter mAdapter;
    private int mIndex;

    /**
     * The caller gets the edited list back in its onActivityResult, under the requestCode passed
     * here.
     */
    public static void start(Activity activity, ArrayList<PhotoEntry> photoList, int index, int requestCode) {
        Intent intent = new Intent(activity, LocalImageViewerActivity.class);
        intent.putParcelableArrayListExtra("photos", photoList);
        intent.putExtra("index", index);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_image_viewer);
        ButterKnife.bind(this);
        parseIntent(getIntent());
        showUIWithPreview();

        // The adapter is given mPhotoList; the delete and replace handlers edit that list in place
        // and then call notifyDataSetChanged.
        mAdapter = new LocalPhotoViewerPagerAdapter(getSupportFragmentManager(), mPhotoList);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(mIndex);

        // The indicator is 1-based, so index 2 in a list of 5 shows "3/5".
        mTvIndicator.setText(String.format("%s/%s", mIndex + 1, mPhotoList.size()));
    }

    private void parseIntent(Intent intent) {
        ArrayList<PhotoEntry> photos = intent.getParcelableArrayListExtra("photos");
        // Clearing first leaves the list holding exactly the photos from the intent.
        mPhotoList.clear();
        mPhotoList.addAll(photos);
        mIndex = intent.getIntExtra("index", 0);
    }

    private void showUIWithPreview() {
        mTitleBar.setNavVisible(true);
        mTitleBar.setNavIcon(R.drawable.ic_common_back_white);
        mTitleBar.setNavOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mTitleBar.setActionIcon(R.drawable.ic_post_delete);
        mTitleBar.setActionOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the photo on the page currently tracked by mIndex. With none left, the
                // viewer returns the empty list.
                mPhotoList.remove(mIndex);
                mAdapter.notifyDataSetChanged();
                // The page may stay the same, so no page-selected event updates the total.
                mTvIndicator.setText(String.format("%s/%s", mIndex + 1, mPhotoList.size()));
                if (mPhotoList.isEmpty()) {
                    onBackPressed();
                }
            }
        });

        mBtnReplace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the gallery in single-select mode; onActivityResult takes the first photo
                // it returns.
                GalleryActivity.start(LocalImageViewerActivity.this,
                        new GalleryConfig.Builder()
                                .withMediaType(GalleryConfig.MediaType.MIXED)
                                .withSelectMode(GalleryConfig.SelectMode.SINGLE)
                                .withDroppedPhotos(mPhotoList)
                                .build(), REQUEST_CODE_GALLERY);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour, so the list is always handed back, even when the
        // last delete has emptied it.
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("photos", mPhotoList);
        setResult(RESULT_CODE_POST, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the gallery counts. The first returned photo replaces the one at
        // mIndex in place, so [a, b, c] with mIndex 1 and a pick of d gives [a, d, c].
        if (requestCode == REQUEST_CODE_GALLERY && resultCode == RESULT_OK) {
            ArrayList<PhotoEntry> photos = data.getParcelableArrayListExtra("photos");
            mPhotoList.remove(mIndex);
            mPhotoList.add(mIndex, photos.get(0));
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Added here and removed in onPause, so page events arrive only while the screen is
        // resumed.
        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mViewPager.removeOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        mTvIndicator.setText(String.format("%s/%s", position + 1, mPhotoList.size()));
        // Kept in step with the pager so that delete and replace act on the visible photo.
        mIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}

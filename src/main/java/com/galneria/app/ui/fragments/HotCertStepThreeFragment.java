package com.galneria.app.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.galneria.app.R;
import com.galneria.app.ui.base.BaseFragment;
import com.galneria.app.widget.AspectRatioImageView;

import java.io.File;

/**
 * Hot certification, step three: the photo holding up a sign. It shows an example until
 * HotCertStepActivity hands over the photo the user picked, then that photo.
 */
public class HotCertStepThreeFragment extends BaseFragment {

    @BindView(R.id.ar_image_view)
    AspectRatioImageView mArImageView;

    Unbinder unbinder;

    private String mImagePath;

    /**
     * The path is kept, so a view made later shows it too.
     */
    public void setImagePath(String imagePath) {
        mImagePath = imagePath;
        if (mArImageView != null) {
            showImage();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hot_cert_step_three, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mImagePath != null) {
            showImage();
        }
    }

    private void showImage() {
        Glide.with(this).load(new File(mImagePath)).centerCrop().into(mArImageView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}

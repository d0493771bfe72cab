/*
 * Binds the views of the HotCertStepOneFragment layout to its fields and clears them again. The
 * constructor looks up each of the sixteen views by id in the inflated source and assigns it to
 * the matching field of target, and unbind sets every one of those fields and the target reference
 * to null. The constructor runs on the UI thread and needs the layout already inflated.
 */
package com.galneria.app.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galneria.app.R;

public class HotCertStepOneFragment_ViewBinding<T extends HotCertStepOneFragment> implements Unbinder {
  protected T target;

  @UiThread
  public HotCertStepOneFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from source or the
    // view is not of the given class, so a layout change that drops or retypes a view shows up
    // here at bind time.
    target.mTvHeightText = Utils.findRequiredViewAsType(source, R.id.tv_height_text, "field 'mTvHeightText'", TextView.class);
    target.mTvHeight = Utils.findRequiredViewAsType(source, R.id.tv_height, "field 'mTvHeight'", TextView.class);
    target.mHeightBar = Utils.findRequiredViewAsType(source, R.id.height_bar, "field 'mHeightBar'", RelativeLayout.class);
    target.mTvWeightText = Utils.findRequiredViewAsType(source, R.id.tv_weight_text, "field 'mTvWeightText'", TextView.class);
    target.mTvWeight = Utils.findRequiredViewAsType(source, R.id.tv_weight, "field 'mTvWeight'", TextView.class);
    target.mWeightBar = Utils.findRequiredViewAsType(source, R.id.weight_bar, "field 'mWeightBar'", RelativeLayout.class);
    target.mTvMeasurementsText = Utils.findRequiredViewAsType(source, R.id.tv_measurements_text, "field 'mTvMeasurementsText'", TextView.class);
    target.mEtB = Utils.findRequiredViewAsType(source, R.id.et_b, "field 'mEtB'", EditText.class);
    target.mEtW = Utils.findRequiredViewAsType(source, R.id.et_w, "field 'mEtW'", EditText.class);
    target.mEtH = Utils.findRequiredViewAsType(source, R.id.et_h, "field 'mEtH'", EditText.class);
    target.mTvSchoolText = Utils.findRequiredViewAsType(source, R.id.tv_school_text, "field 'mTvSchoolText'", TextView.class);
    target.mEtSchool = Utils.findRequiredViewAsType(source, R.id.et_school, "field 'mEtSchool'", EditText.class);
    target.mTvJobText = Utils.findRequiredViewAsType(source, R.id.tv_job_text, "field 'mTvJobText'", TextView.class);
    target.mEtJob = Utils.findRequiredViewAsType(source, R.id.et_job, "field 'mEtJob'", EditText.class);
    target.mTvDescriptionText = Utils.findRequiredViewAsType(source, R.id.tv_description_text, "field 'mTvDescriptionText'", TextView.class);
    target.mEtDescription = Utils.findRequiredViewAsType(source, R.id.et_description, "field 'mEtDescription'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind works only once: the target reference is cleared at the end, so a second call throws
    // instead of touching the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvHeightText = null;
    target.mTvHeight = null;
    target.mHeightBar = null;
    target.mTvWeightText = null;
    target.mTvWeight = null;
    target.mWeightBar = null;
    target.mTvMeasurementsText = null;
    target.mEtB = null;
    target.mEtW = null;
    target.mEtH = null;
    target.mTvSchoolText = null;
    target.mEtSchool = null;
    target.mTvJobText = null;
    target.mEtJob = null;
    target.mTvDescriptionText = null;
    target.mEtDescription = null;

    // Dropping target releases the fragment and marks these bindings as cleared for the check
    // above.
    this.target = null;
  }
}

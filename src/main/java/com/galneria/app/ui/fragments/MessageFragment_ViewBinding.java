/*
 * Gives the message fragment its message-group RecyclerView and reminder-settings view by id.
 * unbind clears both fields and the fragment reference, after which a second call throws.
 */
package com.galneria.app.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galneria.app.R;

public class MessageFragment_ViewBinding<T extends MessageFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MessageFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mRvMessageGroup = Utils.findRequiredViewAsType(source, R.id.rv_message_group, "field 'mRvMessageGroup'", RecyclerView.class);
    // Though named as a button, this field is bound as a TextView and gets no listener here.
    target.mBtnReminderSettings = Utils.findRequiredViewAsType(source, R.id.btn_reminder_settings, "field 'mBtnReminderSettings'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRvMessageGroup = null;
    target.mBtnReminderSettings = null;

    // Dropping target here is what marks the binding as cleared.
    this.target = null;
  }
}

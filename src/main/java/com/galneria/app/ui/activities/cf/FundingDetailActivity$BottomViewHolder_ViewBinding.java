/*
 * Fills the six view fields of FundingDetailActivity.BottomViewHolder, the author block below the
 * funding items, from a view tree, and clears them on unbind. The holder's constructor reaches
 * this class through ButterKnife.bind, which looks it up by the holder's binary class name plus
 * "_ViewBinding". After that, the activity's load callback writes the author's avatar, nick,
 * source and quote into these fields.
 */
package com.galneria.app.ui.activities.cf;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galneria.app.R;
import com.galneria.app.widget.MAvatarView;

public class FundingDetailActivity$BottomViewHolder_ViewBinding<T extends FundingDetailActivity.BottomViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public FundingDetailActivity$BottomViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if source lacks the id or the view is of another class. The quoted field
    // name only labels that error.
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatar_view, "field 'avatarView'", MAvatarView.class);
    target.tvNick = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'tvNick'", TextView.class);
    target.tvHotFrom = Utils.findRequiredViewAsType(source, R.id.tv_hot_from, "field 'tvHotFrom'", TextView.class);
    target.tvLeftQuotes = Utils.findRequiredViewAsType(source, R.id.tv_left_quotes, "field 'tvLeftQuotes'", TextView.class);
    target.tvSayContent = Utils.findRequiredViewAsType(source, R.id.tv_say_content, "field 'tvSayContent'", TextView.class);
    target.tvRightQuotes = Utils.findRequiredViewAsType(source, R.id.tv_right_quotes, "field 'tvRightQuotes'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means this binding was already released, so a second unbind fails here instead
    // of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatarView = null;
    target.tvNick = null;
    target.tvHotFrom = null;
    target.tvLeftQuotes = null;
    target.tvSayContent = null;
    target.tvRightQuotes = null;

    this.target = null;
  }
}

package com.evrinex.vaultmobile.ui.search.extended;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.evrinex.vaultmobile.R;

import butterknife.internal.Utils;

/**
 * Assigns the four row views of a SearchEntityShow and sets no listeners, since addPropertyView
 * wires the delete click. unbind() clears the fields and may run only once; a second call throws
 * IllegalStateException.
 */
public class SearchEntityShow_ViewBinding implements Unbinder {
  private SearchEntityShow target;

  @UiThread
  public SearchEntityShow_ViewBinding(SearchEntityShow target, View source) {
    this.target = target;

    target.mDeletePropertyBtn = Utils.findRequiredViewAsType(source, R.id.btn_deleteProperty, "field 'mDeletePropertyBtn'", ImageButton.class);
    target.mPropertyTv = Utils.findRequiredViewAsType(source, R.id.tv_property, "field 'mPropertyTv'", TextView.class);
    target.mConditionTv = Utils.findRequiredViewAsType(source, R.id.tv_condition, "field 'mConditionTv'", TextView.class);
    target.mValueTv = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'mValueTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchEntityShow target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDeletePropertyBtn = null;
    target.mPropertyTv = null;
    target.mConditionTv = null;
    target.mValueTv = null;
  }
}

/*
 * Binds the support fragment's switch and text fields and connects its two buttons to their click
 * handlers, throwing if any id is missing from the layout. unbind clears the fragment's fields and
 * the button listeners, and throws if it is called a second time.
 */
package com.evrinex.vaultmobile.ui.support;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrinex.vaultmobile.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

public class SupportFragment_ViewBinding implements Unbinder {

  private SupportFragment target;

  private View autodeskHelpButton;

  private View reportProblemButton;

  public SupportFragment_ViewBinding(final SupportFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType also checks the view's class, so a layout element of a different type
    // fails here rather than on first use.
    target.mSwitchUsageReports = Utils.findRequiredViewAsType(source, R.id.switch_usageReports, "field 'mSwitchUsageReports'", SwitchMaterial.class);
    target.mUsageReportsMessage = Utils.findRequiredViewAsType(source, R.id.tv_usageReports, "field 'mUsageReportsMessage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_autodeskHelp, "method 'onAutoDeskHelpBtnClick'");
    autodeskHelpButton = view;
    // Debounced, so a quick repeat tap is dropped and does not start a second view intent.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is cast to MaterialButton to match the handler's parameter type.
        target.onAutoDeskHelpBtnClick(Utils.castParam(p0, "doClick", 0, "onAutoDeskHelpBtnClick", 0, MaterialButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_reportProblem, "method 'onReportProblemBtnClick'");
    reportProblemButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReportProblemBtnClick(Utils.castParam(p0, "doClick", 0, "onReportProblemBtnClick", 0, MaterialButton.class));
      }
    });
  }

  @Override
  public void unbind() {
    SupportFragment target = this.target;
    // Target is cleared after this check, so only the first call to unbind gets past it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Because the fragment's fields are nulled here, SupportFragment removes its switch listener
    // before calling unbind.
    target.mSwitchUsageReports = null;
    target.mUsageReportsMessage = null;

    // Removing the listeners drops their reference to the fragment before the view fields are
    // cleared.
    autodeskHelpButton.setOnClickListener(null);
    autodeskHelpButton = null;
    reportProblemButton.setOnClickListener(null);
    reportProblemButton = null;
  }
}

/*
 * Wires the seven @OnClick buttons of PropertiesSettingsFragment to its handler methods. Each
 * button is looked up by id and given a DebouncingOnClickListener that casts the clicked view to
 * MaterialButton and calls the matching handler. The button is also recorded in a field, so unbind
 * can later nulls the target first and then detach every listener.
 */
package com.evrinex.vaultmobile.ui.settings;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrinex.vaultmobile.R;
import com.google.android.material.button.MaterialButton;

public class PropertiesSettingsFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; its null value marks the binding as already cleared.
   */
  private PropertiesSettingsFragment target;

  private View filePropertyButton;

  private View itemPropertyButton;

  private View changeOrderPropertyButton;

  private View filePropertiesButton;

  private View folderPropertiesButton;

  private View itemPropertiesButton;

  private View changeOrderPropertiesButton;

  /**
   * target is final so that the anonymous listeners can capture it; they call the fragment through
   * this parameter, not through the field that unbind nulls.
   */
  public PropertiesSettingsFragment_ViewBinding(final PropertiesSettingsFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, and the description string
    // names the method that needed the view.
    view = Utils.findRequiredView(source, R.id.btn_fileProperty, "method 'onFilePropertyClick'");
    filePropertyButton = view;
    // DebouncingOnClickListener ignores clicks arriving in quick succession, so a double tap calls
    // the handler once and opens one dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam throws if the clicked view is not a MaterialButton, so every bound button in
        // the layout must use that class.
        target.onFilePropertyClick(Utils.castParam(p0, "doClick", 0, "onFilePropertyClick", 0, MaterialButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_itemProperty, "method 'onItemPropertyClick'");
    itemPropertyButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemPropertyClick(Utils.castParam(p0, "doClick", 0, "onItemPropertyClick", 0, MaterialButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_changeOrderProperty, "method 'onChangeOrderPropertyClick'");
    changeOrderPropertyButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeOrderPropertyClick(Utils.castParam(p0, "doClick", 0, "onChangeOrderPropertyClick", 0, MaterialButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_fileProps, "method 'onFilePropertiesClick'");
    filePropertiesButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFilePropertiesClick(Utils.castParam(p0, "doClick", 0, "onFilePropertiesClick", 0, MaterialButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_folderProps, "method 'onFolderPropertiesClick'");
    folderPropertiesButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFolderPropertiesClick(Utils.castParam(p0, "doClick", 0, "onFolderPropertiesClick", 0, MaterialButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_itemProps, "method 'onItemPropertiesClick'");
    itemPropertiesButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemPropertiesClick(Utils.castParam(p0, "doClick", 0, "onItemPropertiesClick", 0, MaterialButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_changeOrderProps, "method 'onChangeOrderProperties'");
    changeOrderPropertiesButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeOrderProperties(Utils.castParam(p0, "doClick", 0, "onChangeOrderProperties", 0, MaterialButton.class));
      }
    });
  }

  @Override
  public void unbind() {
    // Checking first makes a second unbind fail with a clear IllegalStateException, not a
    // NullPointerException on the already-nulled button fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Each listener is removed before its field is nulled, so after unbind no button holds a
    // reference back to the fragment.
    filePropertyButton.setOnClickListener(null);
    filePropertyButton = null;
    itemPropertyButton.setOnClickListener(null);
    itemPropertyButton = null;
    changeOrderPropertyButton.setOnClickListener(null);
    changeOrderPropertyButton = null;
    filePropertiesButton.setOnClickListener(null);
    filePropertiesButton = null;
    folderPropertiesButton.setOnClickListener(null);
    folderPropertiesButton = null;
    itemPropertiesButton.setOnClickListener(null);
    itemPropertiesButton = null;
    changeOrderPropertiesButton.setOnClickListener(null);
    changeOrderPropertiesButton = null;
  }
}

/*
 * Runs once for each fragment view: every required view is looked up by id, cast, and stored in
 * the fragment's package-visible field. The seven interactive views get listeners that forward to
 * the fragment's handlers. unbind() undoes both steps and must follow the constructor exactly
 * once. The fragment depends on this order, because it reads its bound fields before calling
 * unbind, and those fields are null afterwards.
 */
package com.evrinex.vaultmobile.ui.search.extended;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.evrinex.vaultmobile.R;
import com.google.android.material.chip.Chip;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds ExtendedSearchFragment's views and wires its click and checked handlers. The views that
 * get listeners are also kept here, so unbind() can still reach them after it clears the fragment's
 * fields.
 */
public class ExtendedSearchFragment_ViewBinding implements Unbinder {
  /**
   * Null once unbind() has run; the check in unbind uses it to reject a second call.
   */
  private ExtendedSearchFragment target;

  /**
   * One reference is kept for each view that gets a listener, so unbind() can remove the listener
   * after the fragment's fields are gone.
   */
  private View addPropertyView;

  private View datePickerView;

  private View ecoChipView;

  private View fileChipView;

  private View folderChipView;

  private View itemChipView;

  private View searchFabView;

  @UiThread
  public ExtendedSearchFragment_ViewBinding(ExtendedSearchFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException quoting this description if the layout lacks
    // the id, and castView does the same for a view of the wrong type.
    view = Utils.findRequiredView(source, R.id.btn_addProperty, "field 'mAddPropertyBtn' and method 'addProperty'");
    target.mAddPropertyBtn = Utils.castView(view, R.id.btn_addProperty, "field 'mAddPropertyBtn'", ImageButton.class);
    addPropertyView = view;
    // Debounced so a rapid repeated tap does not call addProperty twice; the clicked add button is
    // passed on for hideKeyboard.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.addProperty(clicked);
      }
    });
    // The checkbox and spinners get no listener here; the fragment sets those in onCreateView.
    target.mBoolValueBox = Utils.findRequiredViewAsType(source, R.id.checkBox_boolValue, "field 'mBoolValueBox'", CheckBox.class);
    target.mConditionSpinner = Utils.findRequiredViewAsType(source, R.id.spinner_condition, "field 'mConditionSpinner'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.btn_datePicker, "field 'mDatePickerBtn' and method 'pickDate'");
    target.mDatePickerBtn = Utils.castView(view, R.id.btn_datePicker, "field 'mDatePickerBtn'", Button.class);
    datePickerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.pickDate();
      }
    });
    // The chips use an OnCheckedChangeListener rather than a click listener, so a programmatic
    // setChecked from updateTypeChips also reaches onEcoChipChecked.
    view = Utils.findRequiredView(source, R.id.chip_eco, "field 'mEcoChip' and method 'onEcoChipChecked'");
    target.mEcoChip = Utils.castView(view, R.id.chip_eco, "field 'mEcoChip'", Chip.class);
    ecoChipView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onEcoChipChecked(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.chip_file, "field 'mFileChip' and method 'onFileChipChecked'");
    target.mFileChip = Utils.castView(view, R.id.chip_file, "field 'mFileChip'", Chip.class);
    fileChipView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onFileChipChecked(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.chip_folder, "field 'mFolderChip' and method 'onFolderChipChecked'");
    target.mFolderChip = Utils.castView(view, R.id.chip_folder, "field 'mFolderChip'", Chip.class);
    folderChipView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onFolderChipChecked(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.chip_item, "field 'mItemChip' and method 'onItemChipChecked'");
    target.mItemChip = Utils.castView(view, R.id.chip_item, "field 'mItemChip'", Chip.class);
    itemChipView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onItemChipChecked(isChecked);
      }
    });
    target.mPropertiesLayout = Utils.findRequiredViewAsType(source, R.id.layout_properties, "field 'mPropertiesLayout'", LinearLayout.class);
    target.mPropertySpinner = Utils.findRequiredViewAsType(source, R.id.spinner_property, "field 'mPropertySpinner'", Spinner.class);
    // Debounced like the add button, so one tap gives one search request.
    view = Utils.findRequiredView(source, R.id.fab_search, "field 'mSearchFab' and method 'requestSearch'");
    target.mSearchFab = Utils.castView(view, R.id.fab_search, "field 'mSearchFab'", FloatingActionButton.class);
    searchFabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.requestSearch();
      }
    });
    // Bound without listeners; addProperty reads its text and updateValueInput sets its input
    // type.
    target.mValueEt = Utils.findRequiredViewAsType(source, R.id.et_value, "field 'mValueEt'", TextInputEditText.class);
    // Kept as a plain View because only its visibility is changed.
    target.mValueLayout = Utils.findRequiredView(source, R.id.layout_value, "field 'mValueLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ExtendedSearchFragment target = this.target;
    // A second unbind() throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so the target can no longer be reached through this
    // binding.
    this.target = null;

    // These nulls are why ExtendedSearchFragment.onDestroyView detaches its spinner and checkbox
    // listeners before it calls unbind.
    target.mAddPropertyBtn = null;
    target.mBoolValueBox = null;
    target.mConditionSpinner = null;
    target.mDatePickerBtn = null;
    target.mEcoChip = null;
    target.mFileChip = null;
    target.mFolderChip = null;
    target.mItemChip = null;
    target.mPropertiesLayout = null;
    target.mPropertySpinner = null;
    target.mSearchFab = null;
    target.mValueEt = null;
    target.mValueLayout = null;

    // The kept view references are used because the fragment's fields were just set to null;
    // removing the listeners stops the views from calling into the fragment.
    addPropertyView.setOnClickListener(null);
    addPropertyView = null;
    datePickerView.setOnClickListener(null);
    datePickerView = null;
    ((CompoundButton) ecoChipView).setOnCheckedChangeListener(null);
    ecoChipView = null;
    ((CompoundButton) fileChipView).setOnCheckedChangeListener(null);
    fileChipView = null;
    ((CompoundButton) folderChipView).setOnCheckedChangeListener(null);
    folderChipView = null;
    ((CompoundButton) itemChipView).setOnCheckedChangeListener(null);
    itemChipView = null;
    searchFabView.setOnClickListener(null);
    searchFabView = null;
  }
}

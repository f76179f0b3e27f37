/*
 * Connects the views of the file info fragment's layout to its fields and wires click handlers for
 * its six command buttons. The constructor looks up each view by id and fails at once if a
 * required view is missing or has the wrong type. It keeps a reference to every view that has a
 * click handler. unbind must be called once when the view goes away; it clears both the fields and
 * the listeners, so the fragment no longer holds the views.
 */
package com.evrinex.vaultmobile.ui.file_info;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrinex.vaultmobile.R;
import com.google.android.material.chip.Chip;
import com.google.android.material.tabs.TabLayout;

public class FileInfoFragment_ViewBinding implements Unbinder {
  private FileInfoFragment target;

  /**
   * Views with click handlers are held here as well as in the fragment's fields, so unbind can
   * detach their listeners. For the more button this is the only reference.
   */
  private View viewFavourite;

  private View viewSave;

  private View viewState;

  private View viewOpen;

  private View viewProperties;

  private View viewMore;

  public FileInfoFragment_ViewBinding(final FileInfoFragment target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method and appears in the error raised when the
    // id is absent.
    view = Utils.findRequiredView(source, R.id.cmd_fav, "field 'mFavourite' and method 'favourite'");
    target.mFavourite = Utils.castView(view, R.id.cmd_fav, "field 'mFavourite'", ImageButton.class);
    viewFavourite = view;
    // DebouncingOnClickListener ignores repeat clicks until the main thread re-enables it, so a
    // quick double tap calls favourite once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.favourite();
      }
    });
    // Views without click handlers are found and cast in one call.
    target.mFileItemIcon = Utils.findRequiredViewAsType(source, R.id.file_item_icon, "field 'mFileItemIcon'", ImageView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.cmd_save, "field 'mSaved' and method 'save'");
    target.mSaved = Utils.castView(view, R.id.cmd_save, "field 'mSaved'", ImageButton.class);
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.save();
      }
    });
    view = Utils.findRequiredView(source, R.id.cmd_state, "field 'mState' and method 'changeState'");
    target.mState = Utils.castView(view, R.id.cmd_state, "field 'mState'", Chip.class);
    viewState = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeState();
      }
    });
    view = Utils.findRequiredView(source, R.id.cmd_open, "field 'mViewButton' and method 'openFile'");
    target.mViewButton = Utils.castView(view, R.id.cmd_open, "field 'mViewButton'", Chip.class);
    viewOpen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openFile();
      }
    });
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.fileInfo_viewPager, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.btn_properties, "field 'mPropertiesBtn' and method 'onPropertiesBtnClick'");
    target.mPropertiesBtn = Utils.castView(view, R.id.btn_properties, "field 'mPropertiesBtn'", ImageButton.class);
    viewProperties = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The properties and more handlers receive the clicked view; the other handlers take no
        // argument.
        target.onPropertiesBtnClick(v);
      }
    });
    // The more button is bound only for its click; the fragment has no field for it.
    view = Utils.findRequiredView(source, R.id.cmd_more, "method 'fileMenu'");
    viewMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fileMenu(v);
      }
    });
  }

  @Override
  public void unbind() {
    FileInfoFragment target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFavourite = null;
    target.mFileItemIcon = null;
    target.mProgressBar = null;
    target.mSaved = null;
    target.mState = null;
    target.mViewButton = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.mPropertiesBtn = null;

    // Removing the listeners stops the views from referencing this binding, and through it the
    // fragment, via the anonymous classes.
    viewFavourite.setOnClickListener(null);
    viewFavourite = null;
    viewSave.setOnClickListener(null);
    viewSave = null;
    viewState.setOnClickListener(null);
    viewState = null;
    viewOpen.setOnClickListener(null);
    viewOpen = null;
    viewProperties.setOnClickListener(null);
    viewProperties = null;
    viewMore.setOnClickListener(null);
    viewMore = null;
  }
}

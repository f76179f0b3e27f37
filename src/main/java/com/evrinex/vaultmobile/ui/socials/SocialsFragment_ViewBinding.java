/*
 * Connects the socials fragment's five buttons to its click handlers and later disconnects them.
 * The constructor finds each button in the inflated view and keeps a reference to it. It then
 * installs a listener that casts the clicked view to MaterialButton before calling the matching
 * fragment method. unbind reverses this and can run only once, because it clears the target field
 * that it checks.
 */
package com.evrinex.vaultmobile.ui.socials;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrinex.vaultmobile.R;
import com.google.android.material.button.MaterialButton;

public class SocialsFragment_ViewBinding implements Unbinder {

  /**
   * Non-null while bound; unbind sets it to null and treats null as a sign that it has already
   * run.
   */
  private SocialsFragment target;

  private View facebookButton;

  private View linkedinButton;

  private View twitterButton;

  private View youTubeButton;

  private View vaultBlogButton;

  public SocialsFragment_ViewBinding(final SocialsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, and the quoted text names the
    // handler in that error message.
    view = Utils.findRequiredView(source, R.id.btn_faceBook, "method 'onFacebookBtnClick'");
    facebookButton = view;
    // The debouncing listener ignores a click that arrives right after another, so a double tap
    // does not start two view intents.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam throws IllegalStateException if the view is not a MaterialButton, the
        // parameter type every handler declares.
        target.onFacebookBtnClick(Utils.castParam(p0, "doClick", 0, "onFacebookBtnClick", 0, MaterialButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_linkedin, "method 'onLinkedinBtnClick'");
    linkedinButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLinkedinBtnClick(Utils.castParam(p0, "doClick", 0, "onLinkedinBtnClick", 0, MaterialButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_twitter, "method 'onTwitterBtnClick'");
    twitterButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTwitterBtnClick(Utils.castParam(p0, "doClick", 0, "onTwitterBtnClick", 0, MaterialButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_youTube, "method 'onYouTubeBtnClick'");
    youTubeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onYouTubeBtnClick(Utils.castParam(p0, "doClick", 0, "onYouTubeBtnClick", 0, MaterialButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_vaultBlog, "method 'onVaultBlogBtnClick'");
    vaultBlogButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVaultBlogBtnClick(Utils.castParam(p0, "doClick", 0, "onVaultBlogBtnClick", 0, MaterialButton.class));
      }
    });
  }

  @Override
  public void unbind() {
    SocialsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the listeners, so any later call to unbind fails at the check
    // above.
    this.target = null;

    // Removing each listener drops the reference to the fragment that the anonymous listener
    // holds, and the view fields are then cleared.
    facebookButton.setOnClickListener(null);
    facebookButton = null;
    linkedinButton.setOnClickListener(null);
    linkedinButton = null;
    twitterButton.setOnClickListener(null);
    twitterButton = null;
    youTubeButton.setOnClickListener(null);
    youTubeButton = null;
    vaultBlogButton.setOnClickListener(null);
    vaultBlogButton = null;
  }
}

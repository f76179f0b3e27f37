/*
 * Connects FolderInfoFragment's @BindView fields and @OnClick methods to the views of its inflated
 * layout, following ButterKnife's binding pattern. The constructor looks up each required view,
 * casts it to the field's type and attaches debouncing click listeners. These listeners call
 * favourite, changeState, folderMenu and onPropertiesBtnClick. unbind reverses this: it nulls the
 * fields, detaches the listeners, and throws if called a second time.
 */
package com.evrinex.vaultmobile.ui.folder_info;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.evrinex.vaultmobile.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FolderInfoFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null target marks the bindings as already cleared.
     */
    private FolderInfoFragment target;

    /**
     * The clicked views are kept only so that unbind can detach their listeners.
     */
    private View favouriteView;
    private View stateView;
    private View moreView;
    private View propertiesView;

    public FolderInfoFragment_ViewBinding(FolderInfoFragment target, View source) {
        this.target = target;

        // The description string goes into the exception ButterKnife throws when the view is
        // missing or has the wrong type.
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
        target.mTvUserProperties = Utils.findRequiredViewAsType(source, R.id.tv_user_properties, "field 'mTvUserProperties'", TextView.class);
        target.mLayoutUser = Utils.findRequiredViewAsType(source, R.id.layout_user, "field 'mLayoutUser'", LinearLayout.class);
        target.mUserPropertiesContainer = Utils.findRequiredViewAsType(source, R.id.container_user_properties, "field 'mUserPropertiesContainer'", MaterialCardView.class);
        target.mTvSystemProperties = Utils.findRequiredViewAsType(source, R.id.tv_system_properties, "field 'mTvSystemProperties'", TextView.class);
        target.mLayoutSystem = Utils.findRequiredViewAsType(source, R.id.layout_system, "field 'mLayoutSystem'", LinearLayout.class);
        target.mSystemPropertiesContainer = Utils.findRequiredViewAsType(source, R.id.container_system_properties, "field 'mSystemPropertiesContainer'", MaterialCardView.class);

        // One lookup serves both the mFavourite field and the favourite click handler.
        View view = Utils.findRequiredView(source, R.id.cmd_fav, "field 'mFavourite' and method 'favourite'");
        target.mFavourite = Utils.castView(view, R.id.cmd_fav, "field 'mFavourite'", ImageButton.class);
        favouriteView = view;
        // The debouncing listener suppresses rapid repeated clicks, so one tap triggers a single
        // call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.favourite();
            }
        });

        view = Utils.findRequiredView(source, R.id.cmd_state, "field 'mState' and method 'changeState'");
        target.mState = Utils.castView(view, R.id.cmd_state, "field 'mState'", Chip.class);
        stateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.changeState();
            }
        });

        // cmd_more has no field, only a click handler.
        view = Utils.findRequiredView(source, R.id.cmd_more, "method 'folderMenu'");
        moreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The clicked view is passed on so the popup menu can anchor to it.
                target.folderMenu(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_properties, "method 'onPropertiesBtnClick'");
        propertiesView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPropertiesBtnClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        FolderInfoFragment target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clearing target first marks the bindings as released before the fields are nulled.
            this.target = null;

            target.mProgressBar = null;
            target.mTvUserProperties = null;
            target.mLayoutUser = null;
            target.mUserPropertiesContainer = null;
            target.mTvSystemProperties = null;
            target.mLayoutSystem = null;
            target.mSystemPropertiesContainer = null;
            target.mFavourite = null;
            target.mState = null;

            // Detaching the listeners stops clicks from reaching a fragment whose view is gone.
            favouriteView.setOnClickListener(null);
            favouriteView = null;
            stateView.setOnClickListener(null);
            stateView = null;
            moreView.setOnClickListener(null);
            moreView = null;
            propertiesView.setOnClickListener(null);
            propertiesView = null;
        }
    }
}

/*
 * Shows three switches that mirror boolean view options and writes each toggle straight back
 * through AdvancedSettingsViewModel. onCreateView binds the views and attaches one shared
 * listener. onActivityCreated fetches the activity-scoped view model and seeds the switches from
 * it. onDestroyView detaches the listeners before the bindings are cleared, so the switches are
 * only live between those two calls.
 */
package com.evrinex.vaultmobile.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;
import com.google.android.material.switchmaterial.SwitchMaterial;

public class AdvancedSettingsFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {

    private Unbinder unbinder;
    private AdvancedSettingsViewModel viewModel;

    @BindView(R.id.switch_thumbnails)
    SwitchMaterial mSwitchThumbnails;
    @BindView(R.id.switch_subfolders)
    SwitchMaterial mSwitchSubfolders;
    @BindView(R.id.switch_visualization)
    SwitchMaterial mSwitchVisualization;
    @BindView(R.id.layout_thumbnailsMessage)
    LinearLayout mThumbnailsMessage;
    @BindView(R.id.tv_visualization)
    TextView mVisualizationMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View res = inflater.inflate(R.layout.fragment_advanced_settings, container, false);
        unbinder = ButterKnife.bind(this, res);
        // onCheckedChanged dereferences viewModel, which is assigned only later in
        // onActivityCreated, so a switch change must not be dispatched before that has run.
        mSwitchThumbnails.setOnCheckedChangeListener(this);
        mSwitchSubfolders.setOnCheckedChangeListener(this);
        mSwitchVisualization.setOnCheckedChangeListener(this);
        return res;
    }

    @Override
    public void onDestroyView() {
        // Listeners are detached while the switch fields are still bound; after unbind those
        // fields are null.
        mSwitchThumbnails.setOnCheckedChangeListener(null);
        mSwitchSubfolders.setOnCheckedChangeListener(null);
        mSwitchVisualization.setOnCheckedChangeListener(null);
        // unbind nulls every @BindView field, so nothing may touch the switches or message views
        // again until the next onCreateView.
        unbinder.unbind();
        unbinder = null;
        super.onDestroyView();
    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean checked) {
        int id = v.getId();
        // Matching is by view id, not by instance, so the three switches need distinct ids in
        // fragment_advanced_settings or the first matching branch wins.
        if (id == mSwitchThumbnails.getId()) {
            viewModel.setThumbnailsEnabled(checked);
        } else if (id == mSwitchSubfolders.getId()) {
            viewModel.setSubfoldersEnabled(checked);
        } else if (id == mSwitchVisualization.getId()) {
            viewModel.setVisualizationEnabled(checked);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to the activity, so the same instance is shared with any other fragment of that
        // activity that requests it; App.getComponent() acts as the factory.
        viewModel = ViewModelProviders.of(getActivity(), App.getComponent()).get(AdvancedSettingsViewModel.class);

        // When a stored value differs from the layout default, setChecked fires onCheckedChanged,
        // which writes that same value back to the preferences.
        mSwitchThumbnails.setChecked(viewModel.getThumbnailsEnabled());
        mSwitchSubfolders.setChecked(viewModel.getSubfoldersEnabled());
        mSwitchVisualization.setChecked(viewModel.getVisualizationEnabled());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}

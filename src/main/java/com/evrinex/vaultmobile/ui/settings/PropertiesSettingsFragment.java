/*
 * Settings screen whose buttons open property-choosing dialogs. When the activity is created, it
 * fetches the activity-scoped QrPropertiesViewModel and asks it to load file, item and
 * change-order properties. That instance is shared with anything else in the activity that
 * requests it. Each click shows ChoosePropertiesDialog or ChoosePropertyDialog on the parent
 * fragment manager with a fixed integer. Binding happens in onCreateView and is undone in
 * onDestroyView.
 */
package com.evrinex.vaultmobile.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ui.settings.ChooseProperties.ChoosePropertiesDialog;
import com.google.android.material.button.MaterialButton;

public class PropertiesSettingsFragment extends Fragment {
    private Unbinder unbinder;
    /**
     * Used only to trigger the three loads; the fragment never reads from it afterwards.
     */
    private QrPropertiesViewModel propertiesViewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View res = inflater.inflate(R.layout.fragment_properties_settings, container, false);
        // This fragment has no @BindView fields; binding exists only to wire the @OnClick methods
        // to their buttons.
        unbinder = ButterKnife.bind(this, res);
        return res;
    }

    @Override
    public void onDestroyView() {
        // Removes the button listeners, so a click after the view is destroyed cannot reach this
        // fragment.
        unbinder.unbind();
        unbinder = null;
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final ViewModelProvider factory =
                ViewModelProviders.of(getActivity(), App.getComponent());
        propertiesViewModel = factory.get(QrPropertiesViewModel.class);
        // All three loads run on every activity creation, including recreation, because there is
        // no savedInstanceState check here as there is in SettingsFragment.
        propertiesViewModel.loadFileProperties();
        propertiesViewModel.loadItemProperties();
        propertiesViewModel.loadChangeOrderProperties();
    }

    /**
     * Each dialog receives only getParentFragmentManager() and a fixed integer, so that integer is all that tells the
     * buttons apart.
     */
    @OnClick(R.id.btn_fileProps)
    public void onFilePropertiesClick(MaterialButton button) {
        ChoosePropertiesDialog.showFromManager(getParentFragmentManager(), 11);
    }

    @OnClick(R.id.btn_itemProps)
    public void onItemPropertiesClick(MaterialButton button) {
        ChoosePropertiesDialog.showFromManager(getParentFragmentManager(), 33);
    }

    @OnClick(R.id.btn_fileProperty)
    public void onFilePropertyClick(MaterialButton button) {
        // ChoosePropertyDialog is shown through its newInstance factory, which takes the manager
        // directly, unlike the showFromManager calls used for the plural dialog.
        ChoosePropertyDialog.newInstance(getParentFragmentManager(), 11);
    }

    @OnClick(R.id.btn_itemProperty)
    public void onItemPropertyClick(MaterialButton button) {
        ChoosePropertyDialog.newInstance(getParentFragmentManager(), 22);
    }

    @OnClick(R.id.btn_folderProps)
    public void onFolderPropertiesClick(MaterialButton button) {
        ChoosePropertiesDialog.showFromManager(getParentFragmentManager(), 22);
    }

    @OnClick(R.id.btn_changeOrderProps)
    public void onChangeOrderProperties(MaterialButton button) {
        ChoosePropertiesDialog.showFromManager(getParentFragmentManager(), 44);
    }

    @OnClick(R.id.btn_changeOrderProperty)
    public void onChangeOrderPropertyClick(MaterialButton button) {
        ChoosePropertyDialog.newInstance(getParentFragmentManager(), 33);
    }
}

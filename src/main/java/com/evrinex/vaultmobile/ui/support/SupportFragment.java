/*
 * Presents a help button, a problem-report button and a usage-report switch. Each button opens a
 * URL from the activity-scoped settings view model with an ACTION_VIEW intent. The switch writes
 * its state to the view model and shows an explanatory text only while it is on. ButterKnife binds
 * the views in onCreateView, where the fragment also registers itself as the switch listener, and
 * onActivityCreated then fetches the view model and sets the switch from its stored value.
 */
package com.evrinex.vaultmobile.ui.support;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ui.settings.VaultSettingsViewModel;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

public class SupportFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {

    private VaultSettingsViewModel viewModel;

    /**
     * Filled by the binding class during ButterKnife.bind and set back to null by unbind.
     */
    @BindView(R.id.switch_usageReports)
    SwitchMaterial mSwitchUsageReports;

    @BindView(R.id.tv_usageReports)
    TextView mUsageReportsMessage;

    private Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_support, container, false);
        // Bind UI elements
        unbinder = ButterKnife.bind(this, rootView);
        // Registered after binding, so the switch field is already set; it is removed in
        // onDestroyView before unbinding clears the field.
        mSwitchUsageReports.setOnCheckedChangeListener(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Must come before unbind, which sets the switch field to null.
        mSwitchUsageReports.setOnCheckedChangeListener(null);
        // Clear bindings
        unbinder.unbind();
        unbinder = null;
        super.onDestroyView();
    }

    @OnClick({R.id.btn_autodeskHelp})
    public void onAutoDeskHelpBtnClick(MaterialButton btnAutodeskHelp) {
        // The help button opens the feedback URL from the external links.
        String autoDeskHelpUrl = viewModel.getExternalLinks().getFeedbackComUrl();
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(autoDeskHelpUrl));
        startActivity(i);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Handle click on usage report switch
        if (buttonView.getId() == mSwitchUsageReports.getId()) {
            // The message is visible only while reporting is on, the same rule used when syncing
            // in onActivityCreated.
            mUsageReportsMessage.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            viewModel.setUsageReports(isChecked);
        }
    }

    @OnClick({R.id.btn_reportProblem})
    public void onReportProblemBtnClick(MaterialButton btnReportProblem) {
        // Same flow as the help button, using the problem-report URL.
        String reportProblemUrl = viewModel.getExternalLinks().getReportProblemUrl();
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(reportProblemUrl));
        startActivity(i);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The view model must be assigned before setChecked below. The listener is already
        // registered, and setChecked calls onCheckedChanged when the value changes, which writes
        // back to the view model.
        viewModel = ViewModelProviders.of(getActivity(), App.getComponent()).get(VaultSettingsViewModel.class);

        // Set title
        getActivity().setTitle(R.string.title_settings);

        // sync switch status
        mSwitchUsageReports.setChecked(viewModel.isUsageReportsEnabled());
        // Set explicitly because setChecked notifies the listener only when the checked state
        // actually changes.
        mUsageReportsMessage.setVisibility(viewModel.isUsageReportsEnabled() ? View.VISIBLE : View.GONE);

        // A null saved state means a fresh open, so onScreenOpened runs once per visit and not on
        // each recreation.
        if (savedInstanceState == null) {
            viewModel.onScreenOpened();
        }
    }

}

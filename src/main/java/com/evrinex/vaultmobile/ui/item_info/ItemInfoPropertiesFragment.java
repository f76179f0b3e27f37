/*
 * Shows an item's properties in three card sections fed by the shared ItemInfoViewModel: a fixed
 * set of mandatory properties with a latest-version line, user properties, and system properties.
 * Views are bound by ButterKnife in onCreateView and released in onDestroyView. The view model is
 * fetched from the parent fragment in onActivityCreated, and its two observers are tied to the
 * view lifecycle. Each update clears its layouts and rebuilds the rows, and an empty user or
 * system group hides both its heading and its card.
 */
package com.evrinex.vaultmobile.ui.item_info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;
import com.google.android.material.card.MaterialCardView;

import app.docmodel.ItemType;
import app.docmodel.PropertyValue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ui.PropertyRow;

public class ItemInfoPropertiesFragment extends Fragment {

    @BindView(R.id.tv_user_properties)
    TextView              mTvUserProperties;
    @BindView(R.id.layout_user)
    LinearLayout          mLayoutUser;
    @BindView(R.id.container_user_properties)
    MaterialCardView      mUserPropertiesContainer;
    @BindView(R.id.tv_system_properties)
    TextView              mTvSystemProperties;
    @BindView(R.id.layout_system)
    LinearLayout          mLayoutSystem;
    @BindView(R.id.container_system_properties)
    MaterialCardView      mSystemPropertiesContainer;
    @BindView(R.id.layout_mandatory)
    LinearLayout          mLayoutMandatory;
    @BindView(R.id.container_mandatory_properties)
    MaterialCardView      mMandatoryPropertiesContainer;
    @BindView(R.id.tv_version)
    TextView              mVersionTextView;

    private Unbinder            unbinder;
    private ItemInfoViewModel   viewModel;
    /**
     * System names of the properties shown in the mandatory card. The order of this list is the
     * order the rows appear in, whatever order the values arrive in.
     */
    private final List<String>  mandatoryPropertyNames = Arrays.asList("Title(Item,CO)", "Description(Item,CO)", "LastModifiedUserName", "ModDate", "Comment");

    public static ItemInfoPropertiesFragment newInstance() {
        return new ItemInfoPropertiesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_info_properties, container, false);
        // The returned Unbinder is kept so onDestroyView can null the bound view fields again.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Must run before super.onDestroyView and only once per bind; a second unbind throws.
        unbinder.unbind();
        unbinder = null;
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Scoping to the parent fragment makes this the same ViewModel instance the sibling tabs
        // and the parent use, so getParentFragment must not be null here.
        viewModel = ViewModelProviders.of(getParentFragment(), App.getComponent()).get(ItemInfoViewModel.class);
        observeViewModel();
    }

    private void observeViewModel() {
        // Observers use the view lifecycle, so no callback touches the bound views after
        // onDestroyView has cleared them.
        viewModel.getPropertiesLiveData().observe(getViewLifecycleOwner(), this::showMandatoryProperties);
        viewModel.getUserPropertiesLiveData().observe(getViewLifecycleOwner(), this::showUserAndSystemProperties);
    }

    private void updatePropertySectionVisibility(int userPropertiesCount, int systemPropertiesCount) {
        // A zero count hides the heading and the card together, so an item with only flagged
        // properties shows the system section alone.
        if(userPropertiesCount == 0) {
            mTvUserProperties.setVisibility(View.GONE);
            mUserPropertiesContainer.setVisibility(View.GONE);
        } else {
            mTvUserProperties.setVisibility(View.VISIBLE);
            mUserPropertiesContainer.setVisibility(View.VISIBLE);
        }

        if(systemPropertiesCount == 0) {
            mTvSystemProperties.setVisibility(View.GONE);
            mSystemPropertiesContainer.setVisibility(View.GONE);
        } else {
            mTvSystemProperties.setVisibility(View.VISIBLE);
            mSystemPropertiesContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Needs the mandatory property definitions to be set before the values arrive;
     * loadItemProperties in the ViewModel sets them first. Values whose propDefId has no
     * definition are skipped. If two values share a wanted system name, the later one replaces the
     * earlier in the map.
     */
    private void showMandatoryProperties(List<PropertyValue> propertyRows) {
        Map<String, ItemType> propDefIds = new HashMap<>();
        for (ItemType itemType: viewModel.getMandatoryPropertiesLiveData().getValue()) {
            propDefIds.put(itemType.id, itemType);
        }

        // Clearing first keeps rows from a previous item or a repeated update from piling up.
        mLayoutMandatory.removeAllViews();
        String isLatestVersionValue = "";
        Map<String, PropertyRow> mandatoryPropertyRows = new HashMap<>();

        for (int i = 0; i < propertyRows.size(); i++) {

            PropertyValue property = propertyRows.get(i);
            ItemType itemType = propDefIds.get(property.propDefId);
            if (itemType == null) {
                continue;
            }
            // The LatestVersion value is read even though it is not in the mandatory list, because
            // it only drives the version line.
            if (itemType.sysName.equals("LatestVersion")) {
                isLatestVersionValue = property.value;
            }

            if (mandatoryPropertyNames.contains(itemType.sysName)) {
                PropertyRow row = new PropertyRow(property, itemType);
                mandatoryPropertyRows.put(itemType.sysName, row);
            }
        }

        // Add version
        if (Boolean.parseBoolean(isLatestVersionValue)) {
            // Boolean.parseBoolean is true only for "true" in any letter case, so a missing or
            // other value shows the not-latest text in the error color.
            mVersionTextView.setText(R.string.tv_latest_version);
            mVersionTextView.setTextColor(getResources().getColor(R.color.secondaryText));
        } else {
            mVersionTextView.setText(R.string.tv_not_latest_version);
            mVersionTextView.setTextColor(getResources().getColor(R.color.design_default_color_error));
        }

        // Add properties
        for (String propertyName : mandatoryPropertyNames) {
            // Names with no matching value are skipped, so the card can show fewer than five rows.
            if (mandatoryPropertyRows.get(propertyName) != null) {
                mandatoryPropertyRows.get(propertyName).addTo(mLayoutMandatory);
            }

        }
    }

    /**
     * Flagged rows go to the system layout and the rest to the user layout, keeping the order of
     * the list, which the ViewModel has already sorted.
     */
    private void showUserAndSystemProperties(List<PropertyRow> propertyRows) {
        mLayoutUser.removeAllViews();
        mLayoutSystem.removeAllViews();

        int systemPropertiesCount  = 0;
        int userPropertiesCount = 0;

        for (int i = 0; i < propertyRows.size(); i++) {

            PropertyRow row = propertyRows.get(i);

            LinearLayout propertiesLayout;
            if (row.isFlagged()) {
                systemPropertiesCount++;
                propertiesLayout = mLayoutSystem;
            } else {
                userPropertiesCount++;
                propertiesLayout = mLayoutUser;
            }

            row.addTo(propertiesLayout);
        }

        // For example three flagged rows and none unflagged give counts 0 and 3, hiding the user
        // section and showing the system one.
        updatePropertySectionVisibility(userPropertiesCount, systemPropertiesCount);
    }
}

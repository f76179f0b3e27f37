/*
 * Shows a file's properties in three cards: a fixed mandatory set in a set order with a
 * latest-version label, and user and system rows split by a flag. Everything is read from the view
 * model of the parent fragment. Two live sources are observed for as long as the view exists: raw
 * property values, matched to property definitions by id, and ready-made rows. The view fields are
 * bound in onCreateView and released in onDestroyView, and the observers touch the views only
 * within that window.
 */
package com.evrinex.vaultmobile.ui.file_info;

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

public class FileInfoPropertiesFragment extends Fragment {
  @BindView(R.id.layout_mandatory)
  LinearLayout mLayoutMandatory;
  @BindView(R.id.container_mandatory_properties)
  MaterialCardView mMandatoryPropertiesContainer;
  @BindView(R.id.tv_user_properties)
  TextView mTvUserProperties;
  @BindView(R.id.layout_user)
  LinearLayout mLayoutUser;
  @BindView(R.id.container_user_properties)
  MaterialCardView mUserPropertiesContainer;
  @BindView(R.id.tv_system_properties)
  TextView mTvSystemProperties;
  @BindView(R.id.layout_system)
  LinearLayout mLayoutSystem;
  @BindView(R.id.container_system_properties)
  MaterialCardView mSystemPropertiesContainer;
  @BindView(R.id.tv_version)
  TextView mVersionTextView;

  private FileInfoViewModel viewModel;
  private Unbinder unbinder;

  /**
   * Rebuilds the mandatory card from scratch on each update. Definitions come from the view
   * model's current property list, so an update that arrives while that list is null leaves the
   * card empty and the version label unchanged.
   */
  private void showMandatoryProperties(List<PropertyValue> propertyValues) {
    mLayoutMandatory.removeAllViews();

    List<ItemType> properties = this.viewModel.getProperties().getValue();
    if (properties == null) {
      return;
    }
    // Indexes definitions by id; if two definitions share an id, the last one is kept.
    Map<String, ItemType> itemTypeMap = new HashMap<>();
    for (ItemType item : properties) {
      itemTypeMap.put(item.id, item);
    }

    Map<String, PropertyRow> mandatoryRows = new HashMap<>();

    // Stays empty unless a LatestVersion value is found. parseBoolean gives false for anything but
    // a case-insensitive "true", so a missing value shows the not-latest label.
    String lastVer = "";
    for (int i = 0; i < propertyValues.size(); ++i) {
      PropertyValue propVal = propertyValues.get(i);
      ItemType t = itemTypeMap.get(propVal.propDefId);
      if (t == null) {
        // item type not found
        continue;
      }

      // The version flag is read before the mandatory filter, so it counts even though
      // LatestVersion is not itself a mandatory row.
      if (t.sysName.equals("LatestVersion")) {
        lastVer = propVal.value;
      }

      if (!mandatoryPropertyNames.contains(t.sysName)) {
        continue;
      }

      PropertyRow row = new PropertyRow(propVal, t);
      // Keyed by system name, so if two values share a mandatory name, the later one replaces the
      // earlier.
      mandatoryRows.put(t.sysName, row);
    }

    if (Boolean.parseBoolean(lastVer)) {
      mVersionTextView.setText(R.string.tv_latest_version);
      mVersionTextView.setTextColor(getResources().getColor(R.color.secondaryText));
    } else {
      mVersionTextView.setText(R.string.tv_not_latest_version);
      mVersionTextView.setTextColor(getResources().getColor(R.color.design_default_color_error));
    }

    // Walking the name list rather than the values fixes the display order to CreateUserName,
    // ModDate, Comment, whatever order the values arrive in; names with no value are skipped.
    for (String mandatoryPropertyName : mandatoryPropertyNames) {
      PropertyRow row = mandatoryRows.get(mandatoryPropertyName);
      if (row == null) {
        continue;
      }

      row.addTo(mLayoutMandatory);
    }
  }

  /**
   * Flagged rows go to the system card and the rest to the user card; for example, five rows with
   * two flagged give 3 user and 2 system.
   */
  private void showUserAndSystemProperties(List<PropertyRow> rows) {
    mLayoutUser.removeAllViews();
    mLayoutSystem.removeAllViews();

    int userPropertiesCount = 0;
    for (PropertyRow row : rows) {
      LinearLayout layout;
      if (row.isFlagged()) {
        layout = mLayoutSystem;
      }
      else {
        layout = mLayoutUser;
        ++userPropertiesCount;
      }

      row.addTo(layout);
    }

    updatePropertyVisibility(userPropertiesCount, rows.size() - userPropertiesCount);
  }

  public static FileInfoPropertiesFragment newInstance() {
    FileInfoPropertiesFragment fragment = new FileInfoPropertiesFragment();
    return fragment;
  }

  // Names of the mandatory properties, in display order
  private final List<String> mandatoryPropertyNames = Arrays.asList(
          "CreateUserName",
          "ModDate",
          "Comment");

  /**
   * Observing with the view lifecycle owner stops the observers when the view is destroyed, so
   * they are not stacked when the view is recreated.
   */
  private void observeProperties() {
    viewModel.getPropertyValues().observe(getViewLifecycleOwner(), this::showMandatoryProperties);

    viewModel.getCombinedProperties().observe(getViewLifecycleOwner(), this::showUserAndSystemProperties);
  }

  /**
   * Hides a section's heading and card together when it has no rows, so an empty section leaves no
   * blank card.
   */
  private void updatePropertyVisibility(int userPropertiesCount, int systemPropertiesCount) {
    if (userPropertiesCount == 0) {
      mTvUserProperties.setVisibility(View.GONE);
      mUserPropertiesContainer.setVisibility(View.GONE);
    } else {
      mTvUserProperties.setVisibility(View.VISIBLE);
      mUserPropertiesContainer.setVisibility(View.VISIBLE);
    }

    if (systemPropertiesCount == 0) {
      mTvSystemProperties.setVisibility(View.GONE);
      mSystemPropertiesContainer.setVisibility(View.GONE);
    } else {
      mTvSystemProperties.setVisibility(View.VISIBLE);
      mSystemPropertiesContainer.setVisibility(View.VISIBLE);
    }
  }

  // ------- Create Fragment Lifecycle -------
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    // The view model is keyed to the parent fragment, so this page shares one instance with it.
    // This runs after onCreateView, when the bound views already exist.
    super.onActivityCreated(savedInstanceState);

    // Obtain ViewModel from fragment owner
    viewModel = ViewModelProviders.of(getParentFragment(), App.getComponent()).get(FileInfoViewModel.class);

    // load data
    observeProperties();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.fragment_file_info_properties, container, false);
    unbinder = ButterKnife.bind(this, view);

    return view;
  }

  @Override
  public void onDestroyView() {
    // Releases the bound views before the view hierarchy is destroyed; the observers tied to the
    // view lifecycle stop at the same point.
    unbinder.unbind();

    unbinder = null;
    super.onDestroyView();
  }
}

/*
 * Splits the view model's property rows into two cards, system rows (flagged) and user rows, and
 * hides any card that has no rows. The view model comes from the parent fragment's scope and is
 * observed on the view lifecycle. Each emission clears both containers and re-adds every row, and
 * the per-group counts decide which card is shown.
 */
package com.evrinex.vaultmobile.ui.eco_info;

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

import java.util.List;

import app.ui.PropertyRow;

public class EcoInfoPropertiesFragment extends Fragment {

	private EcoInfoViewModel viewModel;
	private Unbinder binding;
	@BindView(R.id.layout_user)
	LinearLayout mLayoutUser;
	@BindView(R.id.layout_system)
	LinearLayout mLayoutSystem;
	@BindView(R.id.tv_user_properties)
	TextView mTvUserProperties;
	@BindView(R.id.container_user_properties)
	MaterialCardView mUserPropertiesContainer;
	@BindView(R.id.tv_system_properties)
	TextView mTvSystemProperties;
	@BindView(R.id.container_system_properties)
	MaterialCardView mSystemPropertiesContainer;

	public EcoInfoPropertiesFragment() {
	}

	public static EcoInfoPropertiesFragment newInstance() {
		return new EcoInfoPropertiesFragment();
	}

	/**
	 * Clears both containers first, so each emission replaces the rows instead of appending to
	 * them. The list is iterated directly, so it must be non-null.
	 */
	private void showProperties(List<PropertyRow> properties) {
		mLayoutUser.removeAllViews();
		mLayoutSystem.removeAllViews();

		int numUserProps = 0;
		for (PropertyRow property : properties) {
			LinearLayout container;
			// Flagged rows go to the system card, and every other row goes to the user card.
			if (property.isFlagged()) {
				container = mLayoutSystem;
			} else {
				container = mLayoutUser;
				numUserProps += 1;
			}
			property.addTo(container);
		}

		// The system count is derived rather than counted. For example, 5 rows with 2 unflagged
		// give 2 user rows and 3 system rows.
		int numSystemProps = properties.size() - numUserProps;
		updateSectionVisibility(numUserProps, numSystemProps);
	}

	/**
	 * Each header and its card are toggled together, so a header never appears over an empty card.
	 */
	private void updateSectionVisibility(int countUser, int countSystem) {
		if (countUser == 0) {
			mTvUserProperties.setVisibility(View.GONE);
			mUserPropertiesContainer.setVisibility(View.GONE);
		} else {
			mTvUserProperties.setVisibility(View.VISIBLE);
			mUserPropertiesContainer.setVisibility(View.VISIBLE);
		}
		if (countSystem == 0) {
			mTvSystemProperties.setVisibility(View.GONE);
			mSystemPropertiesContainer.setVisibility(View.GONE);
		} else {
			mTvSystemProperties.setVisibility(View.VISIBLE);
			mSystemPropertiesContainer.setVisibility(View.VISIBLE);
		}
	}

	private void observeViewModel() {
		viewModel.getFileItems().observe(getViewLifecycleOwner(), this::showProperties);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_change_order_info_properties, container,
				false);
		binding = ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onDestroyView() {
		binding.unbind();
		binding = null;
		super.onDestroyView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The parent fragment's scope gives the same view model instance as the parent, so
		// getParentFragment must be non-null.
		viewModel = ViewModelProviders.of(getParentFragment(), App.getComponent())
				.get(EcoInfoViewModel.class);

		observeViewModel();
	}
}

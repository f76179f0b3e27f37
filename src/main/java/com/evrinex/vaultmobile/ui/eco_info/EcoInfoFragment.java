/*
 * Hosts the detail screen for one change-order Request. The screen has a three-tab pager, a state
 * chip, a favourite star, a progress bar, a comments area and an overflow menu. The Request
 * arrives serialized in the arguments and is read in onCreate. It is loaded into the
 * fragment-scoped view model once, in onActivityCreated, after which LiveData observers drive the
 * widgets. Clicks and dialog callbacks call back into the view model. View-tied objects (pager
 * adapter, tab listener, state row, analytics subscription) are created with the view and released
 * in onDestroyView.
 */
package com.evrinex.vaultmobile.ui.eco_info;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ui.admin.UserInfoDialog;
import com.evrinex.vaultmobile.ui.settings.ChooseProperties.ChoosePropertiesDialog;
import com.google.android.material.chip.Chip;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import app.docmodel.Request;
import app.ui.DeleteConfirmDialog;
import app.ui.EcoRow;
import app.ui.TabLayoutUtils;

import analytics.Analytics;

import io.reactivex.disposables.CompositeDisposable;

public class EcoInfoFragment extends Fragment
		implements PopupMenu.OnMenuItemClickListener, EcoRow.EcoListener,
		ChangeEcoStateDialog.OnStateSelectedListener,
		DeleteConfirmDialog.ConfirmListener, ChoosePropertiesDialog.RefreshListener {

	private EcoInfoViewModel viewModel;
	private Unbinder binding;
	@BindView(R.id.progressBar)
	ProgressBar mProgressBar;
	@BindView(R.id.changeOrderInfo_viewPager)
	ViewPager mViewPager;
	@BindView(R.id.tabs)
	TabLayout mTabLayout;
	@BindView(R.id.cmd_fav)
	ImageButton mFavourite;
	@BindView(R.id.cmd_state)
	Chip mState;
	@BindView(R.id.comments_container)
	FrameLayout mCommentsContainer;
	@BindView(R.id.btn_properties)
	ImageButton mPropertiesBtn;
	private ChangeOrderPagerAdapter pagerAdapter;
	/**
	 * Holds the row currently shown as the state; its listener points back at this fragment until
	 * it is replaced or the view is destroyed.
	 */
	private EcoRow stateSelector;
	private Request changeOrder;
	private TabLayout.OnTabSelectedListener tabListener;
	/**
	 * Holds subscriptions tied to the view; it is cleared, not disposed, in onDestroyView, so it
	 * can be reused when the view is recreated.
	 */
	private final CompositeDisposable disposables = new CompositeDisposable();

	public EcoInfoFragment() {
		// Required empty public constructor
	}

	/**
	 * Detaches the previous row's listener before swapping, so a stale row can no longer call
	 * onEcoChanged. A null row returns early and keeps the old reference with its listener
	 * removed. The chip is hidden when the state is null or empty; otherwise it shows the state
	 * text.
	 */
	private void onStateChanged(EcoRow row) {
		if (stateSelector != null) {
			stateSelector.setListener(null);
		}
		if (row == null) {
			return;
		}

		stateSelector = row;
		stateSelector.setListener(this);
		if (getView() != null) {
			stateSelector.bindView(getView());
		}
		if (stateSelector.getState() == null || stateSelector.getState().isEmpty()) {
			mState.setVisibility(View.GONE);
		} else {
			mState.setText(stateSelector.getState());
			mState.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The order sets the pager positions: 0 is general, 1 is properties and 2 is documents. The
	 * tab listener relies on position 1 being properties.
	 */
	private ArrayList<String> getTabTitles() {
		ArrayList<String> titles = new ArrayList<>();
		Resources res = getResources();
		String tabTitle1 = res.getString(R.string.tab_general);
		String tabTitle2 = res.getString(R.string.tab_properties);
		String tabTitle3 = res.getString(R.string.tab_documents);

		titles.add(tabTitle1);
		titles.add(tabTitle2);
		titles.add(tabTitle3);

		return titles;
	}

	private void showProgress(Boolean show) {
		int visibility = show ? View.VISIBLE : View.GONE;
		mProgressBar.setVisibility(visibility);
	}

	private void showToast(int textId) {
		Toast msg = Toast.makeText(getContext(), textId, Toast.LENGTH_LONG);
		msg.setGravity(Gravity.CENTER, 0, 0);
		msg.show();
	}

	private void showError(String errorMessage) {
		UserInfoDialog.showDialog(getChildFragmentManager(), errorMessage);
	}

	/**
	 * The star is made visible even when there is no context and its image is left unchanged.
	 */
	private void updateFavouriteIcon(Boolean starred) {
		mFavourite.setVisibility(View.VISIBLE);
		if (getContext() != null) {
			mFavourite.setImageResource(
				starred ? R.drawable.ic_fav_true : R.drawable.ic_fav_false);
		}
	}

	public static EcoInfoFragment newInstance(Request changeOrder) {
		EcoInfoFragment rc = new EcoInfoFragment();
		Bundle args = new Bundle();
		// The key "changeOrder" must match the one read in onCreate.
		args.putSerializable("changeOrder", changeOrder);
		rc.setArguments(args);
		return rc;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			changeOrder = (Request) getArguments().getSerializable("changeOrder");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View viewRoot = inflater.inflate(R.layout.fragment_change_order_info, container, false);
		binding = ButterKnife.bind(this, viewRoot);

		setupTabs();
		// This runs after setupTabs because setupWithViewPager is what creates the tabs being
		// equalized.
		TabLayoutUtils.equalizeTabWidths(mTabLayout);

		// Analytics error events are shown as info dialogs while the view exists.
		disposables.add(Analytics.getInstance().getEvents().subscribe(this::showError));
		return viewRoot;
	}

	@Override
	public void onDestroyView() {
		// Releases everything created with the view before the bindings are nulled, because the
		// next steps still use mViewPager and mTabLayout.
		disposables.clear();
		mViewPager.setAdapter(null);
		pagerAdapter = null;
		mTabLayout.removeOnTabSelectedListener(tabListener);
		tabListener = null;
		if (stateSelector != null) {
			stateSelector.setListener(null);
			stateSelector = null;
		}
		binding.unbind();
		binding = null;
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	private void observeViewModel() {
		viewModel.getLoading().observe(getViewLifecycleOwner(), this::showProgress);
		viewModel.getEcoLiveData().observe(getViewLifecycleOwner(), this::onStateChanged);
		viewModel.favorites.getIsFavorite()
				.observe(getViewLifecycleOwner(), this::updateFavouriteIcon);
		viewModel.getLoading2().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
			@Override
			public void onChanged(Boolean show) {
				// The second loading flag controls whether the comments area is shown.
				mCommentsContainer.setVisibility(show ? View.VISIBLE : View.GONE);
			}
		});
	}

	/**
	 * Shows exactly one of the two notification items, depending on the subscription value. True
	 * shows only disable, false shows only enable, and null (not yet known) hides both.
	 */
	private void updateNotificationMenu(Menu menu) {
		if (viewModel == null) {
			return;
		}
		MenuItem enableItem = menu.findItem(R.id.menu_enable_notification);
		MenuItem disableItem = menu.findItem(R.id.menu_disable_notification);
		Boolean enabled = viewModel.subscriptions.getSubscribed().getValue();

		if (enabled == null) {
			enableItem.setVisible(false);
		} else if (enabled) {
			enableItem.setVisible(false);
			disableItem.setVisible(true);
			return;
		} else {
			enableItem.setVisible(true);
		}
		disableItem.setVisible(false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Scoped to this fragment, so child pages that ask their parent fragment receive this same
		// instance.
		viewModel = ViewModelProviders.of(this, App.getComponent()).get(EcoInfoViewModel.class);

		observeViewModel();

		// Loading runs only on first creation; after recreation the retained view model keeps its
		// state. stopLoading runs even when no Request was passed.
		if (savedInstanceState == null) {
			if (changeOrder != null) {
				viewModel.loadEco(changeOrder);
			}
			viewModel.stopLoading();
		}
	}

	private void setupTabs() {
		pagerAdapter = new ChangeOrderPagerAdapter(getChildFragmentManager(), getTabTitles());
		mViewPager.setAdapter(pagerAdapter);
		mTabLayout.setupWithViewPager(mViewPager);
		tabListener = new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// Position 1 is the properties tab. INVISIBLE rather than GONE keeps the button's
				// space in the layout.
				mPropertiesBtn.setVisibility(tab.getPosition() == 1 ? View.VISIBLE : View.INVISIBLE);
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
				mPropertiesBtn.setVisibility(tab.getPosition() == 1 ? View.VISIBLE : View.INVISIBLE);
			}
		};
		mTabLayout.addOnTabSelectedListener(tabListener);
	}

	@Override
	public void onStateSelected(int which, String value) {
		viewModel.changeEcoState(which, value);
	}

	@OnClick(R.id.cmd_more)
	public void changeOrderMenu(View view) {
		PopupMenu popup = new PopupMenu(view.getContext(), view);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.change_order_info_menu, popup.getMenu());
		popup.setOnMenuItemClickListener(this);
		// Menu visibility is set after inflation and before show, so the popup opens in its final
		// state.
		updateNotificationMenu(popup.getMenu());
		popup.show();
	}

	@OnClick(R.id.cmd_state)
	public void changeState() {
		if (viewModel == null) {
			return;
		}
		// An empty state list shows a toast instead of an empty dialog.
		if (viewModel.getStateNames().size() == 0) {
			showToast(R.string.toast_noAvailableStates);
		} else {
			ChangeEcoStateDialog.show(this, 0, viewModel.getStateNames());
		}
	}

	@OnClick(R.id.cmd_fav)
	public void favourite() {
		if (viewModel == null) {
			return;
		}
		// A null value means favourite status is not known yet, so the tap is ignored. Otherwise
		// true calls checkFavorite and false calls addToFavorites.
		Boolean isStar = viewModel.favorites.getIsFavorite().getValue();
		if (isStar == null){
			return;
		}
		if (isStar) {
			viewModel.favorites.checkFavorite();
		} else {
			viewModel.favorites.addToFavorites();
		}
	}

	@OnClick(R.id.btn_properties)
	public void onPropertiesBtnClick(View view){
		ChoosePropertiesDialog.showFromFragment(this, 0, 44);
	}

	@Override
	public void onPropertiesChanged() {
		if (viewModel == null) {
			return;
		}
		// After properties are changed in the dialog, the view model reloads its messages.
		viewModel.loadMessages();
	}

	@Override
	public void onEcoChanged(EcoRow data) {
		// Rebinds the changed row to the whole root view; this is skipped when the view is gone.
		View parent = getView();
		if (parent != null) {
			data.bindView(parent);
		}
	}

	@Override
	public void onConfirm2() {
		// Called after the user confirms the delete dialog opened from the menu.
		viewModel.deleteEco();
	}

	// Menu click
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Returns true only for the four handled ids; any other item returns false so it can be
		// handled elsewhere.
		switch (item.getItemId()) {
			case R.id.menu_enable_notification:
				viewModel.subscriptions.subscribe();
				return true;
			case R.id.menu_disable_notification:
				viewModel.subscriptions.unsubscribe();
				return true;
			case R.id.menu_sendLink:
				viewModel.sendLink();
				return true;
			case R.id.menu_delete:
				DeleteConfirmDialog.showDialog(this, changeOrder);
				return true;
		}
		return false;
	}
}

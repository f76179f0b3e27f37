/*
 * Shows one item revision, passed as a serializable argument, in four tabs: properties, history,
 * attachments and uses. It also shows a state chip, a favourite button and a pop-up menu of item
 * actions. ItemInfoViewModel loads the item and publishes loading, item details and favourite
 * status, which the fragment observes for the lifetime of its view. An analytics item-change
 * stream makes it reload properties when the shown item changes elsewhere. Dialog listeners feed
 * state changes, deletion and property-choice refreshes back into the view model.
 */
package com.evrinex.vaultmobile.ui.item_info;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import analytics.Analytics;

import app.browser.BrowserEntry;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ui.eco.SelectEcoDialogFragment;
import com.evrinex.vaultmobile.ui.settings.ChooseProperties.ChoosePropertiesDialog;
import com.google.android.material.chip.Chip;
import com.google.android.material.tabs.TabLayout;

import app.docmodel.ItemRevision;

import java.util.ArrayList;
import java.util.List;

import app.ui.DeleteConfirmDialog;
import app.ui.ItemCell;
import app.ui.TabLayoutUtils;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Item info : properties / history / attachments / Uses
 */
public class ItemInfoFragment extends Fragment implements PopupMenu.OnMenuItemClickListener, ChangeItemStateDialog.StateSelectionListener,
        DeleteConfirmDialog.ConfirmListener, ChoosePropertiesDialog.RefreshListener
{
    /**
     * The argument key written by newInstance and read back in onCreate.
     */
    private static final String KEY_ITEM = "item";

    // data context
    private ItemRevision item;

    private ItemInfoViewModel viewModel;

    /**
     * Recreated in setupTabs on every view creation and released in onDestroyView.
     */
    private ItemInfoPagerAdapter pagerAdapter;
    /**
     * Cleared, not disposed, in onDestroyView. A cleared CompositeDisposable still accepts the
     * subscription added when the view is created again.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private Unbinder unbinder;
    private TabLayout.OnTabSelectedListener tabListener;

    @BindView(R.id.tabs)
    TabLayout mTabLayout;

    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;

    @BindView(R.id.cmd_fav)
    ImageButton mFavourite;

    @BindView(R.id.cmd_state)
    Chip mState;
    @BindView(R.id.cmd_unit)
    Chip mUnitChip;

    @BindView(R.id.btn_properties)
    ImageButton mPropertiesBtn;

    @BindView(R.id.itemInfo_viewPager)
    ViewPager mViewPager;

    /**
     * The four titles are passed to the pager adapter in this order. Position 0, properties, is
     * the tab that shows the properties button.
     */
    private ArrayList<String> getTabTitles()
    {
        ArrayList<String> tabTitles = new ArrayList<>();
        Resources res = getResources();
        String tabProperties = res.getString(R.string.tab_properties);
        String tabHistory = res.getString(R.string.tab_history);
        String tabAttachments = res.getString(R.string.tab_attachments);
        String tabItemUses = res.getString(R.string.tab_bom);

        tabTitles.add(tabProperties);
        tabTitles.add(tabHistory);
        tabTitles.add(tabAttachments);
        tabTitles.add(tabItemUses);

        return tabTitles;
    }

    public static ItemInfoFragment newInstance(ItemRevision item)
    {
        ItemInfoFragment fragment = new ItemInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_ITEM, item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if(getArguments() != null)
        {
            // item stays null when the fragment is created without arguments. onActivityCreated
            // then skips openItem.
            item = (ItemRevision) getArguments().getSerializable(KEY_ITEM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View res = inflater.inflate(R.layout.fragment_item_info, container, false);
        // The Unbinder is kept so onDestroyView can clear the bound fields.
        unbinder = ButterKnife.bind(this, res);

        // Setup pager
        setupTabs();

        TabLayoutUtils.equalizeTabWidths(mTabLayout);

        // The subscription lives as long as the view, because onDestroyView clears it.
        disposables.add(Analytics.getInstance().itemEvents.changed.asObservable().subscribe(this::onItemEvent));
        return res;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // A ViewModel scoped to this fragment survives configuration changes.
        viewModel = ViewModelProviders.of(this, App.getComponent()).get(ItemInfoViewModel.class);

        observeViewModel();

        // After a restore, the view model already holds the item, so it is opened only on first
        // creation.
        if(savedInstanceState == null && item != null)
        {
            viewModel.openItem(item);
        }
    }

    @Override
    public void onDestroyView()
    {
        // The adapter is released while the bound views still exist, before unbind sets them to
        // null.
        mViewPager.setAdapter(null);
        pagerAdapter = null;

        mTabLayout.removeOnTabSelectedListener(tabListener);
        tabListener = null;

        disposables.clear();
        unbinder.unbind();
        unbinder = null;
        super.onDestroyView();
    }

    private void setProgressVisible(Boolean visible)
    {
        // GONE removes the bar from the layout, so the space is freed when loading ends.
        int vis = visible ? View.VISIBLE : View.GONE;
        mProgressBar.setVisibility(vis);
    }

    private void applyItemDetails(ItemCell itemCell)
    {
        itemCell.refresh();

        // hasState is true for any non-null value, even an empty one. The chip below is shown only
        // for a non-empty value, and changeState depends on this flag.
        hasState = itemCell.getPropertyValue() != null;

        if(getView() != null)
        {
            itemCell.bindView(getView());
        }
        // set 'State' control
        if(itemCell.getPropertyValue() != null && !itemCell.getPropertyValue().isEmpty())
        {
            mState.setText(itemCell.getPropertyValue());
            // Consumable takes precedence over hasCanView. With neither, the chip keeps the navBar
            // colour.
            int colorId = R.color.navBar;
            if(itemCell.isConsumable())
            {
                colorId = R.color.lifecycleConsume;
            }
            else if(itemCell.hasCanView())
            {
                colorId = R.color.lifecycleObsolete;
            }
            mState.setChipBackgroundColorResource(colorId);
            mState.setVisibility(View.VISIBLE);
        }
        else
        {
            mState.setVisibility(View.GONE);
        }
    }

    private void updateFavourite(Boolean isFavorite)
    {
        // The button is shown even when there is no context. Only the icon update depends on the
        // context.
        mFavourite.setVisibility(View.VISIBLE);
        if(getContext() != null)
        {
            int resId = isFavorite ? R.drawable.ic_fav_true : R.drawable.ic_fav_false;
            mFavourite.setImageResource(resId);

        }
    }

    private void onItemEvent(BrowserEntry entry)
    {
        // item must be non-null here, since its id is read without a check. Only events for the
        // displayed item trigger a reload.
        if(entry.getId().equals(item.itemId))
        {
            viewModel.loadItemProperties();
        }
    }

    private void observeViewModel()
    {
        // Observers use the view lifecycle, so they detach in onDestroyView and are added again
        // when the view is recreated. This method runs after onCreateView, so that owner exists.
        viewModel.getLoading().observe(getViewLifecycleOwner(), this::setProgressVisible);
        viewModel.getItemLiveData().observe(getViewLifecycleOwner(), this::applyItemDetails);
        viewModel.favorites.isFavorite().observe(getViewLifecycleOwner(), this::updateFavourite);
    }

    private void updateMenu(Menu menu)
    {
        // Adding to a change order is offered only when it is not blocked, not read-only and the
        // item has no change order yet. Going to a change order needs an existing one, and delete
        // needs write access and an unlocked item.
        menu.findItem(R.id.menu_add_to_change_order).setVisible(!viewModel.isAddToChangeOrderBlocked() && !viewModel.isReadOnly() && !viewModel.hasChangeOrder());

        menu.findItem(R.id.menu_go_to_changeOrder).setVisible(viewModel.hasChangeOrder());
        menu.findItem(R.id.menu_delete).setVisible(!viewModel.isReadOnly() && !item.isLocked());
    }

    private void setupTabs()
    {
        pagerAdapter = new ItemInfoPagerAdapter(getChildFragmentManager(), getTabTitles());
        mViewPager.setAdapter(pagerAdapter);

            // Connect
        mTabLayout.setupWithViewPager(mViewPager);

            // Show/hide property/options
        tabListener = new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                // The properties button is visible only on the first tab. INVISIBLE keeps the
                // button's space so the header layout stays the same.
                int vis = tab.getPosition() == 0 ? View.VISIBLE : View.INVISIBLE;
                mPropertiesBtn.setVisibility(vis);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {
                // Reselecting a tab applies the same rule.
                int vis = tab.getPosition() == 0 ? View.VISIBLE : View.INVISIBLE;
                mPropertiesBtn.setVisibility(vis);
            }
        };
        mTabLayout.addOnTabSelectedListener(tabListener);
    }

    private void showToast(int resId)
    {
        Toast toast = Toast.makeText(getContext(), resId, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    // =============================
    // UI events
    // =============================
    private boolean hasState;

    /**
     * User selects state
     */
    @Override
    public void onStateSelected(int index)
    {
        // The selection is stored before the change is applied, and applyStateChange works on that
        // selection.
        viewModel.lifecycleState.selectState(index);
        viewModel.lifecycleState.applyStateChange();
    }

    /**
     * User click to change state
     */
    @OnClick(R.id.cmd_state)
    public void changeState()
    {
        // The view model is null if a click arrives before onActivityCreated.
        if(viewModel == null)
        {
            return;
        }

        // no change state command available
        if(!hasState)
        {
            return;
        }

        List<String> states = viewModel.lifecycleState.getStateNames();
        // An empty list shows a toast instead of an empty dialog.
        if(states.isEmpty())
        {
            showToast(R.string.toast_noAvailableStates);
            return;
        }

        ChangeItemStateDialog.show(this, 0, states);
    }

    /**
     * User click favorite button
     */
    @OnClick(R.id.cmd_fav)
    public void favourite()
    {
        if(viewModel == null)
        {
            return;
        }

        // The value is null before the view model first publishes favourite status, and the click
        // is then ignored.
        Boolean isFavorite = viewModel.favorites.isFavorite().getValue();
        if(isFavorite == null)
        {
            return;
        }

        if(isFavorite)
        {
            viewModel.favorites.removeFromFavorites();
        }
        else
        {
            viewModel.favorites.addToFavorites();
        }
    }

    @Override
    public void onPropertiesChanged()
    {
        if(viewModel == null)
        {
            return;
        }

        viewModel.loadItemProperties();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        boolean reschedule = true;
        // The handled actions return true. Any other id returns false, so the menu leaves it to
        // other handlers.
        switch(item.getItemId())
        {
        case R.id.menu_go_to_changeOrder:
            viewModel.hierarchy.loadHierarchy();
            break;
        case R.id.menu_add_to_change_order:
            SelectEcoDialogFragment.showForItem(getChildFragmentManager(), viewModel.getItem());
            break;
        case R.id.menu_delete:
            DeleteConfirmDialog.showDialog(this, this.item);
            break;
        case R.id.menu_sendLink:
            viewModel.sendItemLink();
            break;
        default:
            reschedule = false;
        }
        return reschedule;
    }

    @OnClick(R.id.cmd_more)
    public void itemMenu(View view)
    {
        PopupMenu mnu = new PopupMenu(view.getContext(), view);
        mnu.getMenuInflater().inflate(R.menu.item_info_menu, mnu.getMenu());

        mnu.setOnMenuItemClickListener(this);
        // Visibility depends on the view model's current state, so it is worked out each time the
        // menu opens.
        updateMenu(mnu.getMenu());
        mnu.show();
    }

    /**
     * Deletion confirmed: delete the item
     */
    @Override
    public void onConfirm2()
    {
        viewModel.deleteItem();
    }

    @OnClick(R.id.btn_properties)
    public void onPropertiesBtnClick(View view)
    {
        // The delete dialog calls back here only after the user confirms.
        ChoosePropertiesDialog.showFromFragment(this, 0, 33);
    }
}

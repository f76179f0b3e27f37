/*
 * Hosts a two-tab search screen: a ViewPager filled by SearchPagerAdapter and a TabLayout linked
 * to it, where each tab gets a custom view with a label and an icon. Views are bound with
 * ButterKnife in onCreateView and released, together with the adapter, in onDestroyView. Filter
 * types given to newInstance travel in the arguments and are handed to the ExtendedSearchViewModel
 * scoped to this fragment once the activity exists.
 */
package com.evrinex.vaultmobile.ui.search;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ui.search.extended.ExtendedSearchViewModel;
import com.google.android.material.tabs.TabLayout;

import filter.FilterType;

public class SearchFragment extends Fragment {

    private Unbinder unbinder;
    private SearchPagerAdapter pagerAdapter;

    @BindView(R.id.tabs)
    TabLayout mTabLayout;
    @BindView(R.id.search_viewPager)
    ViewPager mViewPager;

    /**
     * Positions 0 and 1 match the adapter's pages; any other position gives a tab with no text and
     * no icon. The view is inflated with a null parent and attached later by setCustomView.
     */
    private View createTabView(int position) {
        View tabView = LayoutInflater.from(getContext()).inflate(R.layout.content_search_custom_tab, null);
        TextView tv = tabView.findViewById(R.id.tv_tab);
        ImageView image = tabView.findViewById(R.id.iv_tab);

        Drawable icon = null;
        String label = null;

        if (position == 0) {
            label = getResources().getString(R.string.title_advanced);
            icon = getResources().getDrawable(R.drawable.ic_menu_extended);
        }

        if (position == 1) {
            label = getResources().getString(R.string.title_saved);
            icon = getResources().getDrawable(R.drawable.ic_menu_saved);
        }

        tv.setText(label);
        image.setImageDrawable(icon);

        return tabView;
    }

    private void refreshTabs() {

        // The views are bound only between onCreateView and onDestroyView.
        if (mTabLayout == null) {
            return;
        }

        // Runs after setupWithViewPager has rebuilt the tabs from the adapter, so custom views go
        // onto the tabs that exist now.
        for (int i = 0; i < mTabLayout.getTabCount(); ++i) {
            TabLayout.Tab tabG = mTabLayout.getTabAt(i);

            if (tabG == null) {
                continue;
            }

            tabG.setCustomView(null);
            tabG.setCustomView(createTabView(i));
        }
    }

    /**
     * The varargs are stored as a FilterType array under "SearchOptions", and onActivityCreated
     * reads them back with the same key and cast.
     */
    public static SearchFragment newInstance(FilterType... options) {
        SearchFragment searchFragment = new SearchFragment();

        Bundle arguments = new Bundle();
        arguments.putSerializable("SearchOptions", options);
        searchFragment.setArguments(arguments);
        return searchFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_search, container, false);

        // Binding must happen before the views are used below; the unbinder is kept for
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        // The adapter is reused while it exists. onDestroyView clears it, so a new view gets a new adapter.
        if (pagerAdapter == null) {
            pagerAdapter = new SearchPagerAdapter(getChildFragmentManager());
        }

        mViewPager.setAdapter(pagerAdapter);

        // Linking replaces the tabs with ones built from the adapter, which is why refreshTabs
        // runs after it.
        mTabLayout.setupWithViewPager(mViewPager);

        refreshTabs();

        return view;
    }

    @Override
    public void onDestroyView() {
        // The adapter is detached while mViewPager is still bound; unbind then sets the bound
        // fields to null.
        mViewPager.setAdapter(null);
        pagerAdapter = null;
        unbinder.unbind();
        unbinder = null;
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A fragment created without newInstance has null arguments, and the view model is then
        // left as it is.
        if (getArguments() != null) {
            final FilterType[] serializable = (FilterType[]) getArguments().getSerializable("SearchOptions");
            ExtendedSearchViewModel extendedSearchViewModel = ViewModelProviders.of(this, App.getComponent()).get(ExtendedSearchViewModel.class);
            extendedSearchViewModel.setItemTypes(serializable);
        }
        getActivity().setTitle(R.string.title_search);
    }
}

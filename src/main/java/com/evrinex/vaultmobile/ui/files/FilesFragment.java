/*
 * Shows a tabbed screen whose two pages, News and Saved, come from a FilesPagerAdapter driving the
 * ViewPager, with the TabLayout taking its tabs from that pager. onCreateView binds the views and
 * attaches the adapter, and onActivityCreated then fetches the activity-scoped NewsViewModel and
 * sets the activity title. onDestroyView undoes both steps in reverse order: it detaches the
 * adapter, unbinds the views and calls cancelLoading on the view model.
 */
package com.evrinex.vaultmobile.ui.files;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import app.ui.Toggleable;

/**
 * Main fragment containing files tabs
 */
public class FilesFragment extends Fragment implements Toggleable {

    /**
     * Set by ButterKnife.bind in onCreateView and set back to null by unbind in onDestroyView, so
     * these three are usable only while the view exists.
     */
    @BindView(R.id.files_tabs)
    TabLayout mTabLayout;

    @BindView(R.id.files_viewPager)
    ViewPager mViewPager;

    @BindView(R.id.files_app_bar)
    ViewGroup mAppBar;

    private Unbinder unbinder;
    private FilesPagerAdapter pagerAdapter;
    /**
     * Same NewsViewModel instance the News tab gets, because both ask the activity's provider for
     * this class; it is held here so its loading can be cancelled when this view goes away.
     */
    private NewsViewModel viewModel;

    public FilesFragment() {
        // Required empty public constructor
    }

    /**
     * The order must match FilesPagerAdapter.getItem: index 0 is News and index 1 is Saved. The
     * list size also sets the page count.
     */
    private ArrayList<String> tabTitles() {
        ArrayList<String> titles = new ArrayList<>();
        Resources res = getResources();
        titles.add(res.getString(R.string.tab_news));
        titles.add(res.getString(R.string.tab_saved));
        return titles;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_files, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        if (pagerAdapter == null) {
            // The child fragment manager keeps the tab fragments nested under this fragment rather
            // than under the activity.
            pagerAdapter = new FilesPagerAdapter(getChildFragmentManager(), tabTitles());
        }
        mViewPager.setAdapter(pagerAdapter);
        // Builds one tab for each adapter page, labelled by getPageTitle.
        mTabLayout.setupWithViewPager(mViewPager);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Detaching before the reference is dropped means the pager holds no stale adapter, and
        // the next onCreateView builds a new one.
        mViewPager.setAdapter(null);
        pagerAdapter = null;
        unbinder.unbind();
        unbinder = null;
        if (viewModel != null) {
            viewModel.cancelLoading();
            viewModel = null;
        }
        super.onDestroyView();
    }

    @Override
    public boolean isSelected() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to the activity, so the instance outlives this fragment's view and is shared with
        // NewsFragment.
        viewModel = ViewModelProviders.of(getActivity(), App.getComponent()).get(NewsViewModel.class);
        // set title
        getActivity().setTitle(R.string.title_files);
    }

}

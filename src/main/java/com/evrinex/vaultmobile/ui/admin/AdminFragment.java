/*
 * Hosts the admin screen: a RecyclerView fed by AdminAdapter, a progress bar, and buttons that
 * switch between the group list and the user list. The view model comes from the activity, and the
 * fragment's first creation starts loadGroups. The view model's loading flag drives the progress
 * bar and the users button. Picking a user photo is a round trip: pickPhoto remembers the user id
 * and opens the document picker, then onActivityResult opens the chosen image and hands it to the
 * view model for upload. ButterKnife binds the views in onCreateView, and onDestroyView releases
 * them.
 */
package com.evrinex.vaultmobile.ui.admin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class AdminFragment extends Fragment {

    private Unbinder unbinder;

    private AdminViewModel viewModel;
    private AdminAdapter adapter;
    /**
     * Set by pickPhoto and read in onActivityResult to know whose photo was picked.
     */
    private String selectedUserId;

    @BindView(R.id.progress_loading)
    ProgressBar mProgressBar;

    @BindView(R.id.rcv_admin_items)
    RecyclerView mRecyclerView;

    @BindView(R.id.btn_users)
    Button mUsersButton;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to the activity, so this fragment shares one instance with anything else that
        // asks the same activity for AdminViewModel.
        viewModel = ViewModelProviders.of(getActivity(), App.getComponent())
                .get(AdminViewModel.class);

        setupRecyclerView();
        observeLoading();

        // Loading starts only on a fresh start; after recreation the state bundle is non-null and
        // no new load is made.
        if (savedInstanceState == null) {
            viewModel.loadGroups();
        }
    }

    private void setupRecyclerView() {

        if (mRecyclerView == null) {
            return;
        }

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(manager);

        // The adapter is kept while it exists and set to null in onDestroyView, so a new view gets
        // a new adapter.
        if (adapter == null) {
            adapter = new AdminAdapter(this, viewModel);
        }

        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Request code 1 matches the one passed in pickPhoto.
        switch (requestCode) {
            // an image was picked as the photo of the selected user
            case 1:
                if (data == null) {
                    return;
                }
                try {
                    Uri selectedImage = data.getData();
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    if (viewModel == null) {
                        return;
                    }
                    if (selectedImage != null && selectedUserId != null) {
                        // openInputStream throws FileNotFoundException if the URI can't be opened;
                        // the stack trace is printed and no upload happens.
                        InputStream inputStream = activity.getContentResolver().openInputStream(selectedImage);
                        viewModel.uploadPhoto(selectedUserId, inputStream);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
        }
    }

    void pickPhoto(String userId) {
        selectedUserId = userId;
        // ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE lets the user choose any openable image from
        // the document providers.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_admin, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Must run before unbinder.unbind(), which sets mRecyclerView to null.
        mRecyclerView.setAdapter(null);
        adapter = null;

        unbinder.unbind();
        unbinder = null;

        super.onDestroyView();
    }

    /**
     * While loading, the progress bar shows and the users button is disabled. When loading ends,
     * the bar becomes invisible but keeps its space in the layout.
     */
    private void setLoading(Boolean loading) {
        mProgressBar.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
        mUsersButton.setEnabled(!loading);
    }

    private void observeLoading() {
        if (viewModel == null) {
            return;
        }
        // Observed with the view's lifecycle, so the observer stops when the view is destroyed.
        viewModel.getLoading().observe(getViewLifecycleOwner(), this::setLoading);
    }

    @OnClick(R.id.btn_users)
    public void showUsers() {
        if (viewModel == null) {
            return;
        }
        // The adapter ignores a null list, so a click before loading has finished leaves the list
        // unchanged.
        adapter.showUsers(viewModel.getUsers());
    }

    @OnClick(R.id.btn_groups)
    public void showGroups() {
        if (viewModel == null) {
            return;
        }
        adapter.showGroups(viewModel.getGroups());
    }

    @OnClick(R.id.progress_loading)
    public void cancel() {
        if (viewModel == null) {
            return;
        }
        // Tapping the progress bar cancels the running load.
        viewModel.cancelLoading();
    }
}

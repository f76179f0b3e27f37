/*
 * Shows the user's checked-out files so that a file shared into the app can be checked in as one
 * of them. Work waits until a ConnectViewModel reports a connection; only then is a
 * FileCheckinViewModel set up and given the file URI from the launching intent. Tapping a row
 * selects that file and opens a comment dialog. Entering a comment starts an upload that either
 * checks the file in and closes the screen or shows an error dialog. The adapter observes the view
 * model's file list and swaps between the list and an empty-state layout.
 */
package com.evrinex.vaultmobile.ui.browser;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.docmodel.FileInfo;
import app.ui.MessageDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class ExternalCheckinFileActivity extends AppCompatActivity implements AddCommentDialog2.OnCommentListener {
    @BindView(R.id.list_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.progress_loading)
    ProgressBar mProgressBar;
    @BindView(R.id.root_content)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.layout_unsupported)
    LinearLayout mUnsupportedLayout;
    @BindView(R.id.layout_noCheckedoutFiles)
    LinearLayout mNoCheckedoutFilesLayout;

    /**
     * The adapter is built in the constructor, so it exists before the view model and can be
     * handed to the RecyclerView and the LiveData observer without a null check.
     */
    private final FileAdapter adapter;
    /**
     * Stays null until the connection callback runs initialize, which is why the click, refresh
     * and comment handlers each check it first.
     */
    private FileCheckinViewModel viewModel;

    public ExternalCheckinFileActivity() {
        adapter = new FileAdapter();
    }

    @OnClick(R.id.progress_loading)
    public void cancel() {
        if (viewModel == null) return;
        viewModel.cancelLoading();
    }

    /**
     * This method and setLoadingVisible both drive the same progress bar, one from the connection
     * state and one from file loading, so the most recent update decides whether it shows.
     */
    private void setProgressVisible(Boolean isLoading) {
        mProgressBar.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
    }

    private void setLoadingVisible(Boolean isLoading) {
        mProgressBar.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceStateBundle) {
        super.onCreate(savedInstanceStateBundle);

        setContentView(R.layout.activity_external_checkin_file);
        ButterKnife.bind(this);

        ConnectViewModel connectViewModel = ViewModelProviders.of(this, App.getComponent()).get(ConnectViewModel.class);
        connectViewModel.getLoading().observe(this, this::setProgressVisible);

        mSwipeRefreshLayout.setOnRefreshListener(this::refreshFiles);
        // Initialization is deferred to the connect callback, so the file view model and the list
        // are only wired up once a connection exists.
        connectViewModel.connect(() -> initialize(savedInstanceStateBundle));
    }

    private void initialize(Bundle savedInstanceStateBundle) {
        viewModel = ViewModelProviders.of(this, App.getComponent()).get(FileCheckinViewModel.class);

        observeViewModel();
        setupRecyclerView();

        // The shared URI is read from the intent only on first creation; after a recreation the
        // intent is not read again.
        if (savedInstanceStateBundle == null) {
            Intent intent = getIntent();
            if (intent == null) {
                Logger.error("onCreate: intent == null");
                return;
            }
            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            // A share with no stream URI shows the unsupported layout and leaves the view model
            // without a file.
            if (uri == null) {
                mUnsupportedLayout.setVisibility(View.VISIBLE);
                return;
            }
            viewModel.setFileUri(uri);
        }
    }

    private void observeViewModel() {
        viewModel.getLoading().observe(this, this::setLoadingVisible);
        // The adapter itself is the Observer, so each new file list goes straight to onChanged.
        viewModel.getFiles().observe(this, adapter);
    }

    private void setupRecyclerView() {
        // Returns early if view binding did not fill the list view.
        if (mRecyclerView == null) return;

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onCommentEntered(String comment) {
        // A comment can arrive before initialize has run; in that case it is dropped.
        if (viewModel == null) return;

        // The first callback checks the file in, the second reports that it can't be checked in
        viewModel.uploadFromUri(
                getContentResolver(),
                () -> uploadFileAndFinish(comment),
                this::showDisableCheckinDialog
        );
    }

    /**
     * Uses the file stored by setSelectedFile in the row click, together with the entered comment,
     * and finishes the activity from the view model's completion callback.
     */
    private void uploadFileAndFinish(String comment) {
        viewModel.uploadSelectedFile(getContentResolver(), comment, this::finish);
    }

    private void showDisableCheckinDialog() {
        // Skips the dialog if one with the same tag is already shown, so repeated failures do not
        // stack dialogs.
        if (getSupportFragmentManager().findFragmentByTag(MessageDialog.TAG) == null) {
            MessageDialog.show(this, getSupportFragmentManager(), R.string.error, R.string.disable_checkin_Design_files_text);
        }
    }

    private void refreshFiles() {
        // The swipe spinner is stopped at once; the progress bar tracks the reload instead.
        mSwipeRefreshLayout.setRefreshing(false);
        if (viewModel != null) viewModel.refresh();
    }

    public class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private FileInfo file;

        public FileViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(ExternalCheckinFileActivity.this).inflate(R.layout.list_item_file, parent, false));
            itemView.setOnClickListener(this);
        }

        void bind(FileInfo file, int position) {
            View divider = itemView.findViewById(R.id.divider);
            // Hides the divider above the first row only. For example, row 0 has no divider and
            // rows 1 and up show one.
            if (divider != null) divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            this.file = file;
            // viewModel is non-null here because rows exist only after initialize has started
            // observing the file list.
            viewModel.checkinHelper.bind(file).applyTo(itemView);
        }

        @Override
        public void onClick(final View v) {
            // Ignores taps before the view model exists or before the holder has been bound to a
            // file.
            if (viewModel == null || file == null) return;
            viewModel.setSelectedFile(file);
            AddCommentDialog2.showDialog(getSupportFragmentManager(), getString(R.string.checkIn_def_comment));
        }
    }

    public class FileAdapter extends RecyclerView.Adapter<FileViewHolder> implements Observer<List<FileInfo>> {

        private final List<FileInfo> items;

        public FileAdapter() {
            items = new ArrayList<>();
        }

        @Override
        public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FileViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(FileViewHolder holder, int position) {
            FileInfo file = items.get(position);
            holder.bind(file, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onChanged(List<FileInfo> items) {
            // The list is copied into the adapter's own list, and a null list is treated as empty.
            // For example, three files show the list and hide the empty layout, while null or zero
            // files show "no checked-out files" instead.
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }
            if (this.items.isEmpty()) {
                mRecyclerView.setVisibility(View.GONE);
                mNoCheckedoutFilesLayout.setVisibility(View.VISIBLE);
            } else {
                mRecyclerView.setVisibility(View.VISIBLE);
                mNoCheckedoutFilesLayout.setVisibility(View.GONE);
            }
            notifyDataSetChanged();
        }
    }
}

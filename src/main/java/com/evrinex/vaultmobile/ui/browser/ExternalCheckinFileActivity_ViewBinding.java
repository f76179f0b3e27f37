package com.evrinex.vaultmobile.ui.browser;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.evrinex.vaultmobile.R;

import k1.b_2;
import k1.c_2;

/**
 * Only the progress bar has a click handler, so its view is the only one kept for unbind().
 */
public class ExternalCheckinFileActivity_ViewBinding implements Unbinder {
    private ExternalCheckinFileActivity target;

    private View progressView;

    public ExternalCheckinFileActivity_ViewBinding(ExternalCheckinFileActivity targetParam, View source) {
        this.target = targetParam;

        targetParam.mNoCheckedoutFilesLayout = c_2.d(source, R.id.layout_noCheckedoutFiles, "field 'mNoCheckedoutFilesLayout'", LinearLayout.class);

        View progress = c_2.c(source, R.id.progress_loading, "field 'mProgressBar' and method 'cancel'");
        targetParam.mProgressBar = c_2.b(progress, R.id.progress_loading, "field 'mProgressBar'", ProgressBar.class);
        this.progressView = progress;
        progress.setOnClickListener(new b_2() {
            @Override
            public void b(View v) {
                targetParam.cancel();
            }
        });

        targetParam.mRecyclerView = c_2.d(source, R.id.list_view, "field 'mRecyclerView'", RecyclerView.class);
        targetParam.mSwipeRefreshLayout = c_2.d(source, R.id.root_content, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        targetParam.mUnsupportedLayout = c_2.d(source, R.id.layout_unsupported, "field 'mUnsupportedLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ExternalCheckinFileActivity target = this.target;
        // Calling unbind() a second time throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mNoCheckedoutFilesLayout = null;
        target.mProgressBar = null;
        target.mRecyclerView = null;
        target.mSwipeRefreshLayout = null;
        target.mUnsupportedLayout = null;

        // Removed before the reference is dropped, since the listener captures the activity.
        this.progressView.setOnClickListener(null);
        this.progressView = null;
    }
}

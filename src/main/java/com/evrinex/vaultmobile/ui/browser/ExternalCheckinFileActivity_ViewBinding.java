/*
 * Connects five views of the check-in screen's layout to fields of ExternalCheckinFileActivity,
 * following the ButterKnife Unbinder contract. It sends progress bar clicks to the activity's
 * cancel method. The constructor binds everything at once, and unbind clears the fields and the
 * single listener.
 */
package com.evrinex.vaultmobile.ui.browser;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.evrinex.vaultmobile.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ExternalCheckinFileActivity_ViewBinding implements Unbinder {
    private ExternalCheckinFileActivity target;

    private View progressView;

    public ExternalCheckinFileActivity_ViewBinding(ExternalCheckinFileActivity targetParam, View source) {
        this.target = targetParam;

        targetParam.mNoCheckedoutFilesLayout = Utils.findRequiredViewAsType(source, R.id.layout_noCheckedoutFiles, "field 'mNoCheckedoutFilesLayout'", LinearLayout.class);

        // The progress bar is looked up once as a View, then cast and stored, so the field and the
        // cancel listener share one instance that unbind can later detach.
        View progress = Utils.findRequiredView(source, R.id.progress_loading, "field 'mProgressBar' and method 'cancel'");
        targetParam.mProgressBar = Utils.castView(progress, R.id.progress_loading, "field 'mProgressBar'", ProgressBar.class);
        this.progressView = progress;
        progress.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                targetParam.cancel();
            }
        });

        targetParam.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mRecyclerView'", RecyclerView.class);
        targetParam.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.root_content, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        targetParam.mUnsupportedLayout = Utils.findRequiredViewAsType(source, R.id.layout_unsupported, "field 'mUnsupportedLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ExternalCheckinFileActivity target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mNoCheckedoutFilesLayout = null;
        target.mProgressBar = null;
        target.mRecyclerView = null;
        target.mSwipeRefreshLayout = null;
        target.mUnsupportedLayout = null;

        // Removing the listener drops the progress view's reference to the activity held by the
        // anonymous listener.
        this.progressView.setOnClickListener(null);
        this.progressView = null;
    }
}

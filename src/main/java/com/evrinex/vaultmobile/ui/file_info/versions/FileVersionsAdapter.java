/*
 * Shows versions grouped under revision headers, using one mixed list of FileInfo and
 * FileInfo.Revision items that is rebuilt on each data update.
 */
package com.evrinex.vaultmobile.ui.file_info.versions;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ui.file_info.FileInfoViewModel;

import app.docmodel.FileInfo;

import java.util.ArrayList;
import java.util.List;

class FileVersionsAdapter extends RecyclerView.Adapter<VersionItemHolder>
        implements Observer<List<FileInfo>> {
    private final List<Object> items = new ArrayList<>();
    private FileInfoViewModel viewModel;

    public FileVersionsAdapter(FileInfoViewModel viewModel) {
        this.viewModel = viewModel;
    }

    /**
     * Kind 0 hides the row's divider; this applies to the first row and to any row right after a
     * header. For example, items [RevB, C, RevA, B, A] give kinds 0, 0, 1, 0, 1.
     */
    private int getItemKind(int position) {
        if (position == 0) {
            return 0;
        }
        if (items.get(position - 1) instanceof FileInfo.Revision) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(VersionItemHolder holder, int position) {
        Object item = items.get(position);
        holder.bind(item, getItemKind(position));
    }

    @Override
    public void onChanged(List<FileInfo> versions) {
        items.clear();

        String label = null;
        // Walks the versions from last to first and adds a header whenever the revision label
        // differs from the previous one. Because label starts as null, the first version always
        // gets a header. For example, [A(rev A), B(rev A), C(rev B)] becomes [RevB, C, RevA, B,
        // A].
        for (int i = versions.size() - 1; i >= 0; i--) {
            FileInfo version = versions.get(i);
            if (!version.revision.label.equals(label)) {
                items.add(version.revision);
                label = version.revision.label;
            }
            items.add(version);
        }
        notifyDataSetChanged();
    }

    @Override
    public VersionItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The view types come from getItemViewType: 0 for a FileInfo, 1 for anything else.
        switch (viewType) {
            case 0:
                View fileView = inflater.inflate(R.layout.list_item_file_version, parent, false);
                return new FileVersionViewHolder(fileView, viewModel);
            case 1:
                View revisionView = inflater.inflate(R.layout.list_item_revision, parent, false);
                return new RevisionViewHolder(revisionView);
            default:
                throw new IllegalStateException();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        // Any item that is not a FileInfo is treated as a revision header.
        return item instanceof FileInfo ? 0 : 1;
    }
}

/*
 * Shows a record's attached files and linked item revisions as two stacked lists. Each list is
 * rebuilt from scratch every time the shared view model publishes a new value. The view model is
 * scoped to the parent fragment, so this fragment reads the same data as its parent. Rows are
 * inflated here, filled by row objects from the repository, and report clicks to analytics.
 * ButterKnife injects the views in onCreateView and releases them in onDestroyView.
 */
package com.evrinex.vaultmobile.ui.eco_info;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;

import app.docmodel.FileInfo;
import app.docmodel.ItemRevision;

import java.util.List;

import analytics.Analytics;

public class EcoInfoDocumentsFragment extends Fragment {

	private Unbinder binding;
	EcoInfoViewModel viewModel;
	@BindView(R.id.eco_files)
	LinearLayout mFiles;
	@BindView(R.id.eco_items)
	LinearLayout mItems;
	@BindView(R.id.tv_files)
	TextView mFilesTextView;
	@BindView(R.id.tv_items)
	TextView mItemsTextView;
	@BindView(R.id.layout_noAttaches)
	LinearLayout mNoAttachesLayout;

	public EcoInfoDocumentsFragment() {
	}

	public static EcoInfoDocumentsFragment newInstance() {
		return new EcoInfoDocumentsFragment();
	}

	/**
	 * Clears the old rows first, so each emission replaces the list instead of appending to it. A
	 * null list hides the header and leaves the list empty, and an empty list also hides the
	 * header. The shared no-attachments placeholder is only ever hidden here, when at least one
	 * file arrives.
	 */
	private void showFiles(List<FileInfo> files) {
		mFiles.removeAllViews();
		if (files == null) {
			mFilesTextView.setVisibility(View.GONE);
			return;
		}

		if (!files.isEmpty()) {
			mNoAttachesLayout.setVisibility(View.GONE);
		}
		mFilesTextView.setVisibility(files.isEmpty() ? View.GONE : View.VISIBLE);
		// Each row is inflated against mFiles with attachToRoot false, so it gets LinearLayout
		// params but is attached only by the explicit addView below.
		LayoutInflater inflater = LayoutInflater.from(getContext());
		int index = 0;
		for (FileInfo file : files) {
			View view = inflater.inflate(R.layout.list_item_file, mFiles, false);
			viewModel.ecoRepository.createFileRow(file).bindView(view);
			// Expired files get the association icon shown on their row.
			if (file.isExpired) {
				showAssociationIcon(view);
			}
			view.setOnClickListener(v -> onFileClicked(file, v));
			mFiles.addView(view);
			// Hides the first row's divider so the list does not open with a line. With three
			// files, only rows 2 and 3 keep their divider.
			if (index == 0) {
				view.findViewById(R.id.divider).setVisibility(View.GONE);
			}
			index++;
		}
	}


	private static void onFileClicked(FileInfo data, View view1) {
		Analytics.getInstance().trackItemClick(data, "EcoInfoFragment");
	}

	/**
	 * Works the same way as showFiles for linked revisions, using createItemRow, but has no
	 * expired-icon step.
	 */
	private void showItems(List<ItemRevision> items) {
		mItems.removeAllViews();
		if (items == null) {
			mItemsTextView.setVisibility(View.GONE);
			return;
		}

		if (!items.isEmpty()) {
			mNoAttachesLayout.setVisibility(View.GONE);
		}
		mItemsTextView.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		int index = 0;
		for (ItemRevision file : items) {
			View view = inflater.inflate(R.layout.list_item_item, mFiles, false);
			viewModel.ecoRepository.createItemRow(file).bindView(view);
			view.setOnClickListener(v -> onItemClicked(file, v));
			mItems.addView(view);
			if (index == 0) {
				view.findViewById(R.id.divider).setVisibility(View.GONE);
			}
			index++;
		}
	}

	private static void onItemClicked(ItemRevision data, View view) {
		Analytics.getInstance().trackItemClick(data, "EcoInfoFragment");
	}

	/**
	 * Both observers are tied to the view lifecycle, so they stop before onDestroyView unbinds the
	 * row containers.
	 */
	private void observeViewModel() {
		viewModel.attachments.getAttachments().observe(getViewLifecycleOwner(), this::showFiles);
		viewModel.attachments.getLinks().observe(getViewLifecycleOwner(), this::showItems);
	}

	/**
	 * The icon is looked up defensively, because findViewById returns null if the row layout has
	 * no such id.
	 */
	private void showAssociationIcon(View view) {
		final ImageView associationIcon = view.findViewById(R.id.attach_assoc_icon);
		if (associationIcon != null) {
			associationIcon.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_eco_info_documents, container, false);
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
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The parent fragment's scope returns the same view model instance that the parent and its
		// other child pages use. getParentFragment must therefore be non-null, so this fragment
		// has to be hosted as a child.
		viewModel = ViewModelProviders.of(getParentFragment(), App.getComponent())
				.get(EcoInfoViewModel.class);

		observeViewModel();
	}
}

/*
 * Runs the screen for creating a change order: a number, title, description, deadline, a spinner
 * choice, and three horizontal rows for files, items and attachments. Field edits and spinner
 * picks flow through ButterKnife-bound handlers into NewEcoViewModel, while observers push the
 * view model's LiveData back into the form and into the three AttachmentAdapter rows. Order
 * matters in onActivityCreated: the view model must exist before the adapters are built, and the
 * adapters before they are observed. Picker dialogs opened from the add cells report back through
 * the two OnSelectListener methods, keyed by row number 0, 1 or 2.
 */
package com.evrinex.vaultmobile.ui.new_eco;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemSelected;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ui.browser.SelectFileDialogFragment;
import com.evrinex.vaultmobile.ui.eco.SelectEcoDialogFragment;
import com.evrinex.vaultmobile.ui.items.SelectItemDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.google.android.material.textfield.TextInputLayout;

import app.docmodel.FileInfo;
import app.docmodel.ItemRevision;
import app.docmodel.SchemaInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class NewChangeOrderFragment extends Fragment implements SelectFileDialogFragment.OnSelectListener, SelectItemDialogFragment.OnSelectListener {

    /**
     * The fragment's own number watcher, separate from the one the generated binding adds; it
     * reacts after each edit to refresh the create button.
     */
    private TextWatcher mNumberWatcher;
    @BindView(R.id.btn_back) ImageButton mBackBtn;
    @BindView(R.id.spinner_eco_trace) Spinner mTraceView;
    @BindView(R.id.btn_eco_date) Button mDeadlineDateView;
    @BindView(R.id.til_eco_number) TextInputLayout mNumberLayout;
    @BindView(R.id.et_eco_number) EditText mNumberView;
    @BindView(R.id.et_eco_title) EditText mTitleView;
    @BindView(R.id.et_eco_description) EditText mDescriptionView;
    @BindView(R.id.btn_eco_create) MaterialButton mCreateBtn;

    @BindView(R.id.rv_files) RecyclerView mFiles;
    @BindView(R.id.rv_items) RecyclerView mItems;
    @BindView(R.id.rv_attachments) RecyclerView mAttachments;

    private Unbinder mUnbinder;

    private NewEcoViewModel mViewModel;
    private AttachmentAdapter mFilesAdapter;
    private AttachmentAdapter mItemsAdapter;
    private AttachmentAdapter mAttachmentsAdapter;

    public static NewChangeOrderFragment newInstance() {
        return new NewChangeOrderFragment();
    }

    /**
     * The keys "file" and "Record" must match those read in onActivityCreated; isRecord true puts
     * the file in the files row, false puts it in the attachments row.
     */
    public static NewChangeOrderFragment newInstanceWithFile(FileInfo fileInfo, boolean isRecord) {
        NewChangeOrderFragment fragment = new NewChangeOrderFragment();
        Bundle args = new Bundle();
        args.putSerializable("file", fileInfo);
        args.putBoolean("Record", isRecord);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The key "item" is read in onActivityCreated, which adds the revision to the items row.
     */
    public static NewChangeOrderFragment newInstanceWithItem(ItemRevision item) {
        NewChangeOrderFragment fragment = new NewChangeOrderFragment();
        Bundle args = new Bundle();
        args.putSerializable("item", item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_change_order, container, false);
        // Binding here installs the view fields and the text watchers that call inputNumber,
        // inputTitle and inputDescription.
        mUnbinder = ButterKnife.bind(this, view);

        // The end icon of the number field opens the numbering-scheme menu.
        mNumberLayout.setEndIconOnClickListener(this::showNumberingSchemeMenu);
        mNumberWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // unused
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // unused
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCreateButton();
            }
        };
        mNumberView.addTextChangedListener(mNumberWatcher);
        // Called once directly because the watcher only fires on later edits; with an empty field
        // the button starts disabled.
        updateCreateButton();

        return view;
    }

    @Override
    public void onDestroyView() {
        // Listeners are detached before unbind, while mNumberView and mNumberLayout are still set,
        // because unbind nulls those fields.
        mNumberView.removeTextChangedListener(mNumberWatcher);
        mNumberWatcher = null;
        mNumberLayout.setEndIconOnClickListener(null);

        // Adapters are dropped with the view, so setupRecyclerViews builds new ones tied to the
        // new RecyclerViews if the view is created again.
        mFiles.setAdapter(null);
        mFilesAdapter = null;
        mItems.setAdapter(null);
        mItemsAdapter = null;
        mAttachments.setAdapter(null);
        mAttachmentsAdapter = null;

        mUnbinder.unbind();
        mUnbinder = null;
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The view model must be assigned first: setupRecyclerViews passes it to each adapter, and
        // the click and text handlers ignore input while it is null.
        mViewModel = ViewModelProviders.of(this, App.getComponent()).get(NewEcoViewModel.class);
        setupRecyclerViews();
        // observeViewModel must follow setupRecyclerViews, because its method references on the
        // adapters would throw NullPointerException on a null adapter.
        observeViewModel();

        // Skipped on restore, so pre-selected entries are not added twice. A fragment made by
        // newInstance has no arguments and only loads the data.
        if (savedInstanceState == null && getArguments() != null) {
            FileInfo preSelectedFile = (FileInfo) getArguments().getSerializable("file");
            if (preSelectedFile != null) {
                // Record true routes the file into the files row (0); otherwise it goes into the
                // attachments row (2).
                if (getArguments().getBoolean("Record")) {
                    mViewModel.addFile(preSelectedFile);
                } else {
                    mViewModel.addAttachment(preSelectedFile);
                }
            }

            ItemRevision preSelectedItem = (ItemRevision) getArguments().getSerializable("item");
            if (preSelectedItem != null) {
                mViewModel.addItem(preSelectedItem);
            }
        }
        // Data loads only on first creation; after a restore it is not loaded again here.
        if (savedInstanceState == null) {
            mViewModel.loadData();
        }
    }

    /**
     * Enabled whenever the number text has any character, so " " enables the button and ""
     * disables it; the text colour is switched together with the enabled state.
     */
    private void updateCreateButton() {
        if (!mNumberView.getText().toString().isEmpty()) {
            mCreateBtn.setEnabled(true);
            mCreateBtn.setTextColor(getResources().getColor(R.color.cellBackground, null));
        } else {
            mCreateBtn.setEnabled(false);
            mCreateBtn.setTextColor(getResources().getColor(R.color.cellBackgroundDisabled, null));
        }
    }

    /**
     * Does something only when getParentFragment() returns a SelectEcoDialogFragment. Otherwise nothing follows
     * the save.
     */
    private void onEcoCreated() {
        Fragment fragment = getParentFragment();
        if (fragment instanceof SelectEcoDialogFragment) {
            ((SelectEcoDialogFragment)fragment).dismiss();
        }
    }

    private void setNumber(String number) {
        mNumberView.setText(number);
    }

    private void setDeadline(Calendar calendar) {
        // Uses the short date style of the default locale and time zone, applied to whatever
        // Calendar the view model emits.
        DateFormat df = SimpleDateFormat.getDateInstance(DateFormat.SHORT);
        mDeadlineDateView.setText(df.format(calendar.getTime()));
    }

    private void setTraceOptions(List<String> options) {
        // A new adapter is made on each emission of item names, so the spinner shows the latest
        // list.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, options);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mTraceView.setAdapter(adapter);
    }

    private boolean onNumberingSchemeSelected(MenuItem menuItem) {
        // The menu item id is the scheme's index in the catalog list, as assigned in
        // showNumberingSchemeMenu: with three schemes the ids are 0, 1 and 2, and picking the
        // second passes 1. Returning true marks the click as handled.
        int id = menuItem.getItemId();
        mViewModel.addFromCatalog(id);
        return true;
    }

    private void showNumberingSchemeMenu(View view) {
        List<SchemaInfo> catalog = mViewModel.getCatalogItems();
        // An empty catalog shows a centred toast and no menu.
        if (catalog.size() == 0) {
            Toast toast = Toast.makeText(view.getContext(), R.string.toast_noNumberingScheme, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }

        PopupMenu popupMenu = new PopupMenu(view.getContext(), view);
        Menu menu = popupMenu.getMenu();
        menu.clear();

        // Ids follow list order, so an index stays valid only while getCatalogItems keeps the same
        // order between showing the menu and picking from it.
        int i = 0;
        for (SchemaInfo scheme : catalog) {
            menu.add(0, i++, 0, scheme.name);
        }

        popupMenu.setOnMenuItemClickListener(item -> onNumberingSchemeSelected(item));
        popupMenu.setGravity(Gravity.END);
        popupMenu.show();
    }

    /**
     * The timestamp is the picker's selection in milliseconds, passed unchanged to the view model;
     * its date LiveData then updates the button text through setDeadline.
     */
    private void onDeadlineSelected(Long timestamp) {
        if (mViewModel == null) {
            return;
        }
        mViewModel.setDate(timestamp);
    }

    @OnClick(R.id.btn_back) void onBackBtnClick() {
        // Outside a SelectEcoDialogFragment parent, the back button does nothing.
        Fragment fragment = getParentFragment();
        if (fragment instanceof SelectEcoDialogFragment) {
            ((SelectEcoDialogFragment)fragment).showEcoList();
        }
    }

    @OnClick(R.id.btn_eco_date) void pickDeadline() {
        // A new picker is built on each click and shown on the parent fragment manager under a
        // fixed tag.
        MaterialDatePicker picker = MaterialDatePicker.Builder.datePicker()
                .setTitleText(R.string.prompt_eco_deadline)
                .build();
        picker.addOnPositiveButtonClickListener((MaterialPickerOnPositiveButtonClickListener<Long>) this::onDeadlineSelected);
        picker.show(getParentFragmentManager(), "DeadlineDatePicker");
    }

    /**
     * The position indexes the list last set by setTraceOptions.
     */
    @OnItemSelected(R.id.spinner_eco_trace) void selectRouting(int position) {
        if (mViewModel == null) {
            return;
        }
        mViewModel.selectItem(position);
    }

    /**
     * Text from the number field goes to setTitle, whose LiveData setNumber writes back into this
     * field; null becomes an empty string. The guard drops edits that arrive before
     * onActivityCreated assigns mViewModel, since the binding attaches its watchers in
     * onCreateView.
     */
    @OnTextChanged(R.id.et_eco_number) void inputNumber(CharSequence text) {
        if (mViewModel == null) {
            return;
        }
        mViewModel.setTitle(text != null ? text.toString() : "");
    }

    /**
     * The title field feeds setDescription.
     */
    @OnTextChanged(R.id.et_eco_title) void inputTitle(CharSequence text) {
        if (mViewModel == null) {
            return;
        }
        mViewModel.setDescription(text != null ? text.toString() : "");
    }

    /**
     * The description field feeds setReason.
     */
    @OnTextChanged(R.id.et_eco_description) void inputDescription(CharSequence text) {
        if (mViewModel == null) {
            return;
        }
        mViewModel.setReason(text != null ? text.toString() : "");
    }

    @OnClick(R.id.btn_eco_create) void createChangeOrder() {
        if (mViewModel == null) {
            return;
        }
        // onEcoCreated is passed as the callback to run after the save.
        mViewModel.saveEco(this::onEcoCreated);
    }

    private void observeViewModel() {
        // Each observer is tied to the view lifecycle, so it stops at onDestroyView and is
        // registered again for the next view.
        mViewModel.getTitle().observe(getViewLifecycleOwner(), this::setNumber);
        mViewModel.getDate().observe(getViewLifecycleOwner(), this::setDeadline);
        mViewModel.getItemNames().observe(getViewLifecycleOwner(), this::setTraceOptions);

        mViewModel.getFiles().observe(getViewLifecycleOwner(), mFilesAdapter::setItems);
        mViewModel.getItems().observe(getViewLifecycleOwner(), mItemsAdapter::setItems);
        mViewModel.getAttachments().observe(getViewLifecycleOwner(), mAttachmentsAdapter::setItems);
    }

    /**
     * Row numbers 0, 1 and 2 are the adapters' row kinds; the add cells pass them to the picker
     * dialogs, and they come back as fieldId below. The null checks keep existing adapters; after
     * onDestroyView the adapters are null and get rebuilt.
     */
    private void setupRecyclerViews() {
        mFiles.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        if (mFilesAdapter == null) {
            mFilesAdapter = new AttachmentAdapter(this, mViewModel, 0);
        }
        mFiles.setAdapter(mFilesAdapter);

        mItems.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        if (mItemsAdapter == null) {
            mItemsAdapter = new AttachmentAdapter(this, mViewModel,1);
        }
        mItems.setAdapter(mItemsAdapter);

        mAttachments.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        if (mAttachmentsAdapter == null) {
            mAttachmentsAdapter = new AttachmentAdapter(this, mViewModel,2);
        }
        mAttachments.setAdapter(mAttachmentsAdapter);
    }

    @Override
    public void onFileSelected(FileInfo fileInfo, int fieldId) {
        // fieldId is the row kind given to SelectFileDialogFragment.show; only rows 0 and 2 open
        // that dialog, and any other value is ignored.
        switch (fieldId) {
            case 0:
                mViewModel.addFile(fileInfo);
                break;
            case 2:
                mViewModel.addAttachment(fileInfo);
                break;
        }
    }

    @Override
    public void onSelected(ItemRevision itemRevision, int fieldId) {
        // Only the items row (1) opens the item dialog; other ids are ignored.
        if (fieldId == 1) {
            mViewModel.addItem(itemRevision);
        }
    }
}

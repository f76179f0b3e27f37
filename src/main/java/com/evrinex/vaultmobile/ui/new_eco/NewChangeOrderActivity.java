/*
 * Builds and submits a new change order from form fields, a deadline picker, a numbering-scheme
 * popup and three horizontal tile rows for files, items and attachments. User input flows into
 * NewEcoViewModel through the text, spinner and click handlers. The view model's observed values
 * flow back through observeViewModel into the number field, deadline button, trace spinner and the
 * three AddTileAdapter instances. Each row's type number (0 files, 1 items, 2 attachments) is also
 * the request code handed to the selection dialogs, so dialog results are routed back to the right
 * list by that same number.
 */
package com.evrinex.vaultmobile.ui.new_eco;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemSelected;
import butterknife.OnTextChanged;

import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ui.browser.SelectFileDialogFragment;
import com.evrinex.vaultmobile.ui.items.SelectItemDialogFragment;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.textfield.TextInputLayout;

import app.docmodel.FileInfo;
import app.docmodel.ItemRevision;
import app.docmodel.SchemaInfo;
import app.browser.BrowserEntry;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NewChangeOrderActivity extends AppCompatActivity implements SelectFileDialogFragment.OnSelectListener, SelectItemDialogFragment.OnSelectListener {

	@BindView(R.id.et_eco_number)
	EditText mNumberView;
	@BindView(R.id.til_eco_number)
	TextInputLayout mNumberLayout;
	@BindView(R.id.et_eco_title)
	EditText mTitleView;
	@BindView(R.id.spinner_eco_trace)
	Spinner mTraceView;
	@BindView(R.id.btn_eco_date)
	Button mDeadlineDateView;
	@BindView(R.id.et_eco_description)
	EditText mDescriptionView;
	@BindView(R.id.btn_eco_create)
	Button mCreateView;
	@BindView(R.id.rv_files)
	RecyclerView mFiles;
	@BindView(R.id.rv_items)
	RecyclerView mItems;
	@BindView(R.id.rv_attachments)
	RecyclerView mAttachments;
	/**
	 * The constructor argument is the row type; it is stored in the trailing add tile and reused
	 * as the request code checked in onFileSelected, onSelected and
	 * AttachmentViewHolder.performAction.
	 */
	final AddTileAdapter filesAdapter = new AddTileAdapter(0);
	final AddTileAdapter itemsAdapter = new AddTileAdapter(1);
	final AddTileAdapter attachmentsAdapter = new AddTileAdapter(2);
	private NewEcoViewModel viewModel;

	private void setNumberText(String text) {
		mNumberView.setText(text);
	}

	private void setDeadlineText(Calendar date) {
		final DateFormat format = SimpleDateFormat.getDateInstance(DateFormat.SHORT);
		mDeadlineDateView.setText(format.format(date.getTime()));
	}

	/**
	 * A new adapter is built on every emission of the item names, so the spinner always shows the
	 * latest list; each option is displayed through its toString.
	 */
	private void setTraceOptions(List options) {
		ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, options);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mTraceView.setAdapter(adapter);
	}

	/**
	 * Menu item ids are the positions assigned in showNumberingSchemeMenu, so the id works as an
	 * index into getCatalogItems, e.g. choosing the third scheme passes 2.
	 */
	private boolean onNumberingSchemeSelected(MenuItem item) {
		final int id = item.getItemId();
		viewModel.addFromCatalog(id);
		return true;
	}

	private void showNumberingSchemeMenu(View v) {
		final List<SchemaInfo> items = viewModel.getCatalogItems();
		// With an empty catalog a centered toast replaces the popup, so the user never sees an
		// empty menu.
		if (items.size() == 0) {
			Toast toast = Toast.makeText(v.getContext(), R.string.toast_noNumberingScheme, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}
		PopupMenu popup = new PopupMenu(v.getContext(), v);
		Menu menu = popup.getMenu();
		menu.clear();
		int i = 0;
		for (SchemaInfo item : items) {
			// The running counter becomes the item id: three schemes get ids 0, 1 and 2 in catalog
			// order.
			menu.add(Menu.NONE, i, Menu.NONE, item.name);
			i++;
		}
		popup.setOnMenuItemClickListener(item -> onNumberingSchemeSelected(item));
		popup.setGravity(Gravity.END);
		popup.show();
	}

	/**
	 * selection is the Long chosen in the MaterialDatePicker; the view model turns it into the
	 * date that comes back through getDate.
	 */
	private void setDeadline(Long selection) {
		if (viewModel == null) {
			return;
		}
		viewModel.setDate(selection);
	}

	public static Intent createIntent(Context context) {
		return new Intent(context, NewChangeOrderActivity.class);
	}

	/**
	 * Each observer uses this activity as lifecycle owner, so updates arrive only while the screen
	 * is active and stop when it is destroyed.
	 */
	private void observeViewModel() {
		viewModel.getTitle().observe(this, s -> setNumberText(s));
		viewModel.getDate().observe(this, c -> setDeadlineText(c));
		viewModel.getItemNames().observe(this, o -> setTraceOptions(o));
		// Method references send whole lists to the adapters, which rebuild their entries and
		// re-append the add tile.
		viewModel.getFiles().observe(this, filesAdapter::updateItems);
		viewModel.getItems().observe(this, itemsAdapter::updateItems);
		viewModel.getAttachments().observe(this, attachmentsAdapter::updateItems);
	}

	private void setupRecyclerViews() {
		mFiles.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		mFiles.setAdapter(filesAdapter);
		mItems.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		mItems.setAdapter(itemsAdapter);
		mAttachments.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		mAttachments.setAdapter(attachmentsAdapter);
	}

	/**
	 * RESULT_OK is set before saving, but the activity closes only when saveEco invokes the
	 * callback.
	 */
	@OnClick(R.id.btn_eco_create)
	void createChangeOrder() {
		if (viewModel == null) {
			return;
		}
		setResult(RESULT_OK);
		viewModel.saveEco(() -> finish());
	}

	@Override
	public void onSelected(ItemRevision item, int requestCode) {
		// Only the items row (request code 1) opens the item dialog, so other codes are ignored.
		if (requestCode == 1) {
			viewModel.addItem(item);
		}
	}

	@OnTextChanged(R.id.et_eco_description)
	void inputDescription(CharSequence value) {
		// ButterKnife.bind attaches these listeners in onCreate before viewModel is assigned, so
		// this guard drops callbacks that arrive in that window; null text is sent as an empty
		// string.
		if (viewModel == null) {
			return;
		}
		viewModel.setReason((value != null) ? value.toString() : "");
	}

	@OnTextChanged(R.id.et_eco_number)
	void inputNumber(CharSequence value) {
		if (viewModel == null) {
			return;
		}
		viewModel.setTitle((value != null) ? value.toString() : "");
	}

	@OnTextChanged(R.id.et_eco_title)
	void inputTitle(CharSequence value) {
		if (viewModel == null) {
			return;
		}
		viewModel.setDescription((value != null) ? value.toString() : "");
	}

	/**
	 * Order matters: views must be bound before the end-icon listener and recycler views are set
	 * up, and the view model must exist before observeViewModel registers observers.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_change_order);
		ButterKnife.bind(this);
		mNumberLayout.setEndIconOnClickListener(v -> showNumberingSchemeMenu(v));
		setupRecyclerViews();
		viewModel = ViewModelProviders.of(this, App.getComponent()).get(NewEcoViewModel.class);
		observeViewModel();
		// Intent extras and loadData are applied only on first creation; after recreation the view
		// model already holds them, and re-adding would duplicate the file or item.
		if ((savedInstanceState == null) && (getIntent() != null)) {
			Intent intent = getIntent();
			FileInfo file = (FileInfo) intent.getSerializableExtra("file");
			if (file != null) {
				viewModel.addFile(file);
			}
			ItemRevision item = (ItemRevision) intent.getSerializableExtra("item");
			if (item != null) {
				viewModel.addItem(item);
			}
			viewModel.loadData();
		}
	}

	/**
	 * Set eco deadline date
	 */
	@OnClick(R.id.btn_eco_date)
	void pickDeadline() {
		final MaterialDatePicker<Long> picker =
			MaterialDatePicker.Builder.datePicker()
			.setTitleText(R.string.prompt_eco_deadline)
			.build();
		// The picker reports the selection through the positive-button listener only; cancelling
		// leaves the deadline unchanged.
		picker.addOnPositiveButtonClickListener(selection -> setDeadline(selection));
		picker.show(getSupportFragmentManager(), "DeadlineDatePicker");

	}

	@Override
	public void onFileSelected(FileInfo item, int requestCode) {
		// Codes 0 and 2 both come from the file dialog and are told apart here; any other code is
		// ignored.
		switch (requestCode) {
			case 0: {
				viewModel.addFile(item);
				break;
			}
			case 2: {
				viewModel.addAttachment(item);
				break;
			}
		}

	}

	/**
	 * The spinner position indexes the same list that getItemNames supplied to setTraceOptions.
	 */
	@OnItemSelected(R.id.spinner_eco_trace)
	void selectRouting(int position) {
		if (viewModel == null) {
			return;
		}
		viewModel.selectItem(position);
	}

	/**
	 * Makes the whole tile clickable and leaves the click action to each subclass.
	 */
	abstract class BaseViewHolder extends RecyclerView.ViewHolder {

		public BaseViewHolder(View itemView) {
			super(itemView);
			itemView.setOnClickListener(v -> handleClick());
		}

		private void handleClick() {
			performAction();
		}

		abstract void bind(Object value);

		abstract void performAction();
	}

	/**
	 * Tile for an entry already in a row; tapping it removes that entry from the view model list
	 * matching the row type.
	 */
	class AttachmentViewHolder extends BaseViewHolder {
		private Object value;
		private final int type;

		public AttachmentViewHolder(ViewGroup parent, int type) {
			super(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_add, parent, false));
			this.type = type;
		}

		@Override
		void bind(Object item) {
			// The value is stored before the null check so performAction can still identify the
			// entry.
			value = item;
			if (viewModel == null) {
				return;
			}

			itemView.findViewById(R.id.iv_icon);
			// Files are drawn with the grid layout and item revisions with the simple layout, both
			// through the view model's attachmentLoader.
			if (item instanceof FileInfo) {
				FileInfo file = (FileInfo)item;
				viewModel.attachmentLoader.createFileItem(file).bindGridView(itemView);
			} else if (item instanceof ItemRevision) {
				ItemRevision irev = (ItemRevision)item;
				viewModel.attachmentLoader.createItem(irev).bindSimpleView(itemView);
			}
		}

		@Override
		void performAction() {
			if (viewModel == null) {
				return;
			}
			// Rows 0 and 2 hold FileInfo entries and row 1 holds ItemRevision entries, which is
			// what each cast assumes.
			switch (type) {
				case 0: {
					viewModel.removeFile((FileInfo) value);
					break;
				}
				case 2: {
					viewModel.removeAttachment((FileInfo) value);
					break;
				}
				case 1: {
					viewModel.removeItem((ItemRevision) value);
					break;
				}
			}
		}
	}

	class AddButtonViewHolder extends BaseViewHolder {
		/**
		 * Starts at -1 so a tap before bind matches no case and opens nothing.
		 */
		private int type = -1;

		public AddButtonViewHolder(ViewGroup parent) {
			super(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_add, parent, false));
		}

		@Override
		void bind(Object item) {
			type = (Integer) item;
		}

		/**
		 * The dialogs receive the row type as request code, so the chosen file or item comes back
		 * to onFileSelected or onSelected for the same row.
		 */
		@Override
		void performAction() {
			switch (type) {
				case 2:
				case 0: {
					SelectFileDialogFragment.show(getSupportFragmentManager(), null, type);
					break;
				}
				case 1: {
					SelectItemDialogFragment.show(getSupportFragmentManager(), null, type);
					break;
				}
			}
		}
	}

	/**
	 * Holds a row's entries followed by one Integer add tile; two files give [file, file, 0] and
	 * an item count of 3.
	 */
	class AddTileAdapter extends RecyclerView.Adapter<BaseViewHolder> {
		private final List<Object> entries = new ArrayList<>();
		private final int addType;

		/**
		 * An empty row still shows its add tile before the first update arrives.
		 */
		public AddTileAdapter(int type) {
			addType = type;
			// the trailing Integer entry is the "add" tile
			entries.add(Integer.valueOf(addType));
		}
		@Override
		public void onBindViewHolder(BaseViewHolder holder, int position) {
			holder.bind(entries.get(position));
		}

		@Override
		public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			final BaseViewHolder holder;
			switch(viewType) {
				case 0: {
					holder = new AddButtonViewHolder(parent);
					break;
				}
				case 1: {
					holder = new AttachmentViewHolder(parent, addType);
					break;
				}
				default: {
					throw new IllegalArgumentException();
				}
			}
			return holder;
		}

		/**
		 * Null or empty input leaves only the add tile; notifyDataSetChanged rebinds every
		 * position.
		 */
		public void updateItems(List items) {
			entries.clear();
			if ((items != null) && (!items.isEmpty())) {
				entries.addAll(items);
			}
			entries.add(Integer.valueOf(addType));
			notifyDataSetChanged();
		}

		/**
		 * The Integer add tile maps to type 0 and BrowserEntry entries to type 1; any other entry
		 * throws, so lists passed to updateItems must contain BrowserEntry objects.
		 */
		@Override
		public int getItemViewType(int position) {
			int type;
			Object item = entries.get(position);
			if (item instanceof Integer) {
				type = 0;
			} else if (item instanceof BrowserEntry) {
				type = 1;
			} else {
				throw new IllegalStateException();
			}
			return type;
		}
		@Override
		public int getItemCount() {
			return entries.size();
		}
	}
}

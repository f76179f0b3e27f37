/*
 * Connects NewChangeOrderActivity's annotated fields and handlers to its views: the constructor
 * finds each view by id in source, assigns it to the target field and attaches a listener that
 * calls the matching target method. ButterKnife.bind finds this class by the activity's class name
 * and runs the constructor. unbind reverses all of it by clearing the fields and detaching the
 * listeners, and it may run only once.
 */
package com.evrinex.vaultmobile.ui.new_eco;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.evrinex.vaultmobile.R;
import com.google.android.material.textfield.TextInputLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class NewChangeOrderActivity_ViewBinding implements Unbinder {
	/**
	 * Becomes null after unbind; that null is how a second unbind is detected.
	 */
	private NewChangeOrderActivity target;

	/**
	 * Views and watchers that carry listeners are kept so unbind can detach exactly the instances
	 * attached here.
	 */
	private View traceView;
	private View deadlineView;
	private TextWatcher numberWatcher;
	private View numberView;
	private TextWatcher titleWatcher;
	private View titleView;
	private TextWatcher descriptionWatcher;
	private View descriptionView;
	private View createView;

	public NewChangeOrderActivity_ViewBinding(NewChangeOrderActivity target, View source) {
		this.target = target;

		View view;
		// findRequiredView throws if the id is not in the layout, and castView throws if the view
		// has the wrong type; the description string names the field and method in that error.
		view = Utils.findRequiredView(source, R.id.spinner_eco_trace, "field 'mTraceView' and method 'selectRouting'");
		target.mTraceView = Utils.castView(view, R.id.spinner_eco_trace, "field 'mTraceView'", Spinner.class);
		traceView = view;
		((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// Only the position is forwarded; the selected view and row id are dropped, and
			// onNothingSelected does nothing.
			public void onItemSelected(
				AdapterView<?> parent,
				View selected,
				int position,
				long id
			) {
				target.selectRouting(position);
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_eco_date, "field 'mDeadlineDateView' and method 'pickDeadline'");
		target.mDeadlineDateView = Utils.castView(view, R.id.btn_eco_date, "field 'mDeadlineDateView'", Button.class);
		deadlineView = view;
		// DebouncingOnClickListener ignores further clicks until the current one has been handled,
		// so rapid taps do not open several pickers.
		view.setOnClickListener(new DebouncingOnClickListener() {
			public void doClick(View clicked) {
				target.pickDeadline();
			}
		});
		target.mNumberLayout = Utils.findRequiredViewAsType(source, R.id.til_eco_number, "field 'mNumberLayout'", TextInputLayout.class);
		view = Utils.findRequiredView(source, R.id.et_eco_number, "field 'mNumberView' and method 'inputNumber'");
		target.mNumberView = Utils.castView(view, R.id.et_eco_number, "field 'mNumberView'", EditText.class);
		numberView = view;
		// Only onTextChanged forwards, passing the field's full current text rather than the
		// changed range.
		numberWatcher = new TextWatcher() {
			public void afterTextChanged(
				Editable editable
			) {
			}
			public void beforeTextChanged(
				CharSequence text,
				int start,
				int count,
				int after
			) {
			}
			public void onTextChanged(
				CharSequence text,
				int start,
				int before,
				int count
			) {
				target.inputNumber(text);
			}
		};
		((TextView) view).addTextChangedListener(numberWatcher);
		view = Utils.findRequiredView(source, R.id.et_eco_title, "field 'mTitleView' and method 'inputTitle'");
		target.mTitleView = Utils.castView(view, R.id.et_eco_title, "field 'mTitleView'", EditText.class);
		titleView = view;
		titleWatcher = new TextWatcher() {
			public void afterTextChanged(
				Editable editable
			) {
			}
			public void beforeTextChanged(
				CharSequence text,
				int start,
				int count,
				int after
			) {
			}
			public void onTextChanged(
				CharSequence text,
				int start,
				int before,
				int count
			) {
				target.inputTitle(text);
			}
		};
		((TextView) view).addTextChangedListener(titleWatcher);
		view = Utils.findRequiredView(source, R.id.et_eco_description, "field 'mDescriptionView' and method 'inputDescription'");
		target.mDescriptionView = Utils.castView(view, R.id.et_eco_description, "field 'mDescriptionView'", EditText.class);
		descriptionView = view;
		descriptionWatcher = new TextWatcher() {
			public void afterTextChanged(
				Editable editable
			) {
			}
			public void beforeTextChanged(
				CharSequence text,
				int start,
				int count,
				int after
			) {
			}
			public void onTextChanged(
				CharSequence text,
				int start,
				int before,
				int count
			) {
				target.inputDescription(text);
			}
		};
		((TextView) view).addTextChangedListener(descriptionWatcher);
		view = Utils.findRequiredView(source, R.id.btn_eco_create, "field 'mCreateView' and method 'createChangeOrder'");
		target.mCreateView = Utils.castView(view, R.id.btn_eco_create, "field 'mCreateView'", Button.class);
		createView = view;
		// The same debounce prevents a double tap from starting a second save.
		view.setOnClickListener(new DebouncingOnClickListener() {
			public void doClick(View clicked) {
				target.createChangeOrder();
			}
		});
		// The recycler views are looked up as fields only and get no listeners, so unbind just
		// nulls them.
		target.mFiles = Utils.findRequiredViewAsType(source, R.id.rv_files, "field 'mFiles'", RecyclerView.class);
		target.mItems = Utils.findRequiredViewAsType(source, R.id.rv_items, "field 'mItems'", RecyclerView.class);
		target.mAttachments = Utils.findRequiredViewAsType(source, R.id.rv_attachments, "field 'mAttachments'", RecyclerView.class);
	}

	@Override
	public void unbind() {
		// The target is cleared first, so a later unbind call throws instead of detaching
		// listeners again.
		NewChangeOrderActivity target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.mTraceView = null;
		target.mDeadlineDateView = null;
		target.mNumberLayout = null;
		target.mNumberView = null;
		target.mTitleView = null;
		target.mDescriptionView = null;
		target.mCreateView = null;
		target.mFiles = null;
		target.mItems = null;
		target.mAttachments = null;

		((AdapterView<?>) traceView).setOnItemSelectedListener(null);
		traceView = null;

		deadlineView.setOnClickListener(null);
		deadlineView = null;

		((TextView) numberView).removeTextChangedListener(numberWatcher);
		numberWatcher = null;
		numberView = null;

		((TextView) titleView).removeTextChangedListener(titleWatcher);
		titleWatcher = null;
		titleView = null;

		((TextView) descriptionView).removeTextChangedListener(descriptionWatcher);
		descriptionWatcher = null;
		descriptionView = null;

		createView.setOnClickListener(null);
		createView = null;
	}
}

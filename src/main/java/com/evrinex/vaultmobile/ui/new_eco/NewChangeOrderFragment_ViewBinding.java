/*
 * Connects NewChangeOrderFragment's @BindView fields and handler methods to the views of its
 * inflated layout, and undoes the wiring on unbind. The constructor finds each required view by
 * id, casts it to the field's type and stores it into the fragment. It also attaches click,
 * item-selected or text listeners that call the fragment's methods, and keeps its own references
 * to those views and watchers. unbind clears the fragment's fields, then uses those kept
 * references to detach each listener, and it can run only once.
 */
package com.evrinex.vaultmobile.ui.new_eco;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrinex.vaultmobile.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

public class NewChangeOrderFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, and doubles as the already-unbound check.
   */
  private NewChangeOrderFragment target;

  /**
   * Views that carry listeners are held here too, so unbind can still detach their listeners after
   * the fragment's fields are nulled.
   */
  private View backButtonView;
  private View traceView;
  private View deadlineView;
  private View numberView;
  private TextWatcher numberWatcher;
  private View titleView;
  private TextWatcher titleWatcher;
  private View descriptionView;
  private TextWatcher descriptionWatcher;
  private View createButtonView;

  public NewChangeOrderFragment_ViewBinding(final NewChangeOrderFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout; the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'mBackBtn' and method 'onBackBtnClick'");
    target.mBackBtn = Utils.castView(view, R.id.btn_back, "field 'mBackBtn'", ImageButton.class);
    backButtonView = view;
    // The listener is debounced, so a rapid double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBackBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.spinner_eco_trace, "field 'mTraceView' and method 'selectRouting'");
    target.mTraceView = Utils.castView(view, R.id.spinner_eco_trace, "field 'mTraceView'", Spinner.class);
    traceView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View selected, int position, long id) {
        target.selectRouting(position);
      }

      // Clearing the selection sends nothing, so the view model keeps its last position.
      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_eco_date, "field 'mDeadlineDateView' and method 'pickDeadline'");
    target.mDeadlineDateView = Utils.castView(view, R.id.btn_eco_date, "field 'mDeadlineDateView'", Button.class);
    deadlineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.pickDeadline();
      }
    });
    // No handler is bound to this view, so it is found and cast in one call and not kept for
    // unbind.
    target.mNumberLayout = Utils.findRequiredViewAsType(source, R.id.til_eco_number, "field 'mNumberLayout'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.et_eco_number, "field 'mNumberView' and method 'inputNumber'");
    target.mNumberView = Utils.castView(view, R.id.et_eco_number, "field 'mNumberView'", EditText.class);
    numberView = view;
    // This watcher forwards during onTextChanged, while the fragment's own watcher acts in
    // afterTextChanged, so on each edit inputNumber runs before updateCreateButton.
    numberWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.inputNumber(text);
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(numberWatcher);
    view = Utils.findRequiredView(source, R.id.et_eco_title, "field 'mTitleView' and method 'inputTitle'");
    target.mTitleView = Utils.castView(view, R.id.et_eco_title, "field 'mTitleView'", EditText.class);
    titleView = view;
    // Same pattern as the number field, forwarding the current title text to inputTitle.
    titleWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.inputTitle(text);
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(titleWatcher);
    view = Utils.findRequiredView(source, R.id.et_eco_description, "field 'mDescriptionView' and method 'inputDescription'");
    target.mDescriptionView = Utils.castView(view, R.id.et_eco_description, "field 'mDescriptionView'", EditText.class);
    descriptionView = view;
    // Same pattern again, forwarding the description text to inputDescription.
    descriptionWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.inputDescription(text);
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(descriptionWatcher);
    // The fragment manages this button's enabled state, and a disabled button ignores touches, so
    // a tap reaches createChangeOrder only once a number is entered.
    view = Utils.findRequiredView(source, R.id.btn_eco_create, "field 'mCreateBtn' and method 'createChangeOrder'");
    target.mCreateBtn = Utils.castView(view, R.id.btn_eco_create, "field 'mCreateBtn'", MaterialButton.class);
    createButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.createChangeOrder();
      }
    });
    // The RecyclerViews get no listeners here; the fragment sets their adapters.
    target.mFiles = Utils.findRequiredViewAsType(source, R.id.rv_files, "field 'mFiles'", RecyclerView.class);
    target.mItems = Utils.findRequiredViewAsType(source, R.id.rv_items, "field 'mItems'", RecyclerView.class);
    target.mAttachments = Utils.findRequiredViewAsType(source, R.id.rv_attachments, "field 'mAttachments'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    NewChangeOrderFragment target = this.target;
    // A second unbind throws, because the first one clears target at its start.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these fields are nulled, listener removal below has to work through this class's own
    // view references.
    target.mBackBtn = null;
    target.mTraceView = null;
    target.mDeadlineDateView = null;
    target.mNumberLayout = null;
    target.mNumberView = null;
    target.mTitleView = null;
    target.mDescriptionView = null;
    target.mCreateBtn = null;
    target.mFiles = null;
    target.mItems = null;
    target.mAttachments = null;

    // Each listener is removed from the same view it was set on. Watcher fields are nulled only
    // after removal, because removeTextChangedListener needs the same instance.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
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
    createButtonView.setOnClickListener(null);
    createButtonView = null;
  }
}

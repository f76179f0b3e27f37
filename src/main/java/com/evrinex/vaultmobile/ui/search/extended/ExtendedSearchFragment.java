/*
 * Shows the extended search form: type-filter chips, a property spinner, an operator spinner, a
 * value input that changes with the field type, and the list of conditions added so far.
 * onCreateView binds the views and installs empty spinner adapters, onActivityCreated fetches the
 * view model and starts observing it, and onDestroyView detaches everything. User actions flow one
 * way, into the view model through calls such as selectField, selectOperator, addCondition and
 * addItemTypes. The view model's LiveData flow back through the observers to refill the spinners,
 * chips, rows and date label. The view model takes the selected field and operator as spinner
 * positions, so each spinner must list its entries in the same order as the matching view model
 * list.
 */
package com.evrinex.vaultmobile.ui.search.extended;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ui.search.SearchOptionsState;
import com.google.android.material.chip.Chip;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;

import search.SearchProperty;

import filter.FilterType;

import app.docmodel.ItemType;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import app.ui.SearchOperator;

import analytics.Analytics;

public class ExtendedSearchFragment extends Fragment implements AdapterView.OnItemSelectedListener {
    @BindView(R.id.fab_search)
    FloatingActionButton mSearchFab;

    @BindView(R.id.btn_addProperty)
    ImageButton mAddPropertyBtn;

    @BindView(R.id.layout_value)
    View mValueLayout;

    @BindView(R.id.layout_properties)
    LinearLayout mPropertiesLayout;

    @BindView(R.id.et_value)
    TextInputEditText mValueEt;

    @BindView(R.id.checkBox_boolValue)
    CheckBox mBoolValueBox;

    @BindView(R.id.spinner_property)
    Spinner mPropertySpinner;

    @BindView(R.id.spinner_condition)
    Spinner mConditionSpinner;

    @BindView(R.id.btn_datePicker)
    Button mDatePickerBtn;

    @BindView(R.id.chip_folder)
    Chip mFolderChip;

    @BindView(R.id.chip_file)
    Chip mFileChip;

    @BindView(R.id.chip_item)
    Chip mItemChip;

    @BindView(R.id.chip_eco)
    Chip mEcoChip;

    /**
     * Assigned in onActivityCreated, after onCreateView has bound the views, so handlers that can
     * fire earlier check it for null.
     */
    private ExtendedSearchViewModel mViewModel;

    /**
     * Both adapters start over an empty, growable ArrayList so the observers can clear() and
     * addAll() new entries; onDestroyView drops them.
     */
    private ArrayAdapter<String> mPropertyAdapter;
    private ArrayAdapter<String> mConditionAdapter;

    private Unbinder mUnbinder;

    public static ExtendedSearchFragment newInstance() {
        return new ExtendedSearchFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_extended_search, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        // One listener serves both spinners; onItemSelected tells them apart by comparing the
        // parent.
        mPropertySpinner.setOnItemSelectedListener(this);
        mConditionSpinner.setOnItemSelectedListener(this);

        mPropertyAdapter = new ArrayAdapter<>(
                view.getContext(), android.R.layout.simple_spinner_item, new ArrayList<>());
        mPropertyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mPropertySpinner.setAdapter(mPropertyAdapter);

        mConditionAdapter = new ArrayAdapter<>(
                view.getContext(), android.R.layout.simple_spinner_item, new ArrayList<>());
        mConditionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mConditionSpinner.setAdapter(mConditionAdapter);

        // Only relabels the checkbox; addProperty reads its state later for Bool fields.
        mBoolValueBox.setOnCheckedChangeListener((button, checked) -> onBoolValueChanged(button, checked));

        return view;
    }

    @Override
    public void onDestroyView() {
        // Listeners and adapters are detached while the bound fields still hold the views, because
        // mUnbinder.unbind() below sets those fields to null and these calls would then throw
        // NullPointerException.
        mPropertySpinner.setOnItemSelectedListener(null);
        mConditionSpinner.setOnItemSelectedListener(null);

        mPropertySpinner.setAdapter(null);
        mPropertyAdapter = null;
        mConditionSpinner.setAdapter(null);
        mConditionAdapter = null;

        mBoolValueBox.setOnCheckedChangeListener(null);

        mUnbinder.unbind();
        mUnbinder = null;
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The view model is obtained for getParentFragment() rather than for this fragment, so its state is shared
        // with anything else that uses that owner.
        mViewModel = ViewModelProviders.of(getParentFragment(), App.getComponent()).get(ExtendedSearchViewModel.class);

        // The Eco chip is shown only when isSearchAvailable() is false.
        mEcoChip.setVisibility(mViewModel.isSearchAvailable() ? View.GONE : View.VISIBLE);

        // The observers are tied to getViewLifecycleOwner(), so they stop at onDestroyView and are
        // added again for each new view.
        observeViewModel();
    }

    /**
     * Chip state set by updateTypeChips also arrives here, so a map from the view model is written
     * back through updateTypeFilter; CompoundButton calls the listener only when the checked state
     * actually changes.
     */
    @OnCheckedChanged(R.id.chip_folder)
    void onFolderChipChecked(boolean checked) {
        updateTypeFilter(FilterType.Folder, checked);
    }

    @OnCheckedChanged(R.id.chip_file)
    void onFileChipChecked(boolean checked) {
        updateTypeFilter(FilterType.File, checked);
    }

    @OnCheckedChanged(R.id.chip_item)
    void onItemChipChecked(boolean checked) {
        updateTypeFilter(FilterType.Item, checked);
    }

    @OnCheckedChanged(R.id.chip_eco)
    void onEcoChipChecked(boolean checked) {
        updateTypeFilter(FilterType.Eco, checked);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the view model's field list, because updatePropertyList fills the
        // adapter in that order; the value input is then reshaped for the new field's type label.
        if (parent == mPropertySpinner) {
            mViewModel.selectField(position);
            updateValueInput(mViewModel.getSelectedFieldLabel());
        }

        if (parent == mConditionSpinner) {
            mViewModel.selectOperator(position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // With nothing selected, both selections fall back to index 0, the same default the list
        // observers set.
        if (parent == mPropertySpinner) {
            mViewModel.selectField(0);
        }

        if (parent == mConditionSpinner) {
            mViewModel.selectOperator(0);
        }
    }

    @OnClick(R.id.btn_datePicker)
    void pickDate() {
        // The dialog title is the property name currently shown in the property spinner.
        MaterialDatePicker picker = MaterialDatePicker.Builder.datePicker()
                .setTitleText(mPropertySpinner.getSelectedItem().toString())
                .setTheme(R.style.CalendarTheme)
                .build();

        // The positive button hands over the chosen day as epoch milliseconds; onDateSelected
        // stores it in the view model, and the getDate() observer then relabels the date button
        // through showDate.
        MaterialPickerOnPositiveButtonClickListener<Long> onDateChanged = selection -> onDateSelected(selection);
        picker.addOnPositiveButtonClickListener(onDateChanged);
        // The child fragment manager makes the dialog belong to this fragment.
        picker.show(getChildFragmentManager(), "DatePickerFragment");
    }

    // Tries to add a property filter; if the specified value is missing shows
    // a short Toast with a message.
    @OnClick(R.id.btn_addProperty)
    void addProperty(View view) {
        if (mViewModel == null) {
            return;
        }

        // The type label chooses how the value is read; a label that matches none of the four
        // cases adds nothing.
        switch (mViewModel.getSelectedFieldLabel()) {
            case "String":
            case "Numeric":
                // view is the clicked add button, and its window token is enough to close the
                // keyboard.
                hideKeyboard(view);

                // Example: for field type "Numeric" with the text "42", addCondition("42") is
                // called; the text is passed as typed and is not parsed here.
                if (mValueEt.getText() != null && !mValueEt.getText().toString().isEmpty()) {
                    String value = mValueEt.getText().toString();
                    mViewModel.addCondition(value);
                } else {
                    // Check if specified operator needs value
                    String selectedOperator = mConditionSpinner.getSelectedItem().toString();
                    if (selectedOperator.equals(SearchOperator.IS_NOT_EMPTY.toString())
                            || selectedOperator.equals(SearchOperator.IS_EMPTY.toString())) {
                        // IS_EMPTY and IS_NOT_EMPTY take no operand, so an empty string is passed
                        // as the value.
                        mViewModel.addCondition("");
                    } else {
                        Toast toast = Toast.makeText(mValueEt.getContext(), R.string.toast_specifyValue, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        // Returns without adding a condition after showing the toast.
                        return;
                    }
                }
                break;
            case "Bool":
                // Passes "true" or "false" from the checkbox state.
                mViewModel.addCondition(String.valueOf(mBoolValueBox.isChecked()));
                break;
            case "DateTime":
                // No value is passed here; the date comes from the view model's own state, which
                // onDateSelected sets.
                mViewModel.addDateCondition();
                break;
        }
    }

    @OnClick(R.id.fab_search)
    void requestSearch() {
        // Builds the search state from the view model's current filters; here the returned state
        // goes only to Analytics.
        SearchOptionsState state = mViewModel.createSearch();

        Analytics.getInstance().requestSearch(state, false);
    }

    // region Logic
    private void observeViewModel() {
        mViewModel.getItemTypes().observe(getViewLifecycleOwner(),
                this::updateTypeChips);

        mViewModel.getFields().observe(getViewLifecycleOwner(),
                this::updatePropertyList);
        mViewModel.getOperators().observe(getViewLifecycleOwner(),
                this::updateConditionList);
        mViewModel.getConditions().observe(getViewLifecycleOwner(),
                this::showProperties);

        mViewModel.getDate().observe(getViewLifecycleOwner(),
                this::showDate);
    }

    /**
     * Controls value visibility and type based on the selected field type.
     *
     * @param selectedFieldType "Bool", "DateTime", "Numeric" or "String"
     */
    private void updateValueInput(String selectedFieldType) {
        // The text box is cleared on every field change, even when it stays visible, so a value
        // typed for one field is not carried over to the next.
        mValueEt.setText("");

        // For a known label, exactly one of the three inputs is visible afterwards; an unknown
        // label leaves the visibility as it was.
        switch (selectedFieldType) {
            case "Bool":
                mValueLayout.setVisibility(View.GONE);
                mBoolValueBox.setVisibility(View.VISIBLE);
                mDatePickerBtn.setVisibility(View.GONE);
                break;
            case "DateTime":
                mValueLayout.setVisibility(View.GONE);
                mBoolValueBox.setVisibility(View.GONE);
                mDatePickerBtn.setVisibility(View.VISIBLE);
                break;
            case "Numeric":
                mValueLayout.setVisibility(View.VISIBLE);
                mBoolValueBox.setVisibility(View.GONE);
                mDatePickerBtn.setVisibility(View.GONE);
                // Allows digits with a decimal point, for example 3.5.
                mValueEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            case "String":
                mValueLayout.setVisibility(View.VISIBLE);
                mBoolValueBox.setVisibility(View.GONE);
                mDatePickerBtn.setVisibility(View.GONE);
                mValueEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT
                        | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
                break;
        }
    }

    private void updateTypeChips(Map<FilterType, Boolean> typesMap) {
        // A null map means no type filter, shown as all chips unchecked; each setChecked that
        // changes a chip also calls updateTypeFilter with false.
        if (typesMap == null) {
            // Clear all filter chip's selection
            mFolderChip.setChecked(false);
            mFileChip.setChecked(false);
            mItemChip.setChecked(false);
            mEcoChip.setChecked(false);
            return;
        }

        // Updates selection based on the given map
        mFolderChip.setChecked(typesMap.get(FilterType.Folder));
        mFileChip.setChecked(typesMap.get(FilterType.File));
        mItemChip.setChecked(typesMap.get(FilterType.Item));
        mEcoChip.setChecked(typesMap.get(FilterType.Eco));
    }

    private void updatePropertyList(List<ItemType> propertyInfo) {
        List<String> fieldNames = new ArrayList<>();
        if (propertyInfo != null && !propertyInfo.isEmpty()) {
            for (ItemType field : propertyInfo) {
                // dispName is only the shown text; the view model receives the selected index, not
                // this text.
                fieldNames.add(field.dispName);
            }
        }

        if (mPropertyAdapter != null) {
            mPropertyAdapter.clear();
            mPropertyAdapter.addAll(fieldNames);
            mPropertyAdapter.notifyDataSetChanged();
        }

        // The view model's selection is reset to 0 even for an empty list; the spinner and value
        // input are updated only when there is an entry to show.
        mViewModel.selectField(0);
        if (fieldNames.size() > 0) {
            mPropertySpinner.setSelection(0);

            updateValueInput(mViewModel.getSelectedFieldLabel());
        }
    }

    private void updateConditionList(List<SearchOperator> operatorsInfo) {
        List<String> operatorNames = new ArrayList<>();
        if (operatorsInfo != null && !operatorsInfo.isEmpty()) {
            for (SearchOperator operator : operatorsInfo) {
                operatorNames.add(operator.toString());
            }
        }

        if (mConditionAdapter != null) {
            mConditionAdapter.clear();
            mConditionAdapter.addAll(operatorNames);
            mConditionAdapter.notifyDataSetChanged();
        }

        // The same reset as for fields, without any change to the value input.
        mViewModel.selectOperator(0);
        if (operatorNames.size() > 0) {
            mConditionSpinner.setSelection(0);
        }
    }

    private void showProperties(List<SearchProperty> search) {
        // Rows are rebuilt from scratch on every emission, so removing a condition just redraws
        // the list.
        mPropertiesLayout.removeAllViews();
        for (SearchProperty property : search) {
            // Each row gets a new SearchEntityShow, because that object's bound fields point at
            // the row it last inflated.
            new SearchEntityShow().addPropertyView(mPropertiesLayout, property, mViewModel);
        }
    }

    private void showDate(@NonNull Calendar calendar) {
        // Uses the default locale's SHORT date style.
        DateFormat format = SimpleDateFormat.getDateInstance(DateFormat.SHORT);
        mDatePickerBtn.setText(format.format(calendar.getTime()));
    }

    private void updateTypeFilter(FilterType type, boolean enabled) {
        if (mViewModel == null) {
            return;
        }

        // A checked chip adds the type to the filter, and an unchecked chip excludes it.
        if (enabled) {
            mViewModel.addItemTypes(type);
        } else {
            mViewModel.excludeItemTypes(type);
        }
    }

    /**
     * Hides keyboard if opened.
     *
     * @param view to obtain context and windowToken
     */
    private void hideKeyboard(View view) {
        InputMethodManager inputManager = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // getSystemService can return null, and in that case nothing is hidden.
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    // endregion

    // region Events
    private void onBoolValueChanged(CompoundButton buttonView, boolean isChecked) {
        // Reads the state from buttonView, which is mBoolValueBox itself.
        mBoolValueBox.setText(buttonView.isChecked() ? R.string.value_true : R.string.value_false);
    }

    private void onDateSelected(Long selection) {
        // The same null guard as the chip and add handlers use.
        if (mViewModel == null) {
            return;
        }
        mViewModel.setDate(selection);
    }
    // endregion
}

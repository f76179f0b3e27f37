/*
 * Builds one row of the condition list. addPropertyView inflates the row layout into the given
 * parent, binds it to this object's fields, and fills in the property, operator and value text. It
 * also makes the delete button remove that condition from the view model. The fragment redraws the
 * list from the view model's conditions, so a delete shows up only through that update.
 */
package com.evrinex.vaultmobile.ui.search.extended;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evrinex.vaultmobile.R;

import search.SearchProperty;

public class SearchEntityShow {
    @BindView(R.id.btn_deleteProperty)
    ImageButton mDeletePropertyBtn;

    @BindView(R.id.tv_property)
    TextView mPropertyTv;

    @BindView(R.id.tv_condition)
    TextView mConditionTv;

    @BindView(R.id.tv_value)
    TextView mValueTv;

    private static void removeProperty(ExtendedSearchViewModel viewModel, SearchProperty property, View view) {
        viewModel.removeCondition(property);
    }

    public void addPropertyView(@NonNull ViewGroup parent, SearchProperty property,
                                @NonNull ExtendedSearchViewModel viewModel) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View propertyView = inflater.inflate(R.layout.content_one_search_property, parent, false);
        // Each call rebinds the fields to the new row, so one instance serves one row at a time.
        ButterKnife.bind(this, propertyView);

        mPropertyTv.setText(property.propertyName);
        mConditionTv.setText(property.operatorText);
        mValueTv.setText(property.value);

        // The lambda captures this row's property, so the click removes exactly that condition,
        // and the fragment's conditions observer then rebuilds the rows.
        mDeletePropertyBtn.setOnClickListener(view -> removeProperty(viewModel, property, view));

        parent.addView(propertyView);
    }
}

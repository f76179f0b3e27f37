/*
 * Captures a search setup in serializable form: a map of filter-type toggles and a list of
 * property filters. The constructor turns each filter into a required single-property condition
 * for the query. assignGroup and buildSelectedOptions produce records tagged with a group number
 * for saving.
 */
package com.evrinex.vaultmobile.ui.search;

import storage.SavedOption;
import search.SearchProperty;

import app.docmodel.PropertyFetchMode;
import app.docmodel.SearchCondition;
import app.docmodel.SearchOperator;
import app.docmodel.SearchRule;

import filter.FilterType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchOptionsState implements Serializable {

    private final Map<FilterType, Boolean> selectedOptions;
    private final List<SearchProperty> filters;
    /**
     * Built once in the constructor, so later changes to filters do not show up here.
     */
    private final List<SearchCondition> options = new ArrayList<>();

    public SearchOptionsState(Map<FilterType, Boolean> selectedOptions, List<SearchProperty> filters) {
        this.selectedOptions = selectedOptions;
        this.filters = filters;
        for (SearchProperty _property : filters) {
            SearchCondition searchCondition = new SearchCondition();
            searchCondition.propDefId = _property.propertyId;
            searchCondition.propType = PropertyFetchMode.SingleProperty;
            // operatorCode is mapped through SearchOperator.fromCode, and text carries the
            // filter's value unchanged.
            searchCondition.operator = SearchOperator.fromCode(_property.operatorCode);
            searchCondition.rule = SearchRule.Must;
            searchCondition.text = _property.value;

            options.add(searchCondition);
        }
    }

    public Iterable<SearchCondition> getOptions() {
        return options;
    }


    /**
     * Sets group on the same SearchProperty objects held by filters, so the change is visible
     * through this state too; the returned list is new but its elements are shared.
     */
    public List<SearchProperty> assignGroup(int group) {
        List<SearchProperty> assignedList = new ArrayList<>();
        for (SearchProperty property : filters) {
            property.group = group;
            assignedList.add(property);
        }
        return assignedList;
    }

    /**
     * Produces one record per map key, named by the enum's toString with its Boolean as the value,
     * in the map's key order.
     */
    public List<SavedOption> buildSelectedOptions(int group) {
        List<SavedOption> optionsList = new ArrayList<>();
        for (FilterType option : selectedOptions.keySet()) {
            SavedOption _option = new SavedOption();
            _option.group = group;
            _option.name = option.toString();
            _option.value = selectedOptions.get(option);
            optionsList.add(_option);
        }
        return optionsList;
    }

    public Map<FilterType, Boolean> getSelectedOptions() {
        return selectedOptions;
    }
}

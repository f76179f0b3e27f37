/*
 * Holds the state of an extended search form: the enabled item types, a list of property
 * conditions, the properties offered for a new condition, the operators allowed for the chosen
 * property, and a date. Every change to the item types or to the conditions recomputes the offered
 * properties through refreshFields. A condition is assembled from the currently selected field and
 * operator, so selectField and selectOperator must run before addCondition or addDateCondition.
 * createSearch packs the enabled types and the conditions into a SearchOptionsState.
 */
package com.evrinex.vaultmobile.ui.search.extended;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import search.SearchProperty;
import app.docmodel.ItemType;
import filter.FilterType;
import app.session.ConnectionManager;
import app.session.SessionUtils;
import app.ui.BaseViewModel;
import app.ui.SearchOperator;

import com.evrinex.vaultmobile.ui.search.SearchOptionsState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExtendedSearchViewModel extends BaseViewModel {

    private final ConnectionManager component;

    /**
     * Operators allowed for selectedField; updateOperators replaces the list and selectOperator
     * indexes into it.
     */
    private final MutableLiveData<List<SearchOperator>> operators = new MutableLiveData<>();
    /**
     * Properties offered for a new condition, sorted by display name; only refreshFields writes
     * this list.
     */
    private final MutableLiveData<List<ItemType>> fields = new MutableLiveData<>();
    private final MutableLiveData<List<SearchProperty>> conditions = new MutableLiveData<>();
    /**
     * Which item types are enabled; null until setItemTypes, addItemTypes or excludeItemTypes
     * first runs, and while it is null addCondition and removeCondition skip refreshFields.
     */
    private final MutableLiveData<Map<FilterType, Boolean>> itemTypeFilters = new MutableLiveData<>();
    private final MutableLiveData<Calendar> date = new MutableLiveData<>();

    private ItemType selectedField;

    private SearchOperator selectedType;

    public ExtendedSearchViewModel(ConnectionManager component) {
        this.component = component;
        // Starts at the current time, so addDateCondition has a value even if setDate is never
        // called.
        date.setValue(Calendar.getInstance());
    }

    public LiveData<List<ItemType>> getFields() {
        return fields;
    }

    public LiveData<List<SearchProperty>> getConditions() {
        return conditions;
    }

    public void selectOperator(int position) {
        // Ignored while no operator list has been posted; a position outside the list throws
        // IndexOutOfBoundsException.
        if (operators.getValue() != null)
            selectedType = operators.getValue().get(position);
    }

    public void selectField(int position) {
        List<ItemType> items = fields.getValue();
        // An empty or unset list leaves the previous selection and operators unchanged; otherwise
        // the chosen field also decides the operator list.
        if (items != null && items.size() > 0) {
            selectedField = items.get(position);
            updateOperators(selectedField);
        }
    }

    public void setDate(Long value) {
        Calendar calendar = date.getValue();
        if (calendar == null)
            calendar = Calendar.getInstance();
        // value is epoch milliseconds; the same Calendar is changed and posted again so that
        // observers are notified.
        calendar.setTime(new Date(value));
        date.setValue(calendar);
    }

    public void setItemTypes(FilterType... filters) {
        // Replaces the whole map: it starts from the default map and enables the given types on
        // top of it, whereas addItemTypes builds on the current map.
        Map<FilterType, Boolean> typeMap = FilterType.createDefault();
        if (filters != null)
            for (FilterType f : filters)
                typeMap.put(f, true);
        itemTypeFilters.setValue(typeMap);
        refreshFields(typeMap, conditions.getValue());
    }

    public void addDateCondition() {
        if (date.getValue() == null)
            return;
        // The formatted date becomes the condition's value, combined with the selected field and
        // operator.
        String displayDate = SessionUtils.formatDate(date.getValue().getTime());
        addCondition(displayDate);
    }

    public void addItemTypes(FilterType... selected) {
        // Builds on the current map, so types enabled earlier stay enabled and only the listed
        // ones are forced to true.
        Map<FilterType, Boolean> typeMap = FilterType.copyOf(itemTypeFilters.getValue());
        if (selected != null)
            for (FilterType f : selected)
                typeMap.put(f, true);
        itemTypeFilters.setValue(typeMap);
        refreshFields(typeMap, conditions.getValue());
    }

    public void excludeItemTypes(FilterType... filters) {
        Map<FilterType, Boolean> typeMap = FilterType.copyOf(itemTypeFilters.getValue());
        // Listed types are set to false rather than removed, so refreshFields skips their
        // definition maps.
        if (filters != null)
            for (FilterType f : filters)
                typeMap.put(f, false);
        itemTypeFilters.setValue(typeMap);
        refreshFields(typeMap, conditions.getValue());
    }

    public void addCondition(String value) {
        // The condition is built before the list is touched, so a missing selection throws without
        // changing the list.
        SearchProperty condition = buildCondition(value);
        List<SearchProperty> list = conditions.getValue();
        if (list == null)
            list = new ArrayList<>();
        // The existing list is extended in place and posted again; the new condition's property
        // then drops out of the offered fields.
        list.add(condition);
        conditions.setValue(list);
        Map<FilterType, Boolean> m = itemTypeFilters.getValue();
        if (m != null)
            refreshFields(m, list);
    }

    public SearchOptionsState createSearch() {
        // Missing state falls back to an empty condition list and the default type map, so a
        // search can be built before any input.
        List<SearchProperty> conditions1 = conditions.getValue();
        if (conditions1 == null)
            conditions1 = new ArrayList<>();
        Map<FilterType, Boolean> itemTypes = itemTypeFilters.getValue();
        if (itemTypes == null)
            itemTypes = FilterType.createDefault();
        return new SearchOptionsState(itemTypes, conditions1);
    }

    private void updateOperators(ItemType field) {
        // Any other typ leaves the previous operator list and selectedType unchanged.
        switch (field.typ) {
            case "Numeric":
                operators.setValue(Arrays.asList(SearchOperator.SYMBOL_OPERATORS));
                break;
            case "DateTime":
                operators.setValue(Arrays.asList(SearchOperator.ORDERED_OPERATORS));
                break;
            case "Bool":
                operators.setValue(Arrays.asList(SearchOperator.EQUALITY_OPERATORS));
                break;
            case "String":
                operators.setValue(Arrays.asList(SearchOperator.ALL_OPERATORS));
                break;
            default:
                break;
        }
    }

    public void removeCondition(SearchProperty condition) {
        if (conditions.getValue() == null)
            return;
        List<SearchProperty> list = conditions.getValue();
        // Removal uses SearchProperty.equals; afterwards refreshFields can offer the freed
        // property again.
        list.remove(condition);
        conditions.setValue(list);
        Map<FilterType, Boolean> m = itemTypeFilters.getValue();
        if (m != null)
            refreshFields(m, list);
    }

    public LiveData<List<SearchOperator>> getOperators() {
        return operators;
    }

    public LiveData<Calendar> getDate() {
        return date;
    }

    public String getSelectedFieldLabel() {
        if (selectedField == null)
            return "";
        // Returns the field's typ, not its display name, and empty text when nothing is selected.
        return selectedField.typ;
    }

    // Offers only properties shared by every selected item type that are not already used in a condition.
    private void refreshFields(Map<FilterType, Boolean> itemTypeFilters, List<SearchProperty> conditions) {
        List<Map<String, ItemType>> intersection = new ArrayList<>();
        if (itemTypeFilters.get(FilterType.Folder))
            intersection.add(component.getConnection().definitions.methodsByKey);
        if (itemTypeFilters.get(FilterType.File))
            intersection.add(component.getConnection().definitions.fieldsByKey);
        if (itemTypeFilters.get(FilterType.Item))
            intersection.add(component.getConnection().definitions.methodsByName);
        if (itemTypeFilters.get(FilterType.Eco))
            intersection.add(component.getConnection().definitions.paramsByKey);
        Map<String, ItemType> candidates = new HashMap<>();
        // Union of all values keyed by sysName; when two maps hold the same sysName, the map that
        // comes first in Folder, File, Item, Eco order wins.
        for (Map<String, ItemType> mutable : intersection) {
            for (ItemType selected : mutable.values()) {
                if (candidates.containsKey(selected.sysName))
                    continue;
                candidates.put(selected.sysName, selected);
            }
        }
        Map<String, ItemType> matching = new HashMap<>();
        Set<String> usedProperties = new HashSet<>();
        if (conditions != null)
            for (SearchProperty condition : conditions)
                usedProperties.add(condition.propertyName);
        // A candidate sysName survives only if it is a key in every collected map and no
        // condition's propertyName equals it. Example: with Folder and File enabled, maps keyed
        // a,b and b,c, and items whose sysNames match those keys, the candidates are a, b and c,
        // and only b is in both maps; a condition on b then leaves the list empty. With no type
        // enabled there are no maps, so the list is empty.
        for (String name : candidates.keySet()) {
            boolean valid = true;
            for (Map<String, ItemType> m : intersection) {
                if (!m.containsKey(name)) {
                    valid = false;
                    break;
                }
            }
            if (valid && !usedProperties.contains(name))
                matching.put(name, candidates.get(name));
        }
        List<ItemType> list = new ArrayList<>(matching.values());
        Collections.sort(list, (d1, d2) -> compareByName(d1, d2));
        fields.setValue(list);
    }

    private static int compareByName(ItemType d1, ItemType d2) {
        return d1.dispName.compareToIgnoreCase(d2.dispName);
    }

    private SearchProperty buildCondition(String value) {
        SearchProperty condition = new SearchProperty();
        // Throws while selectedField or selectedType is still null; both come from earlier
        // selectField and selectOperator calls.
        condition.propertyName = selectedField.sysName;
        condition.propertyId = selectedField.id;
        condition.propertyDisplayName = selectedField.dispName;
        condition.operatorCode = selectedType.operatorName();
        condition.operatorText = selectedType.toString();
        condition.value = value;
        return condition;
    }

    public boolean isSearchAvailable() {
        return component.getConnection().workgroupMode.isWorkgroup();
    }

    public LiveData<Map<FilterType, Boolean>> getItemTypes() {
        return itemTypeFilters;
    }
}

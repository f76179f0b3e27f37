/*
 * Stand-in for com.arlib.floatingsearchview.FloatingSearchView (com.github.arimorty:floatingsearchview).
 * Why: the served AAR (2.1.1) is built against the old com.android.support library (its classes use
 * android.support.v7.widget.CardView/RecyclerView, android.support.v4 DrawerLayout/ViewCompat, ...),
 * which is not served, so its classes can't load here. This is a plain working search bar with only
 * the members the app calls: an EditText for the query, a button for each item of the menu given with
 * app:floatingSearch_menu, and a list of suggestions shown while the bar has focus. The listeners are
 * called for real, the way the real view calls them: query changes only while focused, the search
 * action on the keyboard's search/enter key, a suggestion on its click; the title shows while unfocused.
 */
package com.arlib.floatingsearchview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.evrinex.vaultmobile.R;

import java.util.ArrayList;
import java.util.List;

public class FloatingSearchView extends FrameLayout {

    public interface OnSearchListener {
        void onSuggestionClicked(SearchSuggestion searchSuggestion);

        void onSearchAction(String currentQuery);
    }

    public interface OnFocusChangeListener {
        void onFocus();

        void onFocusCleared();
    }

    public interface OnQueryChangeListener {
        void onSearchTextChanged(String oldQuery, String newQuery);
    }

    public interface OnMenuItemClickListener {
        void onActionMenuItemSelected(MenuItem item);
    }

    private final LinearLayout mainLayout;
    private final EditText searchInput;
    private final LinearLayout menuBar;
    private final ListView suggestionsList;
    private final ArrayAdapter<String> suggestionsAdapter;
    private final List<SearchSuggestion> suggestions = new ArrayList<>();

    private OnSearchListener searchListener;
    private OnFocusChangeListener focusChangeListener;
    private OnQueryChangeListener queryChangeListener;
    private OnMenuItemClickListener menuItemClickListener;

    private boolean focused;
    private boolean skipTextChangeEvent;
    private String oldQuery = "";
    private CharSequence titleText;
    private boolean titleSet;

    public FloatingSearchView(Context context) {
        this(context, null);
    }

    public FloatingSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Focusable itself, like the real view's main layout, so that focus can leave the query field.
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setFocusable(true);
        column.setFocusableInTouchMode(true);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mainLayout = column;

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        column.addView(bar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        searchInput = new EditText(context);
        searchInput.setSingleLine(true);
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        bar.addView(searchInput, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        menuBar = new LinearLayout(context);
        menuBar.setOrientation(LinearLayout.HORIZONTAL);
        bar.addView(menuBar, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        suggestionsList = new ListView(context);
        suggestionsAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<>());
        suggestionsList.setAdapter(suggestionsAdapter);
        suggestionsList.setVisibility(View.GONE);
        column.addView(suggestionsList, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Only the hint and menu attributes are read here; the library's view also reads its other
        // floatingSearch_ attributes, such as its left action mode, which this stub ignores.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FloatingSearchView);
            try {
                searchInput.setHint(a.getString(R.styleable.FloatingSearchView_floatingSearch_searchHint));
                int menuId = a.getResourceId(R.styleable.FloatingSearchView_floatingSearch_menu, 0);
                if (menuId != 0) {
                    inflateMenu(menuId);
                }
            } finally {
                a.recycle();
            }
        }

        searchInput.setOnFocusChangeListener((v, hasFocus) -> setSearchFocusedInternal(hasFocus));

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String newQuery = s.toString();
                if (skipTextChangeEvent || !focused) {
                    skipTextChangeEvent = false;
                } else if (queryChangeListener != null && !oldQuery.equals(newQuery)) {
                    queryChangeListener.onSearchTextChanged(oldQuery, newQuery);
                }
                oldQuery = newQuery;
            }
        });

        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_UP;
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || enter) {
                String query = getQuery();
                if (searchListener != null) {
                    searchListener.onSearchAction(query);
                }
                // As the real view: a bar that shows a title keeps showing the query searched for.
                if (titleSet) {
                    setSearchBarTitle(query);
                }
                mainLayout.requestFocus();
                return true;
            }
            return false;
        });

        suggestionsList.setOnItemClickListener((parent, view, position, id) -> {
            SearchSuggestion suggestion = suggestions.get(position);
            if (searchListener != null) {
                searchListener.onSuggestionClicked(suggestion);
            }
            mainLayout.requestFocus();
        });
    }

    private void inflateMenu(int menuId) {
        PopupMenu popup = new PopupMenu(getContext(), this);
        popup.getMenuInflater().inflate(menuId, popup.getMenu());
        Menu menu = popup.getMenu();
        // Every visible item becomes its own button, whatever its showAsAction; the library's view
        // shows items as action icons and moves the rest into an overflow menu.
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            View button;
            if (item.getIcon() != null) {
                ImageButton imageButton = new ImageButton(getContext());
                imageButton.setImageDrawable(item.getIcon());
                imageButton.setContentDescription(item.getTitle());
                button = imageButton;
            } else {
                Button textButton = new Button(getContext());
                textButton.setText(item.getTitle());
                button = textButton;
            }
            button.setOnClickListener(v -> {
                if (menuItemClickListener != null) {
                    menuItemClickListener.onActionMenuItemSelected(item);
                }
            });
            menuBar.addView(button);
        }
    }

    private void setSearchFocusedInternal(boolean focus) {
        if (focused == focus) {
            return;
        }
        focused = focus;
        if (focus) {
            if (titleSet) {
                skipTextChangeEvent = true;
                searchInput.setText("");
            } else {
                searchInput.setSelection(searchInput.getText().length());
            }
            suggestionsList.setVisibility(suggestions.isEmpty() ? View.GONE : View.VISIBLE);
            if (focusChangeListener != null) {
                focusChangeListener.onFocus();
            }
        } else {
            suggestionsList.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            }
            if (titleSet) {
                skipTextChangeEvent = true;
                searchInput.setText(titleText);
            }
            if (focusChangeListener != null) {
                focusChangeListener.onFocusCleared();
            }
        }
    }

    private String getQuery() {
        return searchInput.getText().toString();
    }

    public void setOnSearchListener(OnSearchListener listener) {
        this.searchListener = listener;
    }

    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        this.focusChangeListener = listener;
    }

    public void setOnQueryChangeListener(OnQueryChangeListener listener) {
        this.queryChangeListener = listener;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    /** The text shown in the bar while it is not focused; the query is cleared when it gains focus. */
    public void setSearchBarTitle(CharSequence title) {
        this.titleText = title;
        this.titleSet = true;
        skipTextChangeEvent = true;
        searchInput.setText(title);
    }

    public void clearQuery() {
        searchInput.setText("");
    }

    /** Replaces the suggestion list; it shows while the bar is focused. */
    public void swapSuggestions(List<? extends SearchSuggestion> newSearchSuggestions) {
        suggestions.clear();
        if (newSearchSuggestions != null) {
            suggestions.addAll(newSearchSuggestions);
        }
        List<String> bodies = new ArrayList<>();
        for (SearchSuggestion suggestion : suggestions) {
            bodies.add(suggestion.getBody());
        }
        suggestionsAdapter.clear();
        suggestionsAdapter.addAll(bodies);
        suggestionsList.setVisibility(focused && !suggestions.isEmpty() ? View.VISIBLE : View.GONE);
    }
}

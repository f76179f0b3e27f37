/*
 * Pairs each search operator of the document model with the text shown for it, and groups these
 * pairs into fixed arrays for operator pickers. All instances are built once in the static
 * initializer. Most labels are read from app resources at class load, so they stay in the language
 * active at that moment. toString returns the label, so a widget that displays toString shows it
 * directly, while operatorName gives the model operator's name. Several constants share one model
 * operator; IS_EXACTLY, EQUAL_SYMBOL and EQUAL_TO all map to IsExactlyOrEquals and differ only in
 * label.
 */
package app.ui;

import androidx.annotation.NonNull;

import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;

public class SearchOperator {
    /**
     * Operators with localized text labels.
     */
    public static final SearchOperator CONTAINS;
    public static final SearchOperator DOES_NOT_CONTAIN;
    public static final SearchOperator IS_EXACTLY;
    public static final SearchOperator IS_EMPTY;
    public static final SearchOperator IS_NOT_EMPTY;
    public static final SearchOperator GREATER_THAN;
    public static final SearchOperator GREATER_THAN_OR_EQUAL;
    public static final SearchOperator LESS_THAN;
    public static final SearchOperator LESS_THAN_OR_EQUAL;
    public static final SearchOperator NOT_EQUAL;

    /**
     * The same comparison operators as the text set, labelled with symbols such as "=" and "<>"
     * instead of resource strings.
     */
    public static final SearchOperator EQUAL_SYMBOL;
    public static final SearchOperator GREATER_SYMBOL;
    public static final SearchOperator GREATER_EQUAL_SYMBOL;
    public static final SearchOperator LESS_SYMBOL;
    public static final SearchOperator LESS_EQUAL_SYMBOL;
    public static final SearchOperator NOT_EQUAL_SYMBOL;

    /**
     * Text-labelled equality pair. NOT_EQUAL_TO uses the same label resource as NOT_EQUAL.
     */
    public static final SearchOperator EQUAL_TO;
    public static final SearchOperator NOT_EQUAL_TO;

    /**
     * All operators with localized text labels.
     */
    public static final SearchOperator[] ALL_OPERATORS;

    /**
     * Six symbol operators, in the order equal, greater, greater or equal, less, less or equal,
     * not equal.
     */
    public static final SearchOperator[] SYMBOL_OPERATORS;
    public static final SearchOperator[] EQUALITY_OPERATORS;

    /**
     * Five operators for ordered values: IS_EXACTLY and the four text comparisons, with no
     * contains, empty or not-equal entries.
     */
    public static final SearchOperator[] ORDERED_OPERATORS;

    static {
        CONTAINS = new SearchOperator(app.docmodel.SearchOperator.Contains,             App.getAppResources().getString(R.string.search_contains));
        DOES_NOT_CONTAIN = new SearchOperator(app.docmodel.SearchOperator.DoesNotContain,       App.getAppResources().getString(R.string.search_does_not_contain));
        IS_EXACTLY = new SearchOperator(app.docmodel.SearchOperator.IsExactlyOrEquals, App.getAppResources().getString(R.string.search_is_exactly));
        IS_EMPTY = new SearchOperator(app.docmodel.SearchOperator.IsEmpty,          App.getAppResources().getString(R.string.search_is_empty));
        IS_NOT_EMPTY = new SearchOperator(app.docmodel.SearchOperator.IsNotEmpty,       App.getAppResources().getString(R.string.search_is_not_empty));
        GREATER_THAN = new SearchOperator(app.docmodel.SearchOperator.GreaterThan,        App.getAppResources().getString(R.string.search_greater_than));
        GREATER_THAN_OR_EQUAL = new SearchOperator(app.docmodel.SearchOperator.GreaterThanOrEqualTo, App.getAppResources().getString(R.string.search_greater_than_or_equal_to));
        LESS_THAN = new SearchOperator(app.docmodel.SearchOperator.LessThan,           App.getAppResources().getString(R.string.search_less_than));
        LESS_THAN_OR_EQUAL = new SearchOperator(app.docmodel.SearchOperator.LessThanOrEqualTo,    App.getAppResources().getString(R.string.search_less_than_or_equal_to));
        NOT_EQUAL = new SearchOperator(app.docmodel.SearchOperator.NotEqualTo,          App.getAppResources().getString(R.string.search_not_equal_to));

        EQUAL_SYMBOL = new SearchOperator(app.docmodel.SearchOperator.IsExactlyOrEquals, "=");
        GREATER_SYMBOL = new SearchOperator(app.docmodel.SearchOperator.GreaterThan, ">");
        GREATER_EQUAL_SYMBOL = new SearchOperator(app.docmodel.SearchOperator.GreaterThanOrEqualTo, ">=");
        LESS_SYMBOL = new SearchOperator(app.docmodel.SearchOperator.LessThan, "<");
        LESS_EQUAL_SYMBOL = new SearchOperator(app.docmodel.SearchOperator.LessThanOrEqualTo, "<=");
        NOT_EQUAL_SYMBOL = new SearchOperator(app.docmodel.SearchOperator.NotEqualTo, "<>");

        EQUAL_TO = new SearchOperator(app.docmodel.SearchOperator.IsExactlyOrEquals,    App.getAppResources().getString(R.string.search_equal_to));
        NOT_EQUAL_TO = new SearchOperator(app.docmodel.SearchOperator.NotEqualTo, App.getAppResources().getString(R.string.search_not_equal_to));

        ALL_OPERATORS = new SearchOperator[] {
                CONTAINS,
                DOES_NOT_CONTAIN,
                IS_EXACTLY,
                IS_EMPTY,
                IS_NOT_EMPTY,
                GREATER_THAN,
                GREATER_THAN_OR_EQUAL,
                LESS_THAN,
                LESS_THAN_OR_EQUAL,
                NOT_EQUAL,
        };

        SYMBOL_OPERATORS = new SearchOperator[] {
                EQUAL_SYMBOL,
                GREATER_SYMBOL,
                GREATER_EQUAL_SYMBOL,
                LESS_SYMBOL,
                LESS_EQUAL_SYMBOL,
                NOT_EQUAL_SYMBOL
        };

        EQUALITY_OPERATORS = new SearchOperator[] {
                EQUAL_TO,
                NOT_EQUAL_TO
        };

        ORDERED_OPERATORS = new SearchOperator[] {
                IS_EXACTLY,
                GREATER_THAN,
                GREATER_THAN_OR_EQUAL,
                LESS_THAN,
                LESS_THAN_OR_EQUAL
        };
    }

    private final app.docmodel.SearchOperator operator;
    private final String label;

    /**
     * Private, so only the constants above exist. equals is not overridden, so two constants with
     * the same model operator are still different objects.
     */
    private SearchOperator(app.docmodel.SearchOperator operator, String label) {
        this.operator = operator;
        this.label = label;
    }

    /**
     * Constants that share a model operator, such as LESS_SYMBOL and LESS_THAN, give the same name
     * here.
     */
    public String operatorName() {
        return operator.toString();
    }

    @NonNull
    @Override
    public String toString() {
        return label;
    }
}

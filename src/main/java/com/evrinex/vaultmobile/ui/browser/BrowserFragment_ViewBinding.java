/*
 * Connects the layout's views in a browser screen to the matching fields of a BrowserFragment and
 * routes clicks on nine of those views to fragment methods, following the ButterKnife Unbinder
 * contract. The constructor does all lookups and listener setup in one pass over the given root
 * view, and unbind later reverses it. Views that carry a click handler are also kept in this
 * object's own fields, so unbind can detach their listeners even after the fragment's fields have
 * been cleared. unbind must be called at most once per instance.
 */
package com.evrinex.vaultmobile.ui.browser;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.evrinex.vaultmobile.R;
import com.google.android.material.button.MaterialButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BrowserFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment until unbind; unbind sets it to null and later calls use that null to
     * detect a second unbind.
     */
    private BrowserFragment target;

    /**
     * These nine references exist only so unbind can remove the click listeners; they are not
     * handed to the fragment.
     */
    private View menuView;
    private View presentationView;
    private View moveView;
    private View choiceView;
    private View deleteView;
    private View selectedView;
    private View explorerView;
    private View progressView;
    private View selectionDoneView;

    /**
     * Each required lookup throws IllegalStateException if the id is missing from the inflated
     * layout, naming the field or method in the message, so a layout change that drops one of
     * these ids fails here rather than later with a null field.
     */
    public BrowserFragment_ViewBinding(BrowserFragment targetParam, View source) {
        this.target = targetParam;

        targetParam.mEmptyFolderLayout = Utils.findRequiredViewAsType(source, R.id.layout_emptyFolder, "field 'mEmptyFolderLayout'", LinearLayout.class);
        targetParam.mFloatingSearchView = Utils.findRequiredViewAsType(source, R.id.floating_search_view, "field 'mFloatingSearchView'", FloatingSearchView.class);

        // The progress bar is both a field and a click target, so it is looked up once as a plain
        // View and then cast. That way the same instance receives the cancel listener and is
        // stored for unbind.
        View progress = Utils.findRequiredView(source, R.id.progress_loading, "field 'mProgressBar' and method 'cancel'");
        targetParam.mProgressBar = Utils.castView(progress, R.id.progress_loading, "field 'mProgressBar'", ProgressBar.class);

        this.progressView = progress;
        // A debouncing listener drops a burst of repeated clicks, so a fast double tap on the
        // spinner calls cancel once rather than twice.
        progress.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                targetParam.cancel();
            }
        });

        targetParam.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mRecyclerView'", RecyclerView.class);
        targetParam.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.root_content, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        targetParam.mBrowserTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_browser_title, "field 'mBrowserTitleTv'", TextView.class);

        View presentation = Utils.findRequiredView(source, R.id.btn_presentation, "field 'mPresentationBtn' and method 'presentation'");
        targetParam.mPresentationBtn = Utils.castView(presentation, R.id.btn_presentation, "field 'mPresentationBtn'", ImageButton.class);

        this.presentationView = presentation;
        presentation.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // castParam turns the clicked View into the parameter type presentation expects
                // and names the method in the error if the cast fails. If a layout's view type
                // changes without updating this class, the click throws instead of passing a wrong
                // type.
                targetParam.presentation(Utils.castParam(v, "doClick", 0, "presentation", 0, ImageButton.class));
            }
        });

        View menu = Utils.findRequiredView(source, R.id.btn_menu, "field 'mMenuBtn' and method 'browserMenu'");
        targetParam.mMenuBtn = Utils.castView(menu, R.id.btn_menu, "field 'mMenuBtn'", ImageButton.class);

        this.menuView = menu;
        menu.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                targetParam.browserMenu(Utils.castParam(v, "doClick", 0, "browserMenu", 0, ImageButton.class));
            }
        });

        View selectionDone = Utils.findRequiredView(source, R.id.btn_done, "field 'mSelectionDoneBtn' and method 'clickOnSelectionDone'");
        targetParam.mSelectionDoneBtn = Utils.castView(selectionDone, R.id.btn_done, "field 'mSelectionDoneBtn'", MaterialButton.class);

        this.selectionDoneView = selectionDone;
        selectionDone.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                targetParam.clickOnSelectionDone(Utils.castParam(v, "doClick", 0, "clickOnSelectionDone", 0, MaterialButton.class));
            }
        });

        // The switch layout and actions layout are bound as fields only; they get no click
        // handlers, so nothing for them is kept for unbind.
        targetParam.mSwitchLayout = Utils.findRequiredViewAsType(source, R.id.layout_switch_buttons, "field 'mSwitchLayout'", LinearLayout.class);

        View explorer = Utils.findRequiredView(source, R.id.btn_explorer, "field 'mExplorerBtn' and method 'clickOnExplorerBtn'");
        targetParam.mExplorerBtn = Utils.castView(explorer, R.id.btn_explorer, "field 'mExplorerBtn'", MaterialButton.class);

        this.explorerView = explorer;
        explorer.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                targetParam.clickOnExplorerBtn(Utils.castParam(v, "doClick", 0, "clickOnExplorerBtn", 0, MaterialButton.class));
            }
        });

        View selected = Utils.findRequiredView(source, R.id.btn_selected, "field 'mSelectedBtn' and method 'clickOnSelectedBtn'");
        targetParam.mSelectedBtn = Utils.castView(selected, R.id.btn_selected, "field 'mSelectedBtn'", MaterialButton.class);

        this.selectedView = selected;
        selected.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                targetParam.clickOnSelectedBtn(Utils.castParam(v, "doClick", 0, "clickOnSelectedBtn", 0, MaterialButton.class));
            }
        });

        // Unlike the buttons around it, this container has no listener, so it is a field-only
        // lookup.
        targetParam.mActionsLayout = Utils.findRequiredViewAsType(source, R.id.layout_actions, "field 'mActionsLayout'", LinearLayout.class);

        View choice = Utils.findRequiredView(source, R.id.btn_choice, "field 'mChoiceBtn' and method 'clickOnChoiceBtn'");
        targetParam.mChoiceBtn = Utils.castView(choice, R.id.btn_choice, "field 'mChoiceBtn'", ImageButton.class);

        this.choiceView = choice;
        choice.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                targetParam.clickOnChoiceBtn(Utils.castParam(v, "doClick", 0, "clickOnChoiceBtn", 0, ImageButton.class));
            }
        });

        View move = Utils.findRequiredView(source, R.id.btn_move, "field 'mMoveBtn' and method 'clickOnMoveBtn'");
        targetParam.mMoveBtn = Utils.castView(move, R.id.btn_move, "field 'mMoveBtn'", ImageButton.class);

        this.moveView = move;
        move.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                targetParam.clickOnMoveBtn(Utils.castParam(v, "doClick", 0, "clickOnMoveBtn", 0, ImageButton.class));
            }
        });

        View delete = Utils.findRequiredView(source, R.id.btn_delete, "field 'mDeleteBtn' and method 'clickOnDeleteBtn'");
        targetParam.mDeleteBtn = Utils.castView(delete, R.id.btn_delete, "field 'mDeleteBtn'", ImageButton.class);

        this.deleteView = delete;
        delete.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                targetParam.clickOnDeleteBtn(Utils.castParam(v, "doClick", 0, "clickOnDeleteBtn", 0, ImageButton.class));
            }
        });
    }

    @Override
    public void unbind() {
        BrowserFragment target = this.target;
        // Throws if this instance was already unbound. The target is read into a local and the
        // field cleared first, so a failure partway through cannot lead to a second pass over the
        // same fragment.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears every field the constructor set, sixteen in all, so the fragment no longer holds
        // views after its view hierarchy is gone.
        target.mEmptyFolderLayout = null;
        target.mFloatingSearchView = null;
        target.mProgressBar = null;
        target.mRecyclerView = null;
        target.mSwipeRefreshLayout = null;
        target.mBrowserTitleTv = null;
        target.mPresentationBtn = null;
        target.mMenuBtn = null;
        target.mSelectionDoneBtn = null;
        target.mSwitchLayout = null;
        target.mExplorerBtn = null;
        target.mSelectedBtn = null;
        target.mActionsLayout = null;
        target.mChoiceBtn = null;
        target.mMoveBtn = null;
        target.mDeleteBtn = null;

        // Detaching each listener drops the views' references to the fragment through the
        // anonymous listeners. Nulling the stored view afterwards releases this object's hold on
        // the view as well.
        this.progressView.setOnClickListener(null);
        this.progressView = null;
        this.presentationView.setOnClickListener(null);
        this.presentationView = null;
        this.menuView.setOnClickListener(null);
        this.menuView = null;
        this.selectionDoneView.setOnClickListener(null);
        this.selectionDoneView = null;
        this.explorerView.setOnClickListener(null);
        this.explorerView = null;
        this.selectedView.setOnClickListener(null);
        this.selectedView = null;
        this.choiceView.setOnClickListener(null);
        this.choiceView = null;
        this.moveView.setOnClickListener(null);
        this.moveView = null;
        this.deleteView.setOnClickListener(null);
        this.deleteView = null;
    }
}

/*
 * Links the general fragment to its layout. The constructor looks up each view by id, casts it,
 * stores it in the matching package-visible field and wires the comments card's click to
 * onCommentsClick. unbind nulls those fields and removes the click listener, so the destroyed view
 * is not kept reachable. ButterKnife.bind in the fragment creates this object and returns it as
 * the Unbinder the fragment later calls.
 */
package com.evrinex.vaultmobile.ui.eco_info.general;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.evrinex.vaultmobile.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class EcoInfoGeneralFragment_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and unbind; it also marks whether unbind has already run.
     */
    private EcoInfoGeneralFragment mTarget;

    /**
     * Kept so unbind can remove the listener from the same view.
     */
    private View mCommentsView;

    public EcoInfoGeneralFragment_ViewBinding(final EcoInfoGeneralFragment target, View source) {
        mTarget = target;

        // A missing id or wrong view type throws at bind time. The quoted text names the field in
        // that error.
        target.mCreateDate = Utils.findRequiredViewAsType(source, R.id.eco_date_state, "field 'mCreateDate'", TextView.class);
        target.mDeadline = Utils.findRequiredViewAsType(source, R.id.eco_deadline, "field 'mDeadline'", TextView.class);
        target.mDescription = Utils.findRequiredViewAsType(source, R.id.tv_eco_description, "field 'mDescription'", TextView.class);
        target.mParticipantsRv = Utils.findRequiredViewAsType(source, R.id.rv_participants, "field 'mParticipantsRv'", RecyclerView.class);
        target.mUser = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUser'", TextView.class);
        target.mUserImageView = Utils.findRequiredViewAsType(source, R.id.ic_user, "field 'mUserImageView'", ImageView.class);
        target.mEmptyTv = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'mEmptyTv'", TextView.class);
        target.mCommentLayout = Utils.findRequiredViewAsType(source, R.id.layout_comment, "field 'mCommentLayout'", LinearLayout.class);
        target.mCommentatorTv = Utils.findRequiredViewAsType(source, R.id.tv_commentator, "field 'mCommentatorTv'", TextView.class);
        target.mCommentTv= Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'mCommentTv'", TextView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.matCardView_comments, "method 'onCommentsClick'");
        mCommentsView = view;
        // The debouncing listener drops rapid repeat clicks before forwarding to the fragment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCommentsClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        EcoInfoGeneralFragment target = mTarget;
        // A second unbind is an error rather than a silent no-op.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        mTarget = null;

        target.mCreateDate = null;
        target.mDeadline = null;
        target.mDescription = null;
        target.mParticipantsRv = null;
        target.mUser = null;
        target.mUserImageView = null;

        target.mEmptyTv = null;
        target.mCommentLayout = null;
        target.mCommentatorTv = null;
        target.mCommentTv = null;

        // The click listener holds the fragment through target, so it is removed as well.
        mCommentsView.setOnClickListener(null);
        mCommentsView = null;
    }
}

package com.evrinex.vaultmobile.ui.eco_info.general;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.evrinex.vaultmobile.R;

import binding.ButterKnifeUtils;
import binding.DebouncingClickListener;

/**
 * Assigns each annotated field of the fragment from the inflated layout and routes the comments
 * card click. unbind reverses both.
 */
public class EcoInfoGeneralFragment_ViewBinding implements Unbinder {
    private EcoInfoGeneralFragment mTarget;

    private View mCommentsView;

    public EcoInfoGeneralFragment_ViewBinding(final EcoInfoGeneralFragment target, View source) {
        mTarget = target;

        target.mCreateDate = ButterKnifeUtils.findRequiredViewAsType(source, R.id.eco_date_state, "field 'mCreateDate'", TextView.class);
        target.mDeadline = ButterKnifeUtils.findRequiredViewAsType(source, R.id.eco_deadline, "field 'mDeadline'", TextView.class);
        target.mDescription = ButterKnifeUtils.findRequiredViewAsType(source, R.id.tv_eco_description, "field 'mDescription'", TextView.class);
        target.mParticipantsRv = ButterKnifeUtils.findRequiredViewAsType(source, R.id.rv_participants, "field 'mParticipantsRv'", RecyclerView.class);
        target.mUser = ButterKnifeUtils.findRequiredViewAsType(source, R.id.user_name, "field 'mUser'", TextView.class);
        target.mUserImageView = ButterKnifeUtils.findRequiredViewAsType(source, R.id.ic_user, "field 'mUserImageView'", ImageView.class);
        target.mEmptyTv = ButterKnifeUtils.findRequiredViewAsType(source, R.id.tv_empty, "field 'mEmptyTv'", TextView.class);
        target.mCommentLayout = ButterKnifeUtils.findRequiredViewAsType(source, R.id.layout_comment, "field 'mCommentLayout'", LinearLayout.class);
        target.mCommentatorTv = ButterKnifeUtils.findRequiredViewAsType(source, R.id.tv_commentator, "field 'mCommentatorTv'", TextView.class);
        target.mCommentTv= ButterKnifeUtils.findRequiredViewAsType(source, R.id.tv_comment, "field 'mCommentTv'", TextView.class);

        View view;
        // The comments card has no field. Its view is held only so that unbind can remove the
        // listener.
        view = ButterKnifeUtils.findRequiredView(source, R.id.matCardView_comments, "method 'onCommentsClick'");
        mCommentsView = view;
        // The anonymous listener captures target, so it keeps the fragment reachable until unbind
        // clears it.
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCommentsClick(p0);
            }
        });
    }

    /**
     * Must be called exactly once. A second call throws because mTarget is already null.
     */
    @Override
    public void unbind() {
        EcoInfoGeneralFragment target = mTarget;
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

        // The card view is still held here after the fragment fields are nulled, so the listener
        // can be detached last.
        mCommentsView.setOnClickListener(null);
        mCommentsView = null;
    }
}

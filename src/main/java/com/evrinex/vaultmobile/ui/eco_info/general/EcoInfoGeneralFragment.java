/*
 * Shows the general tab of the shared eco info screen: dates, user, avatar, description, a
 * participant strip and a preview of the last comment. In onActivityCreated it takes the view
 * model scoped to the parent fragment, builds the participants adapter and then subscribes each
 * LiveData to a small setter that writes one view. All subscriptions use the view lifecycle owner,
 * so they end with the view. The views come from ButterKnife in onCreateView and are cleared in
 * onDestroyView. Tapping the comments card reports through trackMessageOpened.
 */
package com.evrinex.vaultmobile.ui.eco_info.general;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evrinex.vaultmobile.App;
import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ui.eco_info.EcoInfoViewModel;

import app.docmodel.ForumMessage;
import app.docmodel.MessageInfo;

import app.ui.AvatarBitmapLoader;

import java.util.List;

public class EcoInfoGeneralFragment extends Fragment {
    private Unbinder mUnbinder;
    @BindView(R.id.eco_date_state)
    TextView mCreateDate;
    @BindView(R.id.eco_deadline)
    TextView mDeadline;
    @BindView(R.id.tv_eco_description)
    TextView mDescription;
    @BindView(R.id.rv_participants)
    RecyclerView mParticipantsRv;
    @BindView(R.id.user_name)
    TextView mUser;
    @BindView(R.id.ic_user)
    ImageView mUserImageView;

    @BindView(R.id.layout_comment)
    LinearLayout mCommentLayout;
    @BindView(R.id.tv_commentator)
    TextView mCommentatorTv;
    @BindView(R.id.tv_comment)
    TextView mCommentTv;
    @BindView(R.id.tv_empty)
    TextView mEmptyTv;

    private EcoInfoViewModel mViewModel;
    private ParticipantsAdapter mParticipantsAdapter;

    private void setDeadline(String deadline) {
        mDeadline.setText(deadline);
    }

    /**
     * A null Boolean counts as not overdue, so the deadline keeps the navBar color unless the
     * value is exactly true.
     */
    private void setDeadlineColor(Boolean isOverdue) {
        int color = mDeadline.getResources().getColor(R.color.navBar);
        if (isOverdue != null && isOverdue) {
            color = mDeadline.getResources().getColor(R.color.category_4382678);
        }
        mDeadline.setTextColor(color);
    }

    private void setCreateDate(String date) {
        mCreateDate.setText(date);
    }

    private void setUser(String user) {
        mUser.setText(user);
    }

    /**
     * The string is used as the key for AvatarBitmapLoader. When no bitmap is found, the generic
     * user_icon drawable is shown instead, so the previous avatar is never left behind.
     */
    private void setUserImage(String userMail) {
        Bitmap bitmap = AvatarBitmapLoader.load(userMail);
        if (bitmap != null) {
            mUserImageView.setImageBitmap(bitmap);
        } else {
            mUserImageView.setImageResource(R.drawable.user_icon);
        }
    }

    /**
     * A null description leaves whatever text the view already shows.
     */
    private void setDescription(String description) {
        if (description == null) {
            return;
        }
        mDescription.setText(description);
    }

    /**
     * With a null or empty list only the empty label shows. INVISIBLE rather than GONE keeps the
     * comment block's space in the layout. Otherwise the last element is previewed: with 3
     * messages, index 2.
     */
    private void setComments(List<MessageInfo> comments) {
        if (comments == null || comments.isEmpty()) {
            mEmptyTv.setVisibility(View.VISIBLE);
            mCommentLayout.setVisibility(View.INVISIBLE);
        } else {
            mEmptyTv.setVisibility(View.INVISIBLE);
            mCommentLayout.setVisibility(View.VISIBLE);

            MessageInfo lastMessage = comments.get(comments.size() - 1);
            ForumMessage comment = lastMessage.message;

            // The commentator's name gets a trailing colon, e.g. Ann becomes "Ann:".
            String commentator = comment.createUserName + ":";
            mCommentatorTv.setText(commentator);

            // Wraps the comment text in double quotes: hi becomes "hi".
            String commentText = ""+'"'+comment.text+'"'+"";
            mCommentTv.setText(commentText);
        }
    }

    public static EcoInfoGeneralFragment newInstance() {
        return new EcoInfoGeneralFragment();
    }

    /**
     * Each LiveData goes to the setter named in its observe call. The view lifecycle owner drops
     * these observers in onDestroyView, so a recreated view subscribes again without leaving
     * duplicates behind.
     */
    private void observeViewModel() {
        mViewModel.getEcoOwner().observe(getViewLifecycleOwner(), this::setDeadline);
        mViewModel.getStarred().observe(getViewLifecycleOwner(), this::setDeadlineColor);
        mViewModel.getEcoCode().observe(getViewLifecycleOwner(), this::setCreateDate);
        mViewModel.getStateName().observe(getViewLifecycleOwner(), this::setUser);
        mViewModel.getLastComment().observe(getViewLifecycleOwner(), this::setUserImage);
        // The adapter is itself the Observer of the participant list, so it must already exist;
        // setupParticipantsList runs before this in onActivityCreated.
        mViewModel.getHistory().observe(getViewLifecycleOwner(), mParticipantsAdapter);
        mViewModel.getEcoStateName().observe(getViewLifecycleOwner(), this::setDescription);

        // The same message list that fills the messaging tab drives the comment preview here.
        mViewModel.messages.getMessages().observe(getViewLifecycleOwner(), this::setComments);
    }

    private void setupParticipantsList() {
        if (mParticipantsRv == null) {
            return;
        }
        // The participants scroll horizontally, left to right.
        mParticipantsRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mParticipantsAdapter = new ParticipantsAdapter(mViewModel);
        mParticipantsRv.setAdapter(mParticipantsAdapter);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife fills the @BindView fields and the comments click handler from this inflated
        // layout. They are usable only between here and onDestroyView.
        View v = inflater.inflate(R.layout.fragment_change_order_info_general, container, false);
        mUnbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onDestroyView() {
        // The adapter is cleared before unbind, because unbind sets mParticipantsRv to null.
        mParticipantsRv.setAdapter(null);
        mParticipantsAdapter = null;

        mUnbinder.unbind();
        mUnbinder = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @OnClick(R.id.matCardView_comments)
    public void onCommentsClick(View v) {
        mViewModel.trackMessageOpened();
    }

    /**
     * onActivityCreated runs after onCreateView, so the bound views exist when the adapter and
     * observers are set up. The fragment must be nested in a parent fragment, whose scope holds
     * the shared view model.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // View model is shared between several fragments
        mViewModel = ViewModelProviders.of(getParentFragment(), App.getComponent()).get(EcoInfoViewModel.class);

        setupParticipantsList();
        observeViewModel();
    }
}

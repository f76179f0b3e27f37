/*
 * Fills one message row from a MessageInfo. The card is placed at the end of its parent when the
 * message author's id equals the id given at construction, and at the start otherwise. The text
 * falls back to the subject when empty, the attachment icon shows only when there are file ids,
 * and the author name and date are filled in. Each view is looked up in the row and skipped when
 * absent.
 */
package com.evrinex.vaultmobile.ui.eco_info;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrinex.vaultmobile.R;

import app.docmodel.MessageInfo;

public class MessageViewBinder {
    private final MessageInfo info;
    private final String currentUser;

    public MessageViewBinder(MessageInfo info, String currentUser) {
        this.info = info;
        this.currentUser = currentUser;
    }

    public void bind(View root) {
        View msgCard = root.findViewById(R.id.msg_card);
        if (msgCard != null) {
            if (this.info.message != null) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Converts 4dp to pixels for the margins; at density 2.0 this gives 8px, and the
                // cast drops any fraction.
                int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, msgCard.getResources().getDisplayMetrics());
                params.setMargins(pad, pad, pad, pad);

                // currentUser must not be null here, since equals is called on it.
                boolean onRight = currentUser.equals(info.message.createUserId);
                params.addRule(onRight ? RelativeLayout.ALIGN_PARENT_END : RelativeLayout.ALIGN_PARENT_START);
                msgCard.setLayoutParams(params);
            }
        }
        TextView msgText = root.findViewById(R.id.msg_text);
        if (msgText != null && info.message != null)
            msgText.setText((info.message.text != null && !info.message.text.isEmpty()) ? info.message.text : info.message.subject);

        ImageView msgAttach = root.findViewById(R.id.msg_attach);
        if (msgAttach != null) {
            msgAttach.setVisibility(info.fileIds.isEmpty() ? View.GONE : View.VISIBLE);
        }
        TextView msgUser = root.findViewById(R.id.msg_user);
        if (msgUser != null && info.message != null)
            msgUser.setText(info.message.createUserName);
        TextView msgDate = root.findViewById(R.id.msg_date);
        if (msgDate != null)
            msgDate.setText(java.text.SimpleDateFormat.getDateInstance().format(info.date));
    }
}

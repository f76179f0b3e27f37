package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.n_2;

import com.evrinex.vaultmobile.R;

import app.session.ServiceException;

/**
 * MessageDialog
 * <p/>
 * Generic modal dialog to report an error or other message
 *
 */
public class MessageDialog extends DialogFragment {

    public static final String TAG = MessageDialog.class.getSimpleName();

    public static void show(Context ctx, n_2 fm,
                            int title_id, int body_id) {
        showFormatted(ctx, fm, title_id, body_id, null);
    }

    /**
     * Null params count as none. Without params the text is used unformatted, so a literal % in it
     * does not throw.
     */
    public static void showFormatted(Context ctx, n_2 fm,
                                     int title_id, int body_id, String[] formatParams) {
        String bodyFull;
        if (formatParams == null)
            formatParams = new String[0];
        bodyFull = ctx.getString(body_id);
        if (formatParams.length > 0) {
            bodyFull = String.format(bodyFull, formatParams);
        }
        MessageDialog dialog = new MessageDialog();
        Bundle params = new Bundle();
        // The keys "title" and "body" must match those read in onCreateDialog.
        params.putString("title", ctx.getString(title_id));
        params.putString("body", bodyFull);
        dialog.P1(params);
        dialog.w2(fm, MessageDialog.TAG);
    }

    public static void showError(Context ctx, n_2 fm, Throwable ex) {
        String title = ctx.getString(R.string.error);
        // The body may be null when the exception has no message.
        String body = ex.getMessage();
        if (ex instanceof ServiceException) {
            ServiceException se = (ServiceException) ex;
            // Service errors append their code to the title after a space.
            title += " " + se.getErrorCode();
        }
        MessageDialog dialog = new MessageDialog();
        Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("body", body);
        dialog.P1(params);
        dialog.w2(fm, MessageDialog.TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(G(), R.layout.custom_alert_dialog_view, null);
        TextView messageText = view.findViewById(R.id.message);
        // The body is parsed as HTML, so < and & are taken as markup, and links in it become
        // clickable.
        messageText.setText(Html.fromHtml(E().getString("body", ""), Html.FROM_HTML_MODE_LEGACY));
        messageText.setMovementMethod(LinkMovementMethod.getInstance());
        Dialog dialog = new c4.b_2(z(), R.style.DialogTheme)
                .t(view)
                .d(false)
                .s(E().getString("title"))
                .f(R.mipmap.ic_launcher)
                .o(h0(R.string.btn_ok), null)
                .a();
        s2(false);
        // A touch outside the dialog does not close it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}

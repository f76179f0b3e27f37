/*
 * Shows a modal message dialog whose title and body travel as strings in the fragment arguments,
 * under the keys "title" and "body", so they survive fragment re-creation. The static helpers turn
 * resource ids, format values or an exception into those strings and show the fragment under TAG.
 * onCreateDialog reads them back, renders the body as HTML with tappable links, and offers only an
 * OK button.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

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

    public static void show(Context ctx, FragmentManager fm,
                            int title_id, int body_id) {
        showFormatted(ctx, fm, title_id, body_id, null);
    }

    /**
     * A null formatParams counts as none, and String.format runs only when values are given, so a
     * body with a literal % shows unchanged when there are no values. Example: body "Saved %1$s"
     * with {"a.pdf"} gives "Saved a.pdf".
     */
    public static void showFormatted(Context ctx, FragmentManager fm,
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
        params.putString("title", ctx.getString(title_id));
        params.putString("body", bodyFull);
        dialog.setArguments(params);
        dialog.show(fm, MessageDialog.TAG);
    }

    /**
     * For a ServiceException, the error code is appended to the title after a space. getMessage
     * may return null; the default in onCreateDialog then shows an empty body.
     */
    public static void showError(Context ctx, FragmentManager fm, Throwable ex) {
        String title = ctx.getString(R.string.error);
        String body = ex.getMessage();
        if (ex instanceof ServiceException) {
            ServiceException se = (ServiceException) ex;
            title += " " + se.getErrorCode();
        }
        MessageDialog dialog = new MessageDialog();
        Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("body", body);
        dialog.setArguments(params);
        dialog.show(fm, MessageDialog.TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.custom_alert_dialog_view, null);
        TextView messageText = view.findViewById(R.id.message);
        // Bundle.getString returns the "" default for a missing or null body. The body is parsed
        // as legacy HTML, so < and & in plain messages are read as markup.
        messageText.setText(Html.fromHtml(getArguments().getString("body", ""), Html.FROM_HTML_MODE_LEGACY));
        messageText.setMovementMethod(LinkMovementMethod.getInstance());
        // The positive button has no listener, so tapping OK only dismisses the dialog.
        Dialog dialog = new com.google.android.material.dialog.MaterialAlertDialogBuilder(getActivity(), R.style.DialogTheme)
                .setView(view)
                .setCancelable(false)
                .setTitle(getArguments().getString("title"))
                .setIcon(R.mipmap.ic_launcher)
                .setPositiveButton(getString(R.string.btn_ok), null)
                .create();
        // The builder, the fragment and the dialog are all made non-cancelable, so back presses
        // and outside taps leave the dialog open until OK is tapped.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}

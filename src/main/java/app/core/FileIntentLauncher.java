/*
 * Launches other apps for local files and links: it opens a file in a viewer, shares a file or a
 * text link, or brings up MainActivity. Each action starts its intent with FLAG_ACTIVITY_NEW_TASK,
 * which startActivity requires when the context is not an Activity; all but openMainActivity wrap
 * the intent in a system chooser first. Failures in the two file methods are reported through the
 * MessageSink instead of being thrown.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ui.main.MainActivity;

import java.io.File;

public class FileIntentLauncher {
    private final Context context;
    private final MessageSink errorHandler;

    public FileIntentLauncher(Context context, MessageSink errorHandler) {
        this.context = context;
        this.errorHandler = errorHandler;
    }

    public void openFile(File file) {
        try {
            Intent intent;
            Resources res = context.getResources();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                final String authority = context.getPackageName() + ".fileprovider";
                // getUriForFile throws IllegalArgumentException when the file lies outside the
                // paths configured for this authority; the catch below turns that into a message.
                final Uri contentUri = FileProvider.getUriForFile(context, authority, file);

                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(contentUri);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/*");
            }
            Intent chooserIntent = Intent.createChooser(intent, res.getString(R.string.chooserTitle_open_file));
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooserIntent);
        } catch (Exception openError) {
            // Any exception while building or starting the intent is shown as a message and is not
            // rethrown.
            errorHandler.showMessage(R.string.toast_fileUnableOpen);
        }
    }

    /**
     * With a label of plan.pdf and a link string of Link, the subject becomes "Link plan.pdf", and
     * the body is that same text, a blank line, then the url. Unlike the file methods it has no
     * catch, so a failure propagates to the caller.
     */
    public void shareLink(String url, String label) {
        Resources res = context.getResources();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, res.getString(R.string.link) + " " + label);
        intent.putExtra(Intent.EXTRA_TEXT, res.getString(R.string.link) + " " + label + "\n\n" + url);
        intent.setType("text/plain");
        Intent chooserIntent = Intent.createChooser(intent, res.getString(R.string.chooserTitle_send_link));
        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooserIntent);
    }

    public void shareFile(File file) {
        try {
            final String authority = context.getPackageName() + ".fileprovider";
            Resources res = context.getResources();
            Uri contentUri = FileProvider.getUriForFile(context, authority, file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, file.getName());
            // The MIME type comes from the provider for the content URI, and only read access is
            // granted.
            intent.setType(context.getContentResolver().getType(contentUri));
            intent.putExtra(Intent.EXTRA_STREAM, contentUri);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent chooserIntent = Intent.createChooser(intent, res.getString(R.string.chooserTitle_share));
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooserIntent);
        } catch (Exception shareError) {
            errorHandler.showMessage(R.string.toast_fileUnableShare);
        }
    }

    public void openMainActivity() {
        Intent intent = new Intent(context.getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

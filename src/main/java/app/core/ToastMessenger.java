/*
 * Shows MessageSink messages as centred toasts. Each public method builds a Runnable and runs it
 * at once when already on the main thread; otherwise it posts the Runnable to the main looper
 * through a Handler, because toasts are shown from the UI thread. For a ServiceException, the
 * error label and error code are put in front of its message.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.evrinex.vaultmobile.R;

import app.session.ServiceException;

public class ToastMessenger implements MessageSink {
    private final Context context;

    public ToastMessenger(Context context) {
        this.context = context;
    }

    private void showToast(int messageId) {
        Toast toast = Toast.makeText(context, messageId, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private void showErrorWithMessage(Throwable throwable, int messageId) {
        String message = throwable.getMessage();

        if (throwable instanceof ServiceException) {
            // Example: with an error string of Error, code 500 and message Timeout, the text
            // becomes Error-500 Timeout.
            message = context.getString(R.string.error) + "-" + ((ServiceException) throwable).getErrorCode() + " " + message;
        }
        // The resource text and the error text are joined by a newline and shown in a short toast.
        Toast toast = Toast.makeText(context, context.getString(messageId) + "\n" + message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private void showErrorDetail(Throwable throwable) {

        String message = throwable.getMessage();

        if (throwable instanceof ServiceException) {
            message = context.getString(R.string.error) + "-" + ((ServiceException) throwable).getErrorCode() + " " + message;
        }

        // Toasts that show only the error use the long duration.
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public void showError(Throwable stackTrace) {
        // The full throwable is logged as a warning before the toast, so the stack trace is kept
        // even though the toast shows only the message.
        Log.w("MessageService", "toast: ", stackTrace);
        Runnable action = () -> {
            showErrorDetail(stackTrace);
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            new Handler(context.getMainLooper()).post(action);
        }
    }

    @Override
    public void showMessage(int messageId) {
        Runnable action = () -> {
            showToast(messageId);
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            new Handler(context.getMainLooper()).post(action);
        }
    }

    @Override
    public void showMessageWithError(int messageId, Throwable throwable) {
        Runnable action = () -> {
            showErrorWithMessage(throwable,messageId);
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            new Handler(context.getMainLooper()).post(action);
        }
    }
}

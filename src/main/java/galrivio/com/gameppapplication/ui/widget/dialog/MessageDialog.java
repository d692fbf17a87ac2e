/*
 * Wraps an AlertDialog.Builder for a non-cancellable dialog with a title and message; buttons must
 * be set before show, which creates a new dialog from the builder.
 */
package galrivio.com.gameppapplication.ui.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class  MessageDialog {

    private final AlertDialog.Builder builder;
    private AlertDialog dialog;

    public MessageDialog(Context context, String title, String message) {

        builder = new AlertDialog.Builder(context);
        builder.setTitle(title)
                .setCancelable(false)
                .setMessage(message);
    }

    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {

        builder.setPositiveButton(text, listener);
    }

    public void setNegativeButton (String text, DialogInterface.OnClickListener listener) {

        builder.setNegativeButton(text, listener);
    }

    public void show() {

        dialog = builder.create();
        dialog.show();
    }

    public void dismiss() {

        // Only valid after show, because dialog stays null until show assigns it.
        dialog.dismiss();
    }
}

/*
 * A percentage progress dialog built on a custom layout with a message, a bar and a percent label.
 * Title, buttons and the cancelable flag go to the builder, and show creates the dialog from it,
 * so those setters must come before show. Message, max and progress write straight into the views
 * and can change while the dialog is visible.
 */
package galrivio.com.gameppapplication.ui.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import galrivio.com.gameppapplication.R;

public class ProgressDialog {

    private AlertDialog dialog;
    private final AlertDialog.Builder builder;
    private final TextView messageView;
    private final TextView progressText;
    private final ProgressBar progressBar;

    /**
     * Kept alongside the bar so setProgress can clamp and compute the percentage.
     */
    private int max;

    public ProgressDialog(Context context) {
        builder = new AlertDialog.Builder(context);
        final View view = LayoutInflater.from(context).inflate(R.layout.progress_dialog_layout, null);
        builder.setView(view);
        messageView = view.findViewById(R.id.tv_progress_dialog_message);
        progressText = view.findViewById(R.id.tv_progress_dialog_progress);
        progressBar = view.findViewById(R.id.pb_progress_dialog);
    }

    /**
     * Convenience form that makes the dialog non-cancellable and adds a negative button that
     * simply dismisses it.
     */
    public ProgressDialog(Context context, String title, String message, int max) {
        this(context);
        setTitle(title);
        setMessage(message);
        setMax(max);
        setCancelable(false);
        setNegativeButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
            }
        });
    }

    public void setTitle(final String title) {
        builder.setTitle(title);
    }

    public void setMessage(final String message) {
        messageView.setText(message);
    }

    public void setMax(final int max) {
        this.max = max;
        progressBar.setMax(max);
    }

    /**
     * Progress is clamped to [0, max] before it is shown; for example, with max 200, a value of
     * 250 becomes 200 and shows 100%. setMax must have set a positive max first, since a max of 0
     * divides by zero below.
     */
    public void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }

        if (progress > this.max) {
            progress = this.max;
        }
        progressBar.setProgress(progress);
        // Integer math that multiplies before dividing, so the result truncates: progress 37 of
        // max 200 gives 3700 / 200 = 18%.
        final int percent = 100 * progress / this.max;
        progressText.setText(percent + "%");
    }
    public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {//定制按钮显示


        builder.setNegativeButton(text, listener);


    }

    public void setPositiveButton(final String text, final DialogInterface.OnClickListener listener) {

        builder.setPositiveButton(text, listener);
    }

    public void setNeutralButton(final String text, final DialogInterface.OnClickListener listener) {

        builder.setNeutralButton(text, listener);
    }

    public void setCancelable (boolean cancelable) {

        builder.setCancelable(cancelable);
    }
    /**
     * Each call creates a new dialog from the builder. If show throws, the exception is printed
     * and swallowed, leaving a created but unshown dialog.
     */
    public void show() {

        dialog = builder.create();
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Requires show to have run first, because dialog is null until then.
     */
    public void dismiss() {

        dialog.dismiss();
    }

}

/*
 * Turns dismissing one ProgressDialog into a Runnable, so the dismissal can be handed to anything
 * that takes a Runnable and run later.
 */
package galrivio.com.gameppapplication.activity;

import galrivio.com.gameppapplication.ui.widget.dialog.ProgressDialog;

/**
 * A Runnable that dismisses the given ProgressDialog when run. Instances are created only through
 * wrap.
 */
final class DismissDialogRunnable implements Runnable {
    private final ProgressDialog target;

    private DismissDialogRunnable(ProgressDialog target) {
        this.target = target;
    }

    static Runnable wrap(ProgressDialog target) {
        return new DismissDialogRunnable(target);
    }

    @Override
    public void run() {
        // The dialog reference is held from wrap until run, and each call to run calls dismiss
        // again.
        target.dismiss();
    }
}

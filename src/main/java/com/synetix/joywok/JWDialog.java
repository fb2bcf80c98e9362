package com.synetix.joywok;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The process's one waiting dialog. showDialog replaces any shown one; dismissDialog may be
 * called from any thread and runs its runnable on the main thread after dismissing.
 */
public class JWDialog {

    private static ProgressDialog sDialog = null;
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void showDialog(Context context, String message) {
        showDialog(context, 0, message);
    }

    /** theme: a dialog theme resource, or 0 for the default. */
    public static void showDialog(Context context, int theme, String message) {
        dismiss();
        sDialog = new ProgressDialog(context, theme);
        sDialog.setMessage(message);
        sDialog.setCancelable(false);
        sDialog.show();
    }

    private static void dismiss() {
        if (sDialog != null) {
            if (sDialog.isShowing()) {
                try {
                    sDialog.dismiss();
                } catch (IllegalArgumentException windowGone) {
                    // its activity has already gone
                }
            }
            sDialog = null;
        }
    }

    public static void dismissDialog(final Runnable then) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                dismiss();
                if (then != null) {
                    then.run();
                }
            }
        });
    }
}

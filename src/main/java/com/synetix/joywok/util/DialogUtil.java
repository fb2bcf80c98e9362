package com.synetix.joywok.util;

import android.content.Context;
import android.content.DialogInterface;

import com.alertdialogpro.AlertDialogPro;

public class DialogUtil {

    /** A list dialog of the items; title is a string resource, or 0 for none. */
    public static void showMenuDialog(Context context, int title, String[] items, DialogInterface.OnClickListener listener) {
        AlertDialogPro.Builder builder = new AlertDialogPro.Builder(context).setItems(items, listener);
        if (title != 0) {
            builder.setTitle(title);
        }
        builder.show();
    }
}

package com.synetix.joywok.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.WindowManager;

import com.synetix.joywok.PersonHomeActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class XUtil {

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    // Person home, status bar and chart labels.

    /** Opens the person home of this user. */
    public static Intent getStartHomePageIntent(Context context, String uid) {
        Intent intent = new Intent(context, PersonHomeActivity.class);
        intent.putExtra("uid", uid);
        return intent;
    }

    /** Colours the status bar (from Android 5). */
    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(color);
        }
    }

    /** e.g. "Dec 17". */
    public static String getEnglishDate(long ms) {
        return new SimpleDateFormat("MMM d", Locale.ENGLISH).format(new Date(ms));
    }

    /** The day of the month alone, e.g. "18". */
    public static String getEnglishDateOnlyDay(long ms) {
        return new SimpleDateFormat("d", Locale.ENGLISH).format(new Date(ms));
    }
}

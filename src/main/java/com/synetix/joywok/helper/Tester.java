/*
 * Decides whether the signed-in user counts as a tester, and provides a click listener that fires
 * only after a set number of quick taps. isTester reads the current user from the shared data
 * helper and checks either the email ending or fixed pairs of id prefix and suffix.
 * TimesClickListener keeps its tap count per instance and clears it when 2 seconds pass without a
 * tap.
 */
package com.synetix.joywok.helper;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.synetix.joywok.Toast;
import com.synetix.joywok.data.JMUser;
import com.synetix.joywok.http.JWDataHelper;

public class Tester {
    public static boolean isTester(){
        boolean t = false;

        if (JWDataHelper.shareDataHelper() != null) {
            JMUser me = JWDataHelper.shareDataHelper().getUser();
            if (me != null) {
                if (!TextUtils.isEmpty(me.email) && me.email.endsWith("tester.example")) {
                    t = true;
                } else if (!TextUtils.isEmpty(me.id)) {
                    String my = me.id;
                    // Each id is compared only by its first and last five characters, not in full.
                    if ((my.startsWith("92f2b") && my.endsWith("85e11")) ||
                            (my.startsWith("e8377") && my.endsWith("10333")) ||
                            (my.startsWith("qnlbj") && my.endsWith("fqbsm")) ||
                            (my.startsWith("378d6") && my.endsWith("0b83a")) ||
                            (my.startsWith("f14b2") && my.endsWith("811cf")) ||
                            (my.startsWith("8km5c") && my.endsWith("46qbn")) ||
                            (my.startsWith("613d0") && my.endsWith("da30c")) ||
                            (my.startsWith("ca5ed") && my.endsWith("bfa3e"))
                       ) {
                        t= true;
                    }
                }
            }
        }

        return t;
    }

    public static abstract class TimesClickListener implements View.OnClickListener {

        private int clickCount = 0;
        private int clickMaxCount = 0;
        private Context context = null;
        public TimesClickListener(Context context,int maxClickCount){
            this.context = context;
            this.clickMaxCount = maxClickCount;
        }

        @Override
        public void onClick(final View v) {
            // Each tap cancels the pending reset, so the 2 s window restarts from the latest tap.
            // For example, with maxClickCount 5, five taps each less than 2 s apart fire
            // onTimesClick.
            v.removeCallbacks(clearCountTask);
            clickCount++;
            // A maxClickCount of 0 or 1 fires on every tap.
            if (clickCount >= clickMaxCount) {
                clickCount = 0;
                onTimesClick(v);

                if (context != null) {
                    Toast.makeText(context, "===", Toast.LENGTH_LONG).show();
                }
            } else {
                v.postDelayed(clearCountTask, 2000);
            }
        }

        abstract public void onTimesClick(View v);

        private Runnable clearCountTask = new Runnable() {
            @Override
            public void run() {
                clickCount = 0;
            }
        };
    }

}

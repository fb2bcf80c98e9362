package launch;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synetix.joywok.JWDBHelper;
import com.synetix.joywok.dao.GlobalContactDao;
import com.synetix.joywok.entity.db.GlobalContact;
import com.synetix.joywok.entity.db.YoChatContact;
import com.synetix.joywok.http.JWDataHelper;
import com.synetix.joywok.xmpp.TempRoomUtil;
import com.synetix.joywok.xmpp.XmppBindHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's chat steps. An extra "room:u1002,u1003" becomes the chat contact of a new
 * group room with those users, made by TempRoomUtil as the app makes one (once the user, the
 * contacts and the XMPP connection are up). The extra "then" lists steps done on the screen once
 * it has loaded, separated by commas: menu:ID (an options item), click:ID, long:ID (the last
 * shown view of that R.id), text:ID:TEXT (typed into it, one character at a time), item:N (the shown dialog's list item).
 * A screen a step opens becomes the one the steps go on with and that is shown.
 */
class LaunchChat {

    private static String sThen = "";

    static void prepare(Intent intent) throws Exception {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        sThen = extras.getString("then", "");
        intent.removeExtra("then");
        for (String key : extras.keySet()) {
            String value = String.valueOf(extras.get(key));
            if (value.startsWith("room:")) {
                intent.putExtra(key, room(value.substring(5).split(",")));
            }
        }
    }

    private static YoChatContact room(String[] ids) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final boolean[] loaded = {false};
        JWDataHelper.shareDataHelper().whenLoaded(new Runnable() {
            @Override
            public void run() {
                loaded[0] = true;
            }
        });
        for (int t = 0; t < 15000 && !(loaded[0] && XmppBindHelper.getInstance().isConnected()); t += 50) {
            Launch.runLoopers(50);
        }
        List<GlobalContact> users = new ArrayList<GlobalContact>();
        for (String id : ids) {
            users.addAll(GlobalContactDao.getInstance().queryGlobalContactByIds(Collections.singletonList(id)));
        }
        YoChatContact contact = TempRoomUtil.createRoomWithContacts(app, users, XmppBindHelper.getInstance());
        JWDBHelper.shareDBHelper().updateContactInfo(contact, true);
        return contact;
    }

    private static View last(View view, int id) {
        View found = view.getId() == id && view.isShown() ? view : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View inner = last(((ViewGroup) view).getChildAt(i), id);
                found = inner != null ? inner : found;
            }
        }
        return found;
    }

    static Activity then(Activity activity) throws Exception {
        for (String step : sThen.split(",")) {
            if (step.isEmpty()) {
                continue;
            }
            String[] part = step.split(":", 3);
            View decor = activity.getWindow().getDecorView();
            decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 720, 1280);
            int id = activity.getResources().getIdentifier(part[part.length > 1 ? 1 : 0], "id", activity.getPackageName());
            if ("menu".equals(part[0])) {
                activity.onOptionsItemSelected(new RoboMenuItem(id));
            } else if ("click".equals(part[0])) {
                last(decor, id).performClick();
            } else if ("long".equals(part[0])) {
                last(decor, id).performLongClick();
            } else if ("text".equals(part[0])) {
                for (char typed : part[2].toCharArray()) {
                    ((TextView) last(decor, id)).append(String.valueOf(typed));
                }
            } else if ("item".equals(part[0])) {
                AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
                dialog.getListView().performItemClick(null, Integer.parseInt(part[1]), 0);
            }
            Launch.runLoopers(1500);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                Launch.runLoopers(2000);
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog:");
            Launch.printTexts(dialog.getWindow().getDecorView());
        }
        return activity;
    }
}

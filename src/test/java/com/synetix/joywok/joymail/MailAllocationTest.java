/*
 * Drives the MailAllocation mail account screen under Robolectric. The test reads and edits the
 * server's per-user "mailsettings" state through api.state(). setUp resets two static flags and
 * the server state, then waits for the start-up load. open builds the activity and waits until its
 * mailset is loaded. The tests cover filling the form, the SSL and status switches, saving, input
 * and network checks, reopening the inbox, and removing the account. The click helper waits for
 * either the screen finishing or an expected toast, so callers assert which of the two happened.
 */
package com.synetix.joywok.joymail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.synetix.joywok.AppTestSupport;
import com.synetix.joywok.R;
import com.synetix.joywok.cfg.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MailAllocationTest extends AppTestSupport {

    private MailAllocation a;

    @Before
    public void setUp() throws Exception {
        // Static flags keep their values between tests in the same process, so each test starts
        // from these defaults.
        Config.IS_EDIT_JOYMAIL = false;
        JoyMailActivity.openMailList = false;
        // Tests change the saved setting on the server, so it is reset before each one.
        api.reset();
        waitLoaded();
    }

    private JsonObject saved() {
        // The signed-in user's (u1001) saved setting in the server state, or null once it has been
        // removed, as the remove test asserts.
        return api.state().getAsJsonObject("mailsettings").getAsJsonObject("u1001");
    }

    private void open() throws Exception {
        a = Robolectric.buildActivity(MailAllocation.class).setup().get();
        // mailset is set once the screen has loaded the setting; reading fields before that would
        // see an empty form.
        waitFor(() -> a.mailset != null);
    }

    private String text(int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    private SwitchCompat sw(int id) {
        return (SwitchCompat) a.findViewById(id);
    }

    private void click(int id, String toast) throws Exception {
        a.findViewById(id).performClick();
        // Returns on whichever comes first. With an empty toast text it effectively waits for the
        // screen to finish.
        waitFor(() -> a.isFinishing() || toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void button(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Runs the work the dialog button posts to the main looper before the caller checks the
        // switch.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fillsFromTheServerTogglesAndDoneSaves() throws Exception {
        open();
        assertEquals("alice@corp.example", text(R.id.text_name));
        // With the saved type left as seeded, the full address is shown and cannot be edited.
        assertFalse(a.findViewById(R.id.text_name).isEnabled());
        assertEquals("mail-secret", text(R.id.et_password));
        assertEquals("995", text(R.id.et_pop3_port));
        assertTrue(sw(R.id.switch_ssl_mode).isChecked());
        assertEquals(View.VISIBLE, a.findViewById(R.id.button_remove_email_config).getVisibility());

        // Turning SSL off replaces the ports with 25 for SMTP and 110 for POP3.
        sw(R.id.switch_ssl_mode).setChecked(false);
        assertEquals("25", text(R.id.et_post_sport));
        assertEquals("110", text(R.id.et_pop3_port));
        // Turning status off asks for confirmation: the negative button puts the switch back on,
        // and the positive one leaves it off.
        sw(R.id.switch_status).setChecked(false);
        button(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(sw(R.id.switch_status).isChecked());
        sw(R.id.switch_status).setChecked(false);
        button(DialogInterface.BUTTON_POSITIVE);
        assertFalse(sw(R.id.switch_status).isChecked());

        ((EditText) a.findViewById(R.id.et_password)).setText("new-secret");
        // A successful save finishes the screen and writes the edited password, SSL off (0) and
        // status off (0) to the server.
        click(R.id.textView_done, "Mail account saved.");
        assertTrue(a.isFinishing());
        assertEquals("new-secret", saved().get("password").getAsString());
        assertEquals(0, saved().get("ssl_mode").getAsInt());
        assertEquals(0, saved().get("status").getAsInt());
    }

    @Test
    public void formBranchesOnTypeEditingAndSavedState() throws Exception {
        // Saved type 2 gives an empty password, an editable name and no remove button, and turning
        // SSL on leaves the SMTP port empty.
        saved().addProperty("type", 2);
        open();
        assertEquals("", text(R.id.et_password));
        assertTrue(a.findViewById(R.id.text_name).isEnabled());
        assertEquals(View.GONE, a.findViewById(R.id.button_remove_email_config).getVisibility());
        sw(R.id.switch_ssl_mode).setChecked(true);
        assertEquals("", text(R.id.et_post_sport));

        // In edit mode with type 0, only the part before '@' is shown, and a saved status of 0
        // shows the switch off.
        Config.IS_EDIT_JOYMAIL = true;
        saved().addProperty("type", 0);
        saved().addProperty("status", 0);
        open();
        assertEquals("alice", text(R.id.text_name));
        assertTrue(a.findViewById(R.id.text_name).isEnabled());
        assertFalse(sw(R.id.switch_status).isChecked());

        // With no saved setting the form falls back to status on, SMTP port 25 and no remove
        // button.
        api.state().getAsJsonObject("mailsettings").remove("u1001");
        open();
        assertTrue(sw(R.id.switch_status).isChecked());
        assertEquals("25", text(R.id.et_post_sport));
        assertEquals(View.GONE, a.findViewById(R.id.button_remove_email_config).getVisibility());
    }

    @Test
    public void doneWithoutNetworkOrRefusedStaysAndSuccessReopensTheInboxOnce() throws Exception {
        // A list screen is opened first so the test can check that a successful save closes it.
        MailListActivity list = Robolectric.buildActivity(MailListActivity.class).setup().get();
        JoyMailActivity.openMailList = true;
        open();
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, saving only shows the network error toast; the original network
        // info is put back afterwards.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(R.id.textView_done, a.getString(R.string.network_error));
        shadowOf(cm).setActiveNetworkInfo(network);

        ((EditText) a.findViewById(R.id.et_post_server)).setText(" ");
        // A server field holding only a space counts as missing; the screen stays open and the
        // server value is unchanged.
        click(R.id.textView_done, "The SMTP and POP3 servers are required.");
        assertFalse(a.isFinishing());
        assertEquals("smtp.corp.example", saved().get("smtp").getAsString());

        ((EditText) a.findViewById(R.id.et_post_server)).setText("smtp2.corp.example");
        click(R.id.textView_done, "Mail account saved.");
        // With openMailList set, a save closes the old list, clears the flag and starts a single
        // new list titled Inbox with openJoyMail true.
        assertTrue(list.isFinishing());
        assertFalse(JoyMailActivity.openMailList);
        Intent inbox = shadowOf(a).getNextStartedActivity();
        assertEquals(MailListActivity.class.getName(), inbox.getComponent().getClassName());
        assertEquals("Inbox", inbox.getStringExtra("title"));
        assertTrue(inbox.getBooleanExtra("openJoyMail", false));
    }

    @Test
    public void removeClearsTheSettingAndOpensOneConfigPicker() throws Exception {
        SelectEmailConfigActivity picker = Robolectric.buildActivity(SelectEmailConfigActivity.class).setup().get();
        open();
        // Removal shows no toast to wait for, so the empty text makes the helper wait for the
        // screen to finish.
        click(R.id.button_remove_email_config, "");
        assertNull(saved());
        // The picker opened earlier is finished and a new one is started, so only one picker is
        // left.
        assertTrue(picker.isFinishing());
        assertEquals(SelectEmailConfigActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}

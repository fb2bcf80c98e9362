/*
 * Robolectric tests for the sub-account detail screen. open() builds a subscription from the given
 * scope, sub and subscribe types, optional proxy and scope user names, and starts the screen with
 * it and a fixed chat JID. The tests read back the title, type and scope texts, check that the
 * notification and pin switches write flags into the stored chat for that JID, and check the
 * history link each case opens in the web view. One test starts the screen without a subscription
 * at all.
 */
package com.synetix.joywok.contact;

import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.synetix.joywok.AppTestSupport;
import com.synetix.joywok.JWDBHelper;
import com.synetix.joywok.OpenWebViewActivity;
import com.synetix.joywok.R;
import com.synetix.joywok.data.JMProxy;
import com.synetix.joywok.data.JMSubscription;
import com.synetix.joywok.data.JMUser;
import com.synetix.joywok.entity.db.YoChatContact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SubAccountDetailTest extends AppTestSupport {

    /**
     * Every test uses this one chat address, both for the screen and for reading the chat store.
     */
    private static final String JID = "news@messaging.example";
    private SubAccountDetailActivity a;

    /**
     * jmis is set only when a proxy is given, so the history intent carries both or neither. Each
     * name becomes a JMUser in the subscribe scope.
     */
    private void open(int scopeType, int subType, int subscribeType, JMProxy proxy, String... names) throws Exception {
        waitLoaded();
        JMSubscription s = new JMSubscription();
        s.id = "42";
        s.name = "Company News";
        s.scope_type = scopeType;
        s.sub_type = subType;
        s.subscribe_type = subscribeType;
        s.proxy = proxy;
        s.jmis = proxy != null ? "app42" : null;
        s.subscribe_scope = new JMUser[names.length];
        for (int i = 0; i < names.length; i++) {
            s.subscribe_scope[i] = new JMUser();
            s.subscribe_scope[i].name = names[i];
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubAccountDetailActivity.class);
        intent.putExtra("JMSubscription", s);
        intent.putExtra("BareJID", JID);
        a = Robolectric.buildActivity(SubAccountDetailActivity.class, intent).setup().get();
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private SwitchCompat sw(int id) {
        return (SwitchCompat) a.findViewById(id);
    }

    /**
     * Clicks the history row and returns the web view intent it started.
     */
    private Intent history() {
        a.findViewById(R.id.tv_history).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void withoutTheAccountThePinSwitchStillPinsTheChat() throws Exception {
        waitLoaded();
        // Only the JID is passed, with no subscription extra, yet the pin switch still writes
        // isTop for that chat.
        a = Robolectric.buildActivity(SubAccountDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SubAccountDetailActivity.class).putExtra("BareJID", JID)).setup().get();
        sw(R.id.sw_top).setChecked(true);
        assertTrue(JWDBHelper.shareDBHelper().getContact(JID).isTop);
    }

    @Test
    public void showsTheAccountAndItsSwitchesWriteTheStoredChat() throws Exception {
        YoChatContact stored = new YoChatContact();
        stored.bareJID = JID;
        stored.messageBody = "Welcome";
        // Stores the chat before opening, so the switches below update an existing row.
        JWDBHelper.shareDBHelper().updateContactInfo(stored, false);
        JMProxy proxy = new JMProxy();
        proxy.link = "http://proxy.example";
        open(1, 2, 2, proxy, "Bob Smith", "Carol White");
        assertEquals("Company News", a.getTitle().toString());
        assertEquals("Company account", text(R.id.tv_type));
        // Scope users are joined with "、" in the order given.
        assertEquals("Bob Smith、Carol White", text(R.id.tv_scope_value));
        assertEquals("Pin this account's chat", text(R.id.textView_top));
        // The notification switch starts checked for this chat.
        assertTrue(sw(R.id.sw_message_value).isChecked());

        sw(R.id.sw_message_value).setChecked(false);
        assertTrue(JWDBHelper.shareDBHelper().getContact(JID).disableNotify);
        sw(R.id.sw_message_value).setChecked(true);
        assertFalse(JWDBHelper.shareDBHelper().getContact(JID).disableNotify);
        sw(R.id.sw_top).setChecked(true);
        assertTrue(JWDBHelper.shareDBHelper().getContact(JID).isTop);
        // The switches change only their own flags; the message body stored earlier is kept.
        assertEquals("Welcome", JWDBHelper.shareDBHelper().getContact(JID).messageBody);

        Intent web = history();
        assertEquals(OpenWebViewActivity.class.getName(), web.getComponent().getClassName());
        // Scope 1, sub type 2, subscribe type 2 gives the link type jw_n_subscribe, with the
        // subscription id 42 and the user id u1001.
        assertEquals(api.url() + "/api2/appaccount/message?type=jw_n_subscribe&id=42&uid=u1001",
                web.getStringExtra(OpenWebViewActivity.URL));
        assertEquals(proxy.link, ((JMProxy) web.getSerializableExtra(OpenWebViewActivity.JM_PROXY)).link);
        assertEquals("app42", web.getStringExtra(OpenWebViewActivity.JM_JMIS));
    }

    @Test
    public void scopeTextsFollowTheScopeAndSubscribeTypes() throws Exception {
        open(1, 1, 1, null);
        assertEquals("Personal", text(R.id.tv_type));
        // With scope 1 and no scope users, the scope text is the whole company.
        assertEquals("The whole company", text(R.id.tv_scope_value));
        // unfollowed (isfollow 0) sub_type 1: no notification switch
        assertEquals(View.GONE, a.findViewById(R.id.notification).getVisibility());
        // no stored chat: the switch writes nothing
        sw(R.id.sw_message_value).setChecked(false);
        // No chat row exists before or after, so toggling the notification switch does not create
        // one.
        assertNull(JWDBHelper.shareDBHelper().getContact(JID));

        open(0, 0, 2, null, "Eve Black");
        // Scope 0, sub type 0, subscribe type 2 is shown as a company app, and its history link
        // type is jw_n_application.
        assertEquals("Company app", text(R.id.tv_type));
        assertEquals("Eve Black", text(R.id.tv_scope_value));
        assertEquals("Pin this app's chat", text(R.id.textView_top));
        Intent web = history();
        assertTrue(web.getStringExtra(OpenWebViewActivity.URL).contains("?type=jw_n_application&id=42&"));
        // With no proxy given, neither the proxy nor the jmis extra is added to the intent.
        assertFalse(web.hasExtra(OpenWebViewActivity.JM_PROXY) || web.hasExtra(OpenWebViewActivity.JM_JMIS));

        open(2, 0, 1, null);
        assertEquals("The whole company, public", text(R.id.tv_scope_value));
        // Scope 2 with sub type 0 and subscribe type 1 gives the public whole-company text and an
        // empty link type.
        assertTrue(history().getStringExtra(OpenWebViewActivity.URL).contains("?type=&id=42&"));

        open(3, 0, 1, null);
        // Scope type 3 gives this fixed text.
        assertEquals("scope[] 网络数组", text(R.id.tv_scope_value));
    }
}

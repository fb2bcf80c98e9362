/*
 * Table-checks NoticeHelper.systemNofity, which turns a JMNotification's app_type and key into an
 * Intent for a screen, or into null. route() builds a notice with the fixed id n9 and domain d2,
 * then asserts the target class or a null result. It also checks the app_id and DomainID extras
 * every intent carries. Tests chain on the returned intent to check extras that only one type
 * sets.
 */
package com.synetix.joywok.helper;

import android.content.Context;
import android.content.Intent;

import com.synetix.joywok.AppTestSupport;
import com.synetix.joywok.GroupDetailActivity3;
import com.synetix.joywok.MainActivity;
import com.synetix.joywok.PersonHomeActivity;
import com.synetix.joywok.data.JMNotification;
import com.synetix.joywok.file.FileActivity2;
import com.synetix.joywok.joymail.CommentEmail;
import com.synetix.joywok.joymail.MailActivity;
import com.synetix.joywok.joymail.MailListSecondaryActivity;
import com.synetix.joywok.sns.SnsDetailActivity;
import com.synetix.joywok.sns.SnsFileComment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class NoticeHelperTest extends AppTestSupport {

    /**
     * Fixed ids let route know which app_id and DomainID to expect.
     */
    private static JMNotification notice(String appType, int key, String appId) {
        JMNotification n = new JMNotification();
        n.id = "n9";
        n.app_type = appType;
        n.key = key;
        n.app_id = appId;
        n.domain_id = "d2";
        return n;
    }

    private static Intent route(String appType, int key, String appId, Class<?> target) {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = NoticeHelper.systemNofity(context, notice(appType, key, appId));
        // A null target means the pair must give no intent at all.
        if (target == null) {
            assertNull(appType + "/" + key, intent);
            return null;
        }
        assertEquals(appType + "/" + key, target.getName(), intent.getComponent().getClassName());
        // The n9 fallback is only reached by the mail case, the one place route gets a null appId.
        assertEquals(appId == null ? "n9" : appId, intent.getStringExtra("app_id"));
        assertEquals("d2", intent.getStringExtra("DomainID"));
        return intent;
    }

    @Test
    public void picksTheScreenAndExtrasForEachTypeAndKey() {
        route("jw_app_as", 0, "a1", SnsDetailActivity.class);
        // Both a folder notice and a file notice with key 3 set file_root_type to 6.
        assertEquals(6, route("jw_app_folder", 0, "f1", FileActivity2.class).getIntExtra("file_root_type", 0));
        route("jw_app_file", 4, "f2", SnsFileComment.class);
        assertEquals(6, route("jw_app_file", 3, "f3", FileActivity2.class).getIntExtra("file_root_type", 0));
        // A file notice with key 5 gives no intent.
        route("jw_app_file", 5, "f4", null);
        route("jw_app_group", 0, "g1", GroupDetailActivity3.class);
        route("jw_app_joymail", 15, "m1", MailActivity.class);
        route("jw_app_joymail", 20, "m2", CommentEmail.class);
        route("jw_app_joymail", 21, "m3", MailListSecondaryActivity.class);
        route("jw_app_joymail", 16, "m4", null);
        // mail falls back to the notice's id (route checks "n9"); other types do not
        route("jw_app_joymail", 21, null, MailListSecondaryActivity.class);
        // For a non-mail type the null app_id stays null, so the check is made without route.
        assertNull(NoticeHelper.systemNofity(RuntimeEnvironment.getApplication(), notice("jw_app_as", 0, null))
                .getStringExtra("app_id"));
        // Key 110 leads to MainActivity with the domain id as SwitchingDomain, for both the
        // "jw_app_sys" and "sys" spellings.
        assertEquals("d2", route("jw_app_sys", 110, "x", MainActivity.class).getStringExtra("SwitchingDomain"));
        assertEquals("d2", route("sys", 110, "x", MainActivity.class).getStringExtra("SwitchingDomain"));
        // Key 1 opens the person's page, with the app_id copied into uid.
        assertEquals("u1003", route("sys", 1, "u1003", PersonHomeActivity.class).getStringExtra("uid"));
        route("jw_app_sys", 2, "x", null);
        // An unknown app_type, or none at all, falls back to MainActivity.
        route("jw_app_other", 0, "o1", MainActivity.class);
        route(null, 0, "o2", MainActivity.class);
    }
}

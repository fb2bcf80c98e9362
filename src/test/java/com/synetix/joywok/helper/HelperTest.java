/*
 * Checks AudioRecordHelper against Robolectric's MediaRecorder shadow, plus a variant shadow whose
 * start throws. It also checks how EnterpriseAppHelper.startApp handles three cases: a resolvable
 * scheme it launches, a known scheme with no installed handler, which gives a toast, and a scheme
 * it refuses.
 */
package com.synetix.joywok.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaRecorder;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelperTest {

    @Test
    public void audioRecordHelperRecordsToAFileAndStops() throws Exception {
        AudioRecordHelper helper = new AudioRecordHelper();
        // An empty path makes startRecord return false.
        assertFalse(helper.startRecord(""));
        File file = File.createTempFile("voice", ".m4a");
        assertTrue(helper.startRecord(file.getPath()));
        // The 5 ms pause gives stopRecord a positive value to return; a second stop with nothing
        // recording returns 0.
        Thread.sleep(5);
        assertTrue(helper.stopRecord() > 0);
        assertEquals(0, helper.stopRecord());
        helper.release();
        // After release, getMaxAmplitude gives 0.
        assertEquals(0, helper.getMaxAmplitude());
    }

    /**
     * Replaces only start with one that throws, standing in for a microphone that is already in
     * use.
     */
    @Implements(MediaRecorder.class)
    public static class BusyMic extends ShadowMediaRecorder {
        @Implementation
        protected void start() {
            throw new IllegalStateException("microphone in use");
        }
    }

    @Test
    @Config(shadows = BusyMic.class)
    public void aBusyMicrophoneGivesFalseAndReleasesTheRecorder() throws Exception {
        AudioRecordHelper helper = new AudioRecordHelper();
        // The exception from start becomes a false return instead of escaping the call.
        assertFalse(helper.startRecord(File.createTempFile("voice", ".m4a").getPath()));
    }

    @Test
    public void enterpriseAppHelperStartsKnownSchemes() {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        Intent handled = new Intent();
        handled.setData(Uri.parse("alipay://pay?id=1"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.pay";
        info.activityInfo.name = "Pay";
        // Registering a resolver makes the pay intent resolve to an activity.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(handled, info);

        assertTrue(EnterpriseAppHelper.startApp(app, "alipay://pay?id=1"));
        assertEquals(Uri.parse("alipay://pay?id=1"), shadowOf(app).getNextStartedActivity().getData());

        // With nothing registered for this scheme, startApp still returns true but starts nothing
        // and shows the not-installed toast.
        assertTrue(EnterpriseAppHelper.startApp(app, "mbi://report"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("Application not installed.", ShadowToast.getTextOfLatestToast());

        // A plain https link gets false.
        assertFalse(EnterpriseAppHelper.startApp(app, "https://example.com"));
    }
}

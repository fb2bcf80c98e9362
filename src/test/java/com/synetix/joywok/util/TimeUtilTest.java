/*
 * Checks TimeUtil's formatting and parsing with the default time zone forced to UTC, so fixed
 * instants give fixed strings. Unparsable text gives 0, and week names are checked to start on
 * Sunday.
 */
package com.synetix.joywok.util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilTest {

    @Before
    public void utc() {
        // Sets the process-wide default zone; without it the expected strings would depend on the
        // machine's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @Test
    public void formatsAndParses() {
        // fromatSecond takes seconds and fromatMillisecond takes milliseconds, so the same instant
        // appears once ×1 and once ×1000.
        assertEquals("2012/12/03 07:13:15", TimeUtil.fromatSecond(TimeUtil.Format_01, 1354518795));
        assertEquals("12/03 07:13", TimeUtil.fromatMillisecond(TimeUtil.Format_03, 1354518795000L));
        assertEquals(1354518795000L, TimeUtil.getMillisecond(TimeUtil.Format_01, "2012/12/03 07:13:15"));
        assertEquals(1354518795L, TimeUtil.getSecond(TimeUtil.Format_01, "2012/12/03 07:13:15"));
        assertEquals(0, TimeUtil.getMillisecond(TimeUtil.Format_01, "not a date"));
        assertEquals(0, TimeUtil.getSecond(TimeUtil.Format_01, "not a date"));
        // 07:13 UTC is before noon; six hours later it is 13:13, so isAm is false.
        assertTrue(TimeUtil.isAm(1354518795000L));
        assertFalse(TimeUtil.isAm(1354518795000L + 6 * 3600 * 1000L));
    }

    @Test
    public void weekNamesStartOnSunday() {
        // Parsed as midnight UTC; adding six days of 86400000 ms lands on Saturday.
        long sunday = TimeUtil.getMillisecond(TimeUtil.Format_02, "2012/12/02");
        assertEquals("Sunday", TimeUtil.getWeek(RuntimeEnvironment.getApplication(), sunday));
        assertEquals("Saturday", TimeUtil.getWeek(RuntimeEnvironment.getApplication(), sunday + 6 * 86400000L));
    }
}

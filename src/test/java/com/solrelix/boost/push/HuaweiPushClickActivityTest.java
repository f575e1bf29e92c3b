/*
 * Checks the Huawei push click screen: each test builds it with a push body in the "body" extra,
 * delivers the same intent to onMessage and expects the screen to finish. Statistics are read back
 * from log lines under the StatReporter tag, so each test sees the reported events in order.
 */
package com.solrelix.boost.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HuaweiPushClickActivityTest {

    /** Opens the activity as the push SDK does: created with its intent, then onMessage */
    private HuaweiPushClickActivity click(String body) {
        Intent intent = new Intent().putExtra("body", body);
        HuaweiPushClickActivity activity = Robolectric.buildActivity(HuaweiPushClickActivity.class, intent).create().get();
        activity.onMessage(intent);
        assertTrue(activity.isFinishing());
        return activity;
    }

    private static List<String> reported() {
        List<String> events = new ArrayList<>();
        // StatReporter only logs each event, so its log lines are the events reported.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StatReporter")) {
            events.add(item.msg);
        }
        return events;
    }

    @Test
    public void eachTypeOpensItsScreenAsANewEntry() {
        String[] screens = {"BoostMainActivity", "CleanMainActivity", "CpuActivity"};
        for (int type = 1; type <= 3; type++) {
            // Clears earlier log lines so that each type's events stand alone.
            ShadowLog.clear();
            // Type 2, for example, must open CleanMainActivity and report label 2.
            HuaweiPushClickActivity activity = click("{\"extra\":{\"type\":\"" + type + "\"}}");

            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals("com.sqclean.ax." + screens[type - 1], started.getComponent().getClassName());
            assertEquals(1, started.getIntExtra("new_entry", 0));
            assertEquals(List.of("eventId=c000_hwts_cli label=null status=null",
                    "eventId=f000_hwts_gnjm_show label=" + type + " status=null",
                    "eventId=t000_jr_app label=3 status=1"), reported());
        }
    }

    @Test
    public void aBodyThatNamesNoScreenOpensNothing() {
        // Bodies that are not JSON, lack a type, or give type 4 start nothing.
        for (String body : new String[]{"not json", "{\"extra\":{}}", "{\"extra\":{\"type\":\"4\"}}"}) {
            HuaweiPushClickActivity activity = click(body);
            assertNull(body, shadowOf(activity).getNextStartedActivity());
        }
    }
}

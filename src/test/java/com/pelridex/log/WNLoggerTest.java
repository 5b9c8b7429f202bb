/*
 * Starts WNLogger on the Robolectric application and checks three things. DeviceInfo must keep one
 * device id, stored in preferences under pelridex_device_id. A stored OAID must read back. Each
 * achievement event must be appended to the stored pelridex_events JSON array, carrying that
 * device id.
 */
package com.pelridex.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import com.pelridex.log.device.DeviceInfo;
import com.pelridex.log.util.PrefsStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import testsupport.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class WNLoggerTest {

    @Test
    public void deviceInfoKeepsOneStoredIdAndEventsCarryIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WNLogger.init(app);
        DeviceInfo info = DeviceInfo.getInstance();
        String id = info.getDeviceId();
        // The id must differ from the placeholder held before init, and the singleton must return
        // the same id on a second call.
        assertNotEquals("device_id_not_init", id);
        assertEquals(id, DeviceInfo.getInstance().getDeviceId());
        assertEquals(id, PrefsStore.getString("pelridex_device_id", ""));
        // an OAID found on an earlier start, stored as DeviceInfo stores it
        PrefsStore.putString("pelridex_sdk_oaid", "oaid-7f3a");
        assertEquals("oaid-7f3a", DeviceInfo.getAppOaid());

        // Earlier events may already be stored, so the length is taken first and the two new
        // events are located from it.
        int before = new JSONArray(PrefsStore.getString("pelridex_events", "[]")).length();
        WNLogger.onEventAchievement("level", 3);
        WNLogger.onEventAchievement("level", 4);
        JSONArray events = new JSONArray(PrefsStore.getString("pelridex_events", "[]"));
        assertEquals(before + 2, events.length());
        // Index before + 1 is the second new event, so its value 4 also shows that events are
        // appended in call order.
        JSONObject last = events.getJSONObject(before + 1);
        assertEquals("level", last.getString("event"));
        assertEquals(4, last.getInt("value"));
        assertEquals(id, last.getString("device_id"));
    }
}

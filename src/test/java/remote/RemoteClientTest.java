/*
 * Tests that RemoteClient calls over an ApiService return what earlier calls stored. The session
 * id is set and then cleared by endSession, and the app id and the limit of 5 come from the
 * service's constructor. The instance id stays the same across calls, and nextId counts up by one.
 * Default event parameters are attached to logged events. A conditional user property becomes a
 * user property only after its trigger event is logged.
 */
package remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import java.util.Collections;

import measurementservice.ApiService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteClientTest {

    @Test
    public void callsReturnWhatEarlierCallsPutThere() {
        ApiService service = new ApiService("1:app", 5);
        RemoteClient client = new RemoteClient(service);

        client.beginSession("first");
        assertEquals("first", client.getSessionId());
        client.endSession("first");
        assertNull(client.getSessionId());
        assertEquals("1:app", client.getGmpAppId());
        assertNotNull(client.getAppInstanceId());
        assertEquals(client.getAppInstanceId(), client.getAppInstanceId());
        long id = client.nextId();
        assertEquals(id + 1, client.nextId());
        assertEquals(5, client.getMaxLimit("app"));

        Bundle defaults = new Bundle();
        defaults.putString("plan", "free");
        client.setDefaultEventParameters(defaults);
        Bundle property = new Bundle();
        property.putString("name", "level");
        property.putLong("value", 3L);
        property.putString("trigger_event_name", "level_up");
        client.setConditionalUserProperty("app", null, property);
        // The property has trigger_event_name level_up, so until that event is logged no user
        // property exists.
        assertTrue(client.getUserProperties("app", null, false).isEmpty());

        Bundle screen = new Bundle();
        screen.putString("screen_name", "home");
        // The screen_view event's screen_name is what getCurrentScreenName returns afterwards.
        client.logEvent("app", "screen_view", screen);
        client.logEvent("app", "level_up", null);
        assertEquals("home", client.getCurrentScreenName());
        // Logging level_up turned the conditional property into the user property level = 3, and
        // the filter "le" still finds it.
        assertEquals(Collections.singletonMap("level", 3L), client.getUserProperties("app", "le", false));
        assertEquals("level_up", client.getConditionalUserProperties("app", null).get(0).getString("trigger_event_name"));
        // The first recorded event, screen_view, carries the "plan" default set before it was
        // logged.
        assertEquals("free", service.events.get(0).getString("plan"));
    }
}

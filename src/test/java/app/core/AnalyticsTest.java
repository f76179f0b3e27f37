/*
 * Checks that events tracked through app.core.Analytics reach a registered AgentRegistry agent as
 * TrackedEvent, carrying the resolved string name and the given properties. The test then turns
 * tracking off and checks two things: no further event reaches the agent, and a fresh Analytics
 * instance also reads as disabled. It uses a single Robolectric test with the application context.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.evrinex.vaultmobile.R;

import app.analytics.AgentRegistry;
import app.events.TrackedEvent;

/**
 * Usage reports: what Analytics sends reaches the agents as the event type MixpanelAgent tracks,
 * and the usage-report switch (VaultSettingsViewModel.setUsageReports) stops it and is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void eventsReachTheAgentsUntilReportsAreSwitchedOff() {
        Context context = RuntimeEnvironment.getApplication();
        List<AgentRegistry.Event> seen = new ArrayList<>();
        // The agent records every event it is handed, so the test can inspect the last one.
        AgentRegistry.addAgent(new AgentRegistry.Agent() {
            public void handleEvent(AgentRegistry.Event event) { seen.add(event); }
            public void start() { }
            public void stop() { }
        });
        // A new instance on a fresh Robolectric application reads tracking as enabled.
        Analytics analytics = new Analytics(context, new UserSession(context));
        assertTrue(analytics.isEnabled());

        analytics.trackEventWithProps(R.string.mixpanel_waypoint_file_download, Collections.singletonMap("ext", "csv"));
        // The last recorded event is taken, in case the agent receives others first; an event of
        // another type would fail the cast.
        TrackedEvent event = (TrackedEvent) seen.get(seen.size() - 1);
        // The event name is the text of the string resource, not its id.
        assertEquals(context.getString(R.string.mixpanel_waypoint_file_download), event.name);
        assertEquals("csv", event.properties.get("ext"));

        // the switch turned off: setUsageReports(false) calls setDisabled(true)
        analytics.setDisabled(true);
        seen.clear();
        analytics.trackEvent(R.string.mixpanel_waypoint_file_download);
        // With tracking disabled, trackEvent hands nothing to the agent.
        assertTrue(seen.isEmpty());
        // A new instance also reads as disabled, which shows the switch is persisted and not just
        // held in memory.
        assertFalse(new Analytics(context, new UserSession(context)).isEnabled());
    }
}

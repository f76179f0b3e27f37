/*
 * Passes registry events on to the Mixpanel SDK. handleEvent picks a branch by the event's runtime
 * type, skips events whose key string or property map is empty, and calls one private helper that
 * turns the event into track, identify, people set or union calls; events of any other type are
 * ignored. start and stop switch the SDK's opt-out state, alongside the registry's own started
 * flag.
 */
package app.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.evrinex.vaultmobile.R;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

import app.events.DistinctIdEvent;
import app.events.ListPropertyEvent;
import app.events.TrackedEvent;
import app.events.UserIdentityEvent;
import app.events.UserPropertiesEvent;

public class MixpanelAgent implements AgentRegistry.Agent {
    private final Context context;
    private final MixpanelAPI mixpanel;

    public MixpanelAgent(Context context) {
        // Only the application context is stored for later getString calls; the SDK instance is
        // looked up with the context as passed.
        this.context = context.getApplicationContext();
        this.mixpanel = MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN");
    }

    private void trackEvent(String eventName, Map<String, Object> props) {
        // A null map is passed on as null rather than as an empty JSON object.
        mixpanel.track(eventName, props != null ? new JSONObject(props) : null);
    }

    private void setDistinctId(String id) {
        mixpanel.identify(id);
    }

    private void setFirstOpenProperties(UserIdentityEvent event) {
        mixpanel.identify(event.userId);
        mixpanel.getPeople().identify(event.userId);
        // Only the first eight characters of the id are stored; an id shorter than eight
        // characters makes substring throw StringIndexOutOfBoundsException.
        mixpanel.getPeople().set(this.context.getString(R.string.mixpanel_stored_property_name), event.userId.substring(0, 8));
        // UTC and a fixed US locale keep the stamp independent of device settings; the pattern
        // carries no zone suffix.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        // setOnce keeps the first value written, so later identity events leave the first-open
        // date unchanged.
        mixpanel.getPeople().setOnce(this.context.getString(R.string.mixpanel_stored_property_firstAppOpenDate), df.format(new Date()));
    }

    private void setSuperProperties(UserPropertiesEvent event) {
        Iterator<Map.Entry<String, String>> it = event.properties.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            mixpanel.getPeople().set(entry.getKey(), entry.getValue());
        }
    }

    private void unionProperty(String property, List<String> values) {
        mixpanel.getPeople().union(property, new JSONArray(values));
    }

    @Override
    public void start() {
        if (mixpanel.hasOptedOutTracking()) {
            mixpanel.optInTracking();
        }
    }

    @Override
    public void stop() {
        if (!mixpanel.hasOptedOutTracking()) {
            mixpanel.optOutTracking();
        }
    }

    @Override
    public void handleEvent(AgentRegistry.Event baseEvent) {
        // Only the earliest matching branch runs for an event that is an instance of several of
        // these types.
        if (baseEvent instanceof TrackedEvent) {
            TrackedEvent trackedEvent = (TrackedEvent) baseEvent;
            if (!TextUtils.isEmpty(trackedEvent.name)) {
                trackEvent(trackedEvent.name, trackedEvent.properties);
            }
        } else if (baseEvent instanceof DistinctIdEvent) {
            DistinctIdEvent distinctIdEvent = (DistinctIdEvent) baseEvent;
            if (!TextUtils.isEmpty(distinctIdEvent.distinctId)) {
                setDistinctId(distinctIdEvent.distinctId);
            }
        } else if (baseEvent instanceof UserIdentityEvent) {
            UserIdentityEvent identityEvent = (UserIdentityEvent) baseEvent;
            if (!TextUtils.isEmpty(identityEvent.userId)) {
                setFirstOpenProperties(identityEvent);
            }
        } else if (baseEvent instanceof UserPropertiesEvent) {
            UserPropertiesEvent propertiesEvent = (UserPropertiesEvent) baseEvent;
            // The map must be non-null; an empty map makes no profile call.
            if (!propertiesEvent.properties.isEmpty()) {
                setSuperProperties(propertiesEvent);
            }
        } else if (baseEvent instanceof ListPropertyEvent) {
            ListPropertyEvent listEvent = (ListPropertyEvent) baseEvent;
            if (!TextUtils.isEmpty(listEvent.property)) {
                unionProperty(listEvent.property, listEvent.values);
            }
        }
    }
}

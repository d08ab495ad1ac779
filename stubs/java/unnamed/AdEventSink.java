// Stands in for the ads SDK's event sender interface (GMSG dispatch).
package unnamed;

import java.util.Map;

/** Sends a named event with parameters to the ad page. */
public interface AdEventSink {
    void sendEvent(String name, Map<String, ?> params);
}

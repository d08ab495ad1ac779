// Stands in for the ads SDK's JSON message sender interface.
package unnamed;

import org.json.JSONObject;

/** Sends a named JSON message to the ad page. */
public interface JsonMessageSender {
    void sendJsonMessage(String name, JSONObject data);
}

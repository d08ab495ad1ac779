// Stands in for the ads SDK's message sender interface.
package unnamed;

/** Sends a named string message to the ad page. */
public interface MessageSender {
    void sendMessage(String name, String data);
}

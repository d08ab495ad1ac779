/*
 * Callback for reporting a status with a numeric code, or a message.
 */
package unnamed;

public interface StatusCallback {
    void onStatus(String status, int code);

    void onMessage(String message);
}

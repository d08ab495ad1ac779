/*
 * Plain holder that ProtocolUtils.parseRequest fills; its fields are set directly and read through
 * the getters.
 */
package unnamed;

/**
 * One parsed request to the sender's server: method type (1 GET, 2 POST), path and the headers it
 * uses.
 */
public class RequestParams {

    public int type;
    /**
     * String fields start empty, so a header that was never sent reads as an empty string.
     */
    public String token = "";
    public String sessionId = "";
    public String deviceName = "";
    public String deviceModel = "";
    public String rawPath = "";
    public String path = "";
    /**
     * 11 when Content-Type contained application/json, else 0.
     */
    public int version;

    public int getType() {
        return type;
    }

    public String getToken() {
        return token;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getVersion() {
        return version;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getPath() {
        return path;
    }

    /**
     * Matches on the raw, undecoded path, so "/file=a%20b" matches the prefix "/file=".
     */
    public boolean matchesPath(String prefix) {
        return rawPath.startsWith(prefix);
    }
}

package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The sender's clients by session id, and the transfers under way.
 */
public class TransferState {

    public static final Map<String, ClientInfo> clients = new ConcurrentHashMap<>();
    public static final Map<String, Boolean> activeTransfers = new ConcurrentHashMap<>();

    /**
     * The receivers: clients the sender allowed. A denied browser is kept only to be refused.
     */
    public static int receiverCount() {
        int count = 0;
        for (ClientInfo client : clients.values()) {
            if (client.isAllowed()) count++;
        }
        return count;
    }
}

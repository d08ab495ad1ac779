package unnamed;

/**
 * Events of the sender's request handlers: a client joined, bytes were sent, a browser asks to be
 * allowed.
 */
public interface TransferListener {

    void onClientAdded();

    void onProgress();

    void onClientRequest(String json);
}

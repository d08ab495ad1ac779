package unnamed;

import android.content.Intent;

import asav.sharein.home.Home;

import java.net.ServerSocket;

/**
 * The sender's server: its port, socket and task (through delegate). As the handlers' listener it
 * passes their events on to the task's broadcasts.
 */
public class ServerState implements TransferListener {

    public static ServerState instance;
    public int port;
    public ServerSocket serverSocket;
    public Provider delegate;

    @Override
    public void onClientAdded() {
        SharingServerTask.appContext.sendBroadcast(new Intent("asav.sharein.sender.Sender.device_connect_notify.INTENT"));
        if (Home.singleSelect && delegate != null) {
            SharingServerTask.publishSingleFlag(((DelegatingProvider) delegate).delegate, new Object[]{3});
        }
    }

    @Override
    public void onProgress() {
        if (delegate != null) {
            SharingServerTask.publishStatus(((DelegatingProvider) delegate).delegate, new Object[]{2});
        }
    }

    @Override
    public void onClientRequest(String json) {
        if (delegate != null) {
            SharingServerTask.publishMessage(((DelegatingProvider) delegate).delegate, new Object[]{1, json});
        }
    }
}

/*
 * Runs the file-sharing server as a single AsyncTask per process. The constructor takes the
 * process-wide ServerState, creating it with port 3080 on first use. doInBackground binds the
 * server socket and hands each accepted connection to its own SocketRequestHandler thread until
 * accept fails. Progress values published through the static helpers reach onProgressUpdate on the
 * main thread, where they become broadcasts sent with appContext. When the task ends, stopServer
 * closes the socket and clears instance so the next getInstance makes a fresh task.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import java.net.ServerSocket;
import java.net.Socket;

public class SharingServerTask extends AsyncTask<Void, Object, Void> {

    public static Context appContext;
    public ServerState serverState = null;
    public static SharingServerTask instance;

    public SharingServerTask() {
        ServerState state;
        // Class lock, so two tasks created at once still share one ServerState.
        synchronized (ServerState.class) {
            if (ServerState.instance == null) {
                (ServerState.instance = new ServerState()).port = 3080;
            }
            state = ServerState.instance;
        }
        this.serverState = state;
    }

    /**
     * The one task of the process; ctx becomes the context the server and its broadcasts use.
     */
    public static synchronized SharingServerTask getInstance(Context ctx) {
        // appContext is replaced on every call, even when the existing task is returned.
        appContext = ctx;
        if (instance == null) {
            instance = new SharingServerTask();
        }
        return instance;
    }

    public void stopServer() {
        try {
            try {
                ServerSocket serverSocket = serverState.serverSocket;
                if (serverSocket != null) {
                    serverSocket.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                serverState.serverSocket = null;
            }
            // An AsyncTask can execute only once, so dropping the reference lets getInstance build
            // a new one.
            instance = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The three helpers make the same call; only values[0] decides which broadcast
     * onProgressUpdate sends.
     */
    public static void publishMessage(SharingServerTask task, Object[] values) {
        task.publishProgress(values);
    }

    public static void publishStatus(SharingServerTask task, Object[] values) {
        task.publishProgress(values);
    }

    public static void publishSingleFlag(SharingServerTask task, Object[] values) {
        task.publishProgress(values);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        Context applicationContext;
        try {
            this.serverState.delegate = new DelegatingProvider(this);
            applicationContext = SharingServerTask.appContext.getApplicationContext();
            try {
                // Backlog of 20 pending connections. A bind failure is only printed, and the
                // accept loop then runs with whatever socket serverState holds.
                this.serverState.serverSocket = new ServerSocket(this.serverState.port, 20);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        catch (Exception e3) {
            Log.e("TAG", "doInBackground: ", e3);
            e3.printStackTrace();
            return null;
        }
        try {
            while (true) {
                // Blocks until the next client connects; each client is served on its own thread
                // while this loop goes on accepting. Closing the socket in stopServer makes accept
                // throw, which ends the loop.
                Socket accept = this.serverState.serverSocket.accept();
                if (accept != null) {
                    new SocketRequestHandler(accept, this.serverState, applicationContext).start();
                }
            }
        }
        catch (Exception ex) {
            // accepting stops once the server socket is closed
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Object... array) {
        int i;
        super.onProgressUpdate(array);
        // array[0] must be an Integer. Code 1 sends the permission broadcast with array[1] as
        // MESSAGE, 2 sends the status broadcast, and 3 sends the permission broadcast with SINGLE
        // set; any other code sends nothing.
        i = (int)array[0];
        if (i == 1) {
            Intent intent = new Intent();
            intent.setAction("asav.sharein.sender.Sender.PermissionBroadcast.INTENT");
            intent.putExtra("MESSAGE", (String) array[1]);

            SharingServerTask.appContext.sendBroadcast(intent);
        } else if (i == 2) {
            Intent intent = new Intent();
            intent.setAction("com.asav.sharein.sender.SenderStatusReceiver.INTENT");

            SharingServerTask.appContext.sendBroadcast(intent);
        } else if (i == 3) {
            Intent intent = new Intent();
            intent.setAction("asav.sharein.sender.Sender.PermissionBroadcast.INTENT");
            intent.putExtra("SINGLE", Boolean.TRUE);
            SharingServerTask.appContext.sendBroadcast(intent);
        }
    }

    @Override
    protected void onPostExecute(Void p1) {
        super.onPostExecute(p1);
        // Also runs after accept fails; stopServer skips a socket that is already null.
        stopServer();
    }
}

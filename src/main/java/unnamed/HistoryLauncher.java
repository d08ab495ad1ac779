/*
 * Runnable that, when run, opens the History activity from the given MainActivity through an
 * explicit intent.
 */
package unnamed;

import android.content.Intent;

import asav.sharein.history.History;

public class HistoryLauncher implements Runnable {
    public final MainActivity activity;

    public HistoryLauncher(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(this.activity, History.class);
        this.activity.startActivity(intent);
    }
}

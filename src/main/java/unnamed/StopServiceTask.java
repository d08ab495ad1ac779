package unnamed;

import android.app.Activity;
import android.content.Intent;

import asav.sharein.SplashScreen;
import asav.sharein.sender.SenderService;

/**
 * Stops SenderService (which ends the process) and forgets that the sender screen was reached.
 */
public class StopServiceTask implements Runnable {

    public final Activity activity;

    public StopServiceTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.stopService(new Intent(activity, SenderService.class));
        SplashScreen.useSenderActivity = false;
    }
}

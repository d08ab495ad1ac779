/*
 * Test screen that opens History on top of itself right away; its onStart(View) handler starts
 * SenderService with a test action and the hotspot address, then opens SenderConnector.
 */
package asav.sharein;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import asav.multishare.R;
import asav.sharein.history.History;
import asav.sharein.sender.SenderConnector;
import asav.sharein.sender.SenderService;

import unnamed.ShareUtils;

public class TestActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test);

        startActivity(new Intent(this, History.class));
    }

    /**
     * This is an overload that takes a View, not the lifecycle onStart(), so the framework does
     * not call it when the activity starts.
     */
    public void onStart(View v) {
        Intent intent = new Intent(this, SenderService.class);
        intent.setAction("test.action.start");
        intent.putExtra("IP", ShareUtils.hotspotAddress);
        // From API 26 the service is started with startForegroundService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }

        startActivity(new Intent(this, SenderConnector.class));
    }
}

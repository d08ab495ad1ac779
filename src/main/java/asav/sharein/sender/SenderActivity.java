/*
 * Shows live progress while the sender service pushes files to receivers. onResume registers
 * progressReceiver for the sender status broadcast and fills every field from the static counters
 * in TransferStats, TransferState and SenderService, and onPause unregisters it. Each broadcast
 * recomputes sent bytes, percent and speed. Once the transfer passes 99 percent, the home button
 * appears, and if location settings were opened earlier and GPS is still on, a snackbar offers to
 * turn it off. Back, the toolbar home icon and the home button all lead to onBackPressed, which
 * stops the service at once when nothing is left to send and asks first otherwise.
 */
package asav.sharein.sender;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import asav.multishare.R;

import com.google.android.material.snackbar.Snackbar;

import unnamed.GpsUtils;
import unnamed.LocationSettingsClickListener;
import unnamed.PermissionSheet;
import unnamed.SharingUtils;
import unnamed.StopServiceTask;
import unnamed.TransferState;
import unnamed.TransferStats;

public class SenderActivity extends AppCompatActivity
{
  public static final int DEFAULT_CODE = 0;

  public ProgressBar progressBar;
  public TextView percentText;
  public TextView totalAllowedText;
  public TextView totalSizeText;
  public TextView totalSpeedText;
  public TextView totalSentText;
  public TextView avgSpeedText;
  public TextView perSizeText;
  public Button homeButton;
  /**
   * Zero until the first broadcast copies SenderService.startTime; any value under 100 counts as
   * unset.
   */
  public long startTime = 0;
  /**
   * Per-receiver size times receiver count, recomputed on each resume; for example 10 MB sent to 3
   * receivers gives 30 MB.
   */
  public long totalBytes;

  @Override
  public void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    View v = LayoutInflater.from(this).inflate(R.layout.activity_sender, null, false);
    setContentView(v);
    Toolbar toolbar = (Toolbar)v.findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    toolbar.setTitle(R.string.app_name);
    // The up arrow is replaced by a power icon, and onOptionsItemSelected routes it to
    // onBackPressed.
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_power);
    progressBar = (ProgressBar)v.findViewById(R.id.progressBar);
    percentText = (TextView)v.findViewById(R.id.percent);
    totalAllowedText = (TextView)v.findViewById(R.id.totalAllowed);
    totalSizeText = (TextView)v.findViewById(R.id.totalSize);
    totalSpeedText = (TextView)v.findViewById(R.id.totalSpeed);
    totalSentText = (TextView)v.findViewById(R.id.totalSent);
    avgSpeedText = (TextView)v.findViewById(R.id.avgSpeed);
    perSizeText = (TextView)v.findViewById(R.id.perSize);

    final Button button = (Button) v.findViewById(R.id.homeBtn);
    homeButton = button;
    button.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        onBackPressed();
      }
    });
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    if (item.getItemId() == android.R.id.home)
      onBackPressed();
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onPause()
  {
    super.onPause();
    // Pairs with the registration in onResume; unregistering a receiver that is not registered
    // throws.
    unregisterReceiver(progressReceiver);
  }

  @Override
  public void onResume()
  {
    super.onResume();
    registerReceiver(progressReceiver, new IntentFilter("com.asav.sharein.sender.SenderStatusReceiver.INTENT"));
    int i = TransferState.receiverCount();
    totalBytes = TransferStats.totalSize * i;
    totalAllowedText.setText("#" + i);
    totalSizeText.setText(SharingUtils.formatSize(totalBytes));
    perSizeText.setText(SharingUtils.formatSize(TransferStats.totalSize));
    totalSentText.setText(SharingUtils.formatSize(TransferStats.sentBytes()));
    // SenderService.elapsedTime holds the completion timestamp once progressReceiver saw every
    // byte sent, so this is the transfer duration in seconds, positive only when that stamp is
    // later than the start.
    double elapsedTime = (double) (SenderService.elapsedTime - SenderService.startTime) / 1000.0;
    if (totalBytes > 0){
      // Multiplies by 100 before the integer division, so 15 MB of 30 MB gives 50; the guard above
      // avoids dividing by zero.
      int percent = (int) ((100 * TransferStats.sentBytes()) / totalBytes);
      progressBar.setProgress(percent);
      percentText.setText("" + percent);
      // Above 99 means the sent count has reached the total.
      if(percent > 99){
        if (homeButton.getVisibility() != View.VISIBLE) homeButton.setVisibility(View.VISIBLE);
        if(GpsUtils.isGpsEnabled(this) && PermissionSheet.openedLocationSettings){
          Snackbar snackbar = Snackbar.make(homeButton, getString(R.string.disable_gps_sender),Snackbar.LENGTH_INDEFINITE);
          snackbar.setAction(getString(R.string.close_gps), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              Intent viewIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
              startActivity(viewIntent);
              PermissionSheet.openedLocationSettings = false;
            }
          });
          snackbar.setActionTextColor(getResources().getColor(R.color.green));
          snackbar.show();
        }
      }
    }
    if (elapsedTime > 0){
      // Speed is rounded up to whole bytes per second, and the per-receiver figure divides by at
      // least 1; for example 30,000,000 bytes in 10 s gives 3,000,000, or 1,000,000 each for 3
      // receivers.
      long speed = (long) Math.ceil((double) TransferStats.sentBytes() / elapsedTime);
      totalSpeedText.setText(SharingUtils.formatSpeed(speed));
      avgSpeedText.setText(SharingUtils.formatSpeed(speed / Math.max(1, TransferState.receiverCount())));
    }
  }

  @Override
  public void onBackPressed() {
    final AlertDialog.Builder builder;
    // With nothing left to send, including when totalBytes is zero, the service is stopped after
    // 300 ms and the activity closes; otherwise a non-cancelable dialog makes the user choose quit
    // or not now.
    if (totalBytes - TransferStats.sentBytes() <= 0){
      new Handler().postDelayed(new StopServiceTask(this), 300);
      finish();
    }else {
      builder = new AlertDialog.Builder(this);

      final View view = LayoutInflater.from(this).inflate(R.layout.dialog_sender_coonect_close, null);

      builder.setView(view);
      final AlertDialog dialog = builder.create();
      dialog.setCancelable(false);

      Button quitButton = (Button)view.findViewById(R.id.quit);
      Button notNowButton = (Button)view.findViewById(R.id.notNow);

      quitButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          dialog.dismiss();
          // Quit takes the same stop path as a finished transfer.
          new Handler().postDelayed(new StopServiceTask(SenderActivity.this), 300);
          finish();
        }
      });

      notNowButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          dialog.dismiss();
        }
      });
      dialog.show();
    }
  }

  public BroadcastReceiver progressReceiver = new BroadcastReceiver()
  {
    @Override
    public void onReceive(Context context, Intent intent)
    {
      // Holds the activity's lock while startTime and the views are updated.
      synchronized (SenderActivity.this){
        if(startTime < 100){
          startTime = SenderService.startTime;
        }
        // Stamps the completion time once sent bytes reach the total, and onResume uses it to
        // compute the final speed.
        if(TransferStats.sentBytes() >= totalBytes){
          SenderService.elapsedTime = System.currentTimeMillis();
        }
        totalSentText.setText(SharingUtils.formatSize(TransferStats.sentBytes()));
        int percent = totalBytes > 0 ? (int) ((100 * TransferStats.sentBytes()) / totalBytes) : 0;
        long curTime = System.currentTimeMillis();
        // Seconds since the service start, so the speed shown is an average over the whole
        // transfer rather than since the last broadcast.
        double changeInLastUpdateInSeconds = (double) ( curTime - startTime) / 1000.0;
        long speed = (long) Math.ceil((double) TransferStats.sentBytes() / changeInLastUpdateInSeconds);
        totalSpeedText.setText(SharingUtils.formatSpeed(speed));
        avgSpeedText.setText(SharingUtils.formatSpeed(speed / Math.max(1, TransferState.receiverCount())));
        progressBar.setProgress(percent);
        percentText.setText("" + percent);
        if(percent > 99){
          if (homeButton.getVisibility() != View.VISIBLE) homeButton.setVisibility(View.VISIBLE);
          if(GpsUtils.isGpsEnabled(SenderActivity.this) && PermissionSheet.openedLocationSettings){
            Snackbar snackbar = Snackbar.make(homeButton, getString(R.string.disable_gps_sender),Snackbar.LENGTH_INDEFINITE);
            // Same GPS prompt as in onResume, with the action handled by
            // LocationSettingsClickListener.
            snackbar.setAction(getString(R.string.close_gps), new LocationSettingsClickListener(SenderActivity.this));
            snackbar.setActionTextColor(getResources().getColor(R.color.green));
            snackbar.show();
          }
        }
      }
    }
  };
}

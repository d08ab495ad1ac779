/*
 * Shows a bottom sheet of permission and setting rows, with a receiver mode that changes which
 * rows appear and what the location reason says. onCreateView inflates the layout, picks each
 * row's visibility from the Android version and the mode, and wires each row to a runtime
 * permission request through GpsUtils or to a system settings screen. The switches only display
 * state: onResume re-reads every permission and setting whenever the sheet returns to the
 * foreground, so coming back from a dialog or settings screen updates them. The receiver flag
 * travels in the fragment arguments so it survives recreation.
 */
package unnamed;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.snackbar.Snackbar;

import java.lang.reflect.Method;

import asav.multishare.R;

public class PermissionSheet extends BottomSheetDialogFragment {

    /**
     * Kept so onResume can anchor its snackbars to the inflated sheet.
     */
    public View rootView;
    public LinearLayout locationToggle;
    public LinearLayout hotspotToggle;
    public LinearLayout settingToggle;
    public LinearLayout cameraToggle;
    public Switch locationSwitch;
    public Switch settingSwitch;
    public Switch hotspotSwitch;
    public Switch cameraSwitch;
    public Switch storageSwitch;
    /**
     * When true, the camera row is shown and the location row uses the receiver reason text.
     */
    public boolean receiverMode = false;

    // The fragment manager restores the sheet through this constructor, with the arguments it had.
    public PermissionSheet() {
    }

    /**
     * The flag goes both into the field and into the arguments; onCreateView reads only the
     * arguments copy.
     */
    public PermissionSheet(boolean receiverMode) {
        this.receiverMode = receiverMode;
        Bundle arguments = new Bundle();
        arguments.putBoolean("receiverMode", receiverMode);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read from the arguments because a restored sheet is built with the empty constructor;
        // missing arguments mean sender mode.
        receiverMode = getArguments() != null && getArguments().getBoolean("receiverMode");

        rootView = inflater.inflate(R.layout.permission_sheet, container, false);
        locationToggle = rootView.findViewById(R.id.location_toggle);
        LinearLayout storageToggle = rootView.findViewById(R.id.storage_toggle);
        hotspotToggle = rootView.findViewById(R.id.hotspot_toggle);
        settingToggle = rootView.findViewById(R.id.setting_toggle);
        cameraToggle = rootView.findViewById(R.id.camera_toggle);
        TextView locationReason = rootView.findViewById(R.id.locationReason);
        // Final because the click listeners capture it; the camera, location and storage rows all
        // pass this same view to GpsUtils.
        final TextView storageReason = rootView.findViewById(R.id.storageReason);

        if(receiverMode)
        {
            locationReason.setText(R.string.location_reason_rx);
        }

        storageSwitch = rootView.findViewById(R.id.storageSwitch);
        locationSwitch = rootView.findViewById(R.id.locationSwitch);
        hotspotSwitch = rootView.findViewById(R.id.hotspotSwitch);
        settingSwitch = rootView.findViewById(R.id.settingSwitch);
        cameraSwitch = rootView.findViewById(R.id.cameraSwitch);

        // Clears any listener on these four switches so the setChecked calls in onResume only
        // change what is shown.
        cameraSwitch.setOnCheckedChangeListener(null);
        storageSwitch.setOnCheckedChangeListener(null);
        locationSwitch.setOnCheckedChangeListener(null);
        hotspotSwitch.setOnCheckedChangeListener(null);

        // Only the receiver needs the camera row.
        if(receiverMode)
        {
            cameraToggle.setVisibility(View.VISIBLE);
        }
        else {
            cameraToggle.setVisibility(View.GONE);
        }

        //Build versions (S, R, Q, P, O, N_MR1, N, M, KK, JB_MR2, JB_MR1, JB, ICE_CREAM_SANDWICH_MR1, ICE_CREAM_SANDWICH, HONEYCOMB, BASE)
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)//10+
        {
            //Android 10+
            if(receiverMode)
            {
                // On Android 10 and above the receiver gets the write-settings row instead of the
                // location row, and the sender gets the reverse.
                locationToggle.setVisibility(View.GONE);
                settingToggle.setVisibility(View.VISIBLE);
            }
            else
            {
                locationToggle.setVisibility(View.VISIBLE);
                settingToggle.setVisibility(View.GONE);
            }
        }
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)//8+
        {
            //Android 8+
            locationToggle.setVisibility(View.VISIBLE);
            // On Android 8 and 9 both modes get the location row and never the write-settings row.
            settingToggle.setVisibility(View.GONE);

        }
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)//6+
        {
            //Android 6+
            if(receiverMode) {
                // On Android 6 and 7 only the receiver gets the location row, while the
                // write-settings row is always shown; below 6 no branch runs and both rows keep
                // the layout's visibility.
                locationToggle.setVisibility(View.VISIBLE);
            } else {
                locationToggle.setVisibility(View.GONE);
            }
            settingToggle.setVisibility(View.VISIBLE);
        }

        cameraToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row passes its own request code to GpsUtils: 1223 for camera, 1222 for
                // location, 1221 for storage.
                GpsUtils.requestPermission(getActivity(), storageReason, Manifest.permission.CAMERA, 1223);
            }
        });

        locationToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GpsUtils.requestPermission(getActivity(), storageReason, Manifest.permission.ACCESS_FINE_LOCATION, 1222);
            }
        });

        storageToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GpsUtils.requestPermission(getActivity(), storageReason, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1221);
            }
        });

        settingToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the screen where the user grants this app write-settings access; the
                // package URI points it at this app, and onResume picks up the result through
                // canWriteSettings.
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse(TextBuilder.create("package:").append(getActivity().getPackageName()).toString()));
                startActivity(intent);
            }
        });

        hotspotToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the tethering screen by naming its component in the system settings
                // package directly, in a new task.
                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                final ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.TetherSettings");
                intent.setComponent(cn);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        return rootView;
    }

    /**
     * Static so the snackbar action can set it; it becomes true when the user opens location
     * settings from that snackbar.
     */
    public static boolean openedLocationSettings = false;

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so each switch reflects what changed while the sheet was hidden.
        storageSwitch.setChecked(GpsUtils.hasPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE));
        cameraSwitch.setChecked(GpsUtils.hasPermission(getContext(), Manifest.permission.CAMERA));

        settingSwitch.setChecked(GpsUtils.canWriteSettings(getContext()));

        // The location switch is on only when the permission is granted and location services are
        // also enabled.
        locationSwitch.setChecked(GpsUtils.hasPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) && GpsUtils.isLocationEnabled(getContext()));

        // On Android 8 and above, granted location permission with location services off brings up
        // an indefinite snackbar that stays until its action or a dismissal.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (GpsUtils.hasPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) && !GpsUtils.isLocationEnabled(getContext())) {
                Snackbar snackbar = Snackbar.make(rootView, getString(R.string.enable_gps), Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction(getString(R.string.open_gps), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PermissionSheet.openedLocationSettings = true;
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    }
                });
                snackbar.setActionTextColor(getResources().getColor(R.color.colorPrimaryDark));
                snackbar.show();
            }
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)//M = 23
        {
            // On Android 6 and 7 only receiver mode checks location services, and does so without
            // checking the permission.
            if(receiverMode)
            {
                if(!GpsUtils.isLocationEnabled(getContext())) {
                    Snackbar snackbar = Snackbar.make(rootView, getString(R.string.enable_gps), Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction(getString(R.string.open_gps), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PermissionSheet.openedLocationSettings = true;
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }
                    });
                    snackbar.setActionTextColor(getResources().getColor(R.color.colorPrimaryDark));
                    snackbar.show();
                }
            }
        }

        // On Android 8 and above the hotspot row is visible only when location permission is
        // granted and the hotspot state reads as enabled; INVISIBLE keeps its space in the layout.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            if(GpsUtils.hasPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                WifiManager wifi_manager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

                int state = 0;
                try {
                    // Read through reflection; if lookup or the call fails, state stays 0 and the
                    // row is hidden.
                    Method method = wifi_manager.getClass().getMethod("getWifiApState");

                    state = (Integer) method.invoke(wifi_manager);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (state == 13)//13 = wifi ap(access point/hotspot) ENABLED
                {
                    hotspotToggle.setVisibility(View.VISIBLE);
                } else {
                    hotspotToggle.setVisibility(View.INVISIBLE);
                }
            }
            else
                hotspotToggle.setVisibility(View.INVISIBLE);
        }
    }
}

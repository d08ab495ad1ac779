/*
 * Main screen: it inflates the home layout into the inherited drawer, adds a navigation header
 * with avatar, user name, device name and a button to ProfileSetting, and loads a banner ad.
 * onResume reloads the header from preferences each time, so edits made in ProfileSetting show on
 * return. The single and multi buttons record the choice in the static singleSelect, then open
 * Explorer if write-storage permission is held and otherwise request it with code 11111.
 * onRequestPermissionsResult opens Explorer after a grant, and the receive button opens
 * ScannerActivity.
 */
package asav.sharein.home;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;

import asav.multishare.R;
import asav.sharein.ProfileSetting;
import asav.sharein.expl.Explorer;
import asav.sharein.receiver.ScannerActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import unnamed.GpsUtils;
import unnamed.MainActivity;
import unnamed.PreferenceHelper;
import unnamed.ShareUtils;

public class Home extends MainActivity {
    public TextView receiveView;
    public ImageView avatarView;
    public TextView userNameView,deviceNameView;
    public AdView adView;
    /**
     * Set by onSingleClk or onMultiClk just before Explorer is opened; static so it can be read
     * without a reference to Home.
     */
    public static boolean singleSelect = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(this);
        View root = inflater.inflate(R.layout.activity_home, null, false);

        //Setting toolbar
        Toolbar toolbar = (Toolbar) root.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.app_name);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        // Kept as a field because it is passed as the view argument to GpsUtils.requestPermission.
        receiveView = (TextView) root.findViewById(R.id.receive);

        //Adding our custom view to parent layout
        drawerLayout.addView(root, 2);


        //Adding custom header to navigationView
        View headerView = navigationView.inflateHeaderView(R.layout.nav_header_main);

        FrameLayout profileSettingBtn = (FrameLayout) headerView.findViewById(R.id.profileSetting);
        avatarView  = (ImageView) headerView.findViewById(R.id.avtar);
        userNameView = (TextView) headerView.findViewById(R.id.userName);
        deviceNameView = (TextView) headerView.findViewById(R.id.deviceName);

        profileSettingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent profileSetting = new Intent(Home.this,ProfileSetting.class);
                startActivity(profileSetting);
            }
        });

        // The ads setting is read, but the banner is loaded regardless
        PreferenceHelper.getPreferences(this).getBoolean("SHOW_ADS",true);

        //Adding Ad banner to root view
        adView = (AdView) root.findViewById(R.id.ad_view_container);

        // A default request with no extra targeting options.
        AdRequest.Builder adBuilder = new AdRequest.Builder();
        AdRequest adRequest = adBuilder.build();
        adView.loadAd(adRequest);



    }

    @Override
    public void onResume() {
        super.onResume();

        /*-- Header section update --*/

        //set username
        String userName = PreferenceHelper.getPreferences(this).getString("userName_KEY", Build.MODEL);
        // Falls back to Build.MODEL when no name is saved; trim drops leading and trailing
        // whitespace.
        userNameView.setText(userName.trim());

        //set device name
        deviceNameView.setText(ShareUtils.getDeviceName(this));

        //set avatar picture according to its id
        String id = PreferenceHelper.getPreferences(this).getString("AVATAR_KEY","c");
        // Builds the drawable name from the avatar id plus "_100", so the default "c" looks up
        // "c_100"; getIdentifier returns 0 when no such drawable exists.
        int resId = getResources().getIdentifier(id+"_100","drawable",getPackageName());
        avatarView.setImageResource(resId);
    }

    public void onSingleClk(View v) {
        singleSelect= true;
        // Same flow as onMultiClk; only the value stored in singleSelect differs.
        if (GpsUtils.hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            startActivity(new Intent(Home.this, Explorer.class));
        } else {
            GpsUtils.requestPermission(Home.this, receiveView, "android.permission.WRITE_EXTERNAL_STORAGE", 11111,"Storage ");
        }
    }

    public void onMultiClk(View v) {
        singleSelect = false;
        if (GpsUtils.hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            startActivity(new Intent(Home.this, Explorer.class));
        } else {
            GpsUtils.requestPermission(Home.this, receiveView, "android.permission.WRITE_EXTERNAL_STORAGE", 11111,"Storage ");
        }
    }

    public void onRecieveClk(View v) {
        startActivity(new Intent(Home.this, ScannerActivity.class));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked, and requestCode is not compared. An empty result
        // array, as from a cancelled request, starts nothing.
        if(grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(Home.this, Explorer.class));
        }
    }
}

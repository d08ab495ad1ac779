/*
 * Lets the user pick an avatar and edit a user name and a device name, then saves all three.
 * onCreate loads the stored avatar key (default "c"), the stored user name (default the device
 * model) and the device name. It shows these in both the edit fields and the preview labels, and
 * adds text watchers that copy valid edits into the labels. onSaveClick reads the labels, not the
 * edit fields, and writes all three values to the shared preferences. Back and the toolbar close
 * button both return to Home in a fresh task.
 */
package asav.sharein;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import asav.multishare.R;
import asav.sharein.home.Home;

import com.google.android.material.snackbar.Snackbar;

import unnamed.AvatarClickListener;
import unnamed.PreferenceHelper;
import unnamed.ShareUtils;
import unnamed.TextBuilder;

public class ProfileSetting extends AppCompatActivity {

    public ImageView avatarView;

    /**
     * Avatar keys, one adapter tile per entry. Each maps to a drawable named key plus "_100", so
     * "a" resolves to a_100.
     */
    public String[] avatarNames = {"a", "b", "c", "d", "e"};

    /**
     * Avatar key written on save. In this class it is only set in onCreate, from preferences; any
     * other change comes from code outside this class.
     */
    public String selectedAvatar;
    public TextView userNameText, deviceNameText;
    public EditText userNameEdit, deviceNameEdit;
    public RecyclerView avatarList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile_setting);

        Toolbar toolbar = findViewById(R.id.toolbar);

        toolbar.setTitle("");

        getDelegate().setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white);

        avatarView = findViewById(R.id.avtar);
        userNameEdit = findViewById(R.id.userNameEdit);

        deviceNameEdit = findViewById(R.id.deviceNameEdit);

        userNameText = findViewById(R.id.userName);

        deviceNameText = findViewById(R.id.deviceName);

        avatarList = findViewById(R.id.avtarList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        AvatarAdapter adapter = new AvatarAdapter();

        avatarList.setLayoutManager(layoutManager);
        avatarList.setAdapter(adapter);

        // The same "AVATAR_KEY" preference is read again for the header image, so both show the
        // saved avatar at startup.
        selectedAvatar = PreferenceHelper.getPreferences(this).getString("AVATAR_KEY", "c");
        String dName = ShareUtils.getDeviceName(this);
        String uName = PreferenceHelper.getPreferences(this)
                .getString("userName_KEY", Build.MODEL)
                .trim();

        // getIdentifier finds the drawable by name at runtime; with the default key this looks up
        // c_100.
        int id = getResources().getIdentifier(PreferenceHelper.getPreferences(this).getString("AVATAR_KEY", "c") + "_100", "drawable", getPackageName());
        avatarView.setImageResource(id);

        userNameEdit.setText(uName);

        deviceNameEdit.setText(dName);

        userNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Trimming and stripping CR and LF keeps the label on one line, for example "
                // Sam\r\n" becomes "Sam".
                String txt = charSequence
                        .toString()
                        .trim()
                        .replaceAll("\r", "")
                        .replaceAll("\n", "");
                // Only lengths 1 to 37 are copied. An empty or over-long entry leaves the label at
                // its last valid value, and that is the value onSaveClick stores.
                if (txt.length() > 0 && txt.length() < 38) userNameText.setText(txt);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        deviceNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String txt = charSequence
                        .toString()
                        .trim()
                        .replaceAll("\r", "")
                        .replaceAll("\n", "");
                // Same 1 to 37 character rule as the user name, so clearing this field does not
                // clear the device label.
                if (txt.length() > 0 && txt.length() < 38) deviceNameText.setText(txt);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Labels start from the loaded values, so saving without editing writes them back
        // unchanged.
        userNameText.setText(uName);
        deviceNameText.setText(dName);
    }

    /**
     * Three separate editors each commit synchronously, in order: avatar, then user name, then
     * device name.
     */
    public void onSaveClick(View v) {

        String avatar = selectedAvatar;
        SharedPreferences.Editor editor = PreferenceHelper.getPreferences(this).edit();
        editor.putString("AVATAR_KEY", avatar);
        editor.commit();

        // Reads the label rather than the edit field, so only text that passed the watcher's
        // length check is saved.
        String uname = userNameText.getText().toString();
        editor = PreferenceHelper.getPreferences(this).edit();
        editor.putString("userName_KEY", uname);
        editor.commit();

        String dname = deviceNameText.getText().toString();
        editor = PreferenceHelper.getPreferences(this).edit();
        editor.putString("DEVICE_NAME_KEY", dname);
        editor.commit();

        Snackbar.make(userNameText, R.string.saved, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // Opens Home with NEW_TASK and CLEAR_TASK, which clears the task's back stack, instead of
        // calling super to finish this screen.
        Intent intent = new Intent(ProfileSetting.this, Home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar navigation icon, set to a close glyph in onCreate, reports android.R.id.home
        // and goes through the same path as back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * An inner class, so it reads the outer avatarNames and resources directly.
     */
    public class AvatarAdapter extends RecyclerView.Adapter<AvatarAdapter.AvatarViewHolder> {

        @Override
        public int getItemCount() {
            return avatarNames.length;
        }

        @Override
        public void onBindViewHolder(AvatarViewHolder holder, int position) {

            int id = getResources().getIdentifier(avatarNames[position] + "_100", "drawable", getPackageName());

            holder.icon.setImageResource(id);

            // Each tile gets its own listener, built from the adapter, the resolved drawable id
            // and the position.
            holder.itemView.setOnClickListener(new AvatarClickListener(this, id, position));
        }

        @Override
        public AvatarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = TextBuilder.inflate(parent, R.layout.img_item, parent, false);

            return new AvatarViewHolder(view);
        }

        public class AvatarViewHolder extends RecyclerView.ViewHolder {
            public ImageView icon;

            public AvatarViewHolder(View v) {
                super(v);

                icon = v.findViewById(R.id.icon);
            }
        }
    }
}

/*
 * Builds a QR code from the sender's JSON config on a background thread, then fills in the sharing
 * screen with it. Below Android O, onPreExecute records whether the hotspot is off and shows a
 * progress dialog. doInBackground adds the current address as "ip", encodes the JSON into a
 * 250x250 bitmap and, if the hotspot was off, waits six seconds. onPostExecute dismisses the
 * dialog and shows the bitmap, name, password and address. The shared state lives in the static
 * SenderService.configJson and ShareUtils.hotspotAddress.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import asav.multishare.R;
import asav.sharein.sender.SenderService;

import java.util.ArrayList;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class QrCodeTask extends AsyncTask<Void, Void, Bitmap> {

    /**
     * Set only below Android O; on later versions it stays false, so no wait happens.
     */
    public boolean needsDelay;
    public Context context;
    public ActionBar controller;
    public ImageView qrImage;
    public TextView nameText;
    public TextView passwordText;
    public TextView ipText;
    public ProgressBar progressBar;
    public String logTag = "TAG";
    /**
     * Stays null on Android O and later because no dialog is shown there, which is why
     * onPostExecute checks it before dismissing.
     */
    public ProgressDialog progressDialog = null;

    public QrCodeTask(Context context, TextView nameText, TextView passwordText, ImageView qrImage, TextView ipAddressText, ProgressBar progressBar, ActionBar controller) {
        this.context = context;
        this.nameText = nameText;
        this.passwordText = passwordText;
        this.qrImage = qrImage;
        this.ipText = ipAddressText;
        this.progressBar = progressBar;
        this.controller = controller;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            needsDelay = !SharingUtils.isHotspotEnabled(context);
            progressDialog = ProgressDialog.show(context, "Configuring...", "");
        }
    }

    @Override
    public Bitmap doInBackground(Void... voids) {
        Bitmap bmp = null;
        try {
            JSONObject obj;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                ArrayList<String> localIpAddresses = (ArrayList<String>) SharingUtils.getLocalIpAddresses();
                ShareUtils.hotspotAddress = localIpAddresses.size() > 0 ? localIpAddresses.get(0) : "0.0.0.0";
            }
            obj = new JSONObject(SenderService.configJson);
            // These reads throw JSONException if a key is missing, which sends control to the
            // catch and yields a null bitmap.
            obj.getString("name");
            obj.getString("pwd");
            // modify the json to be encoded
            obj.put("ip", ShareUtils.hotspotAddress);
            // Encodes the whole JSON text, including any extra keys, at the requested 250x250
            // size; the loop takes its bounds from the matrix rather than assuming them.
            BitMatrix bitMatrix = new QRCodeWriter().encode(obj.toString(), BarcodeFormat.QR_CODE, 250, 250, null);
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            // RGB_565 has no alpha channel, which is fine here because every module maps to pure
            // black or pure white.
            bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    bmp.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            if (needsDelay) {
                // Delays the result by six seconds only when the hotspot was off before the task
                // started.
                Thread.sleep(6000);
            }
        } catch (Exception e) {
            Log.e(logTag, "doInBackground: ", e);
            bmp = null;
        }
        return bmp;
    }

    @Override
    public void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        if (progressDialog != null)
            progressDialog.dismiss();
        Log.d(logTag, "onPostExecute: ");
        try {
            // Parses the config again instead of taking the values from doInBackground; a missing
            // key shows a toast and leaves all the views unchanged.
            JSONObject obj = new JSONObject(SenderService.configJson);
            String name = obj.getString("name");
            String pass = obj.getString("pwd");

            qrImage.setImageBitmap(bitmap);
            nameText.setText(name);
            passwordText.setText(String.format("%s", pass));
            ipText.setText(String.format(" http://%s:%s ", ShareUtils.hotspotAddress, "3080"));
            progressBar.setVisibility(View.GONE);
            controller.setHomeAsUpIndicator(R.drawable.ic_power);
        } catch (JSONException ignore) {
            ignore.printStackTrace();
            Toast.makeText(context, "Something went wrong!", Toast.LENGTH_SHORT).show();
        }
    }

}

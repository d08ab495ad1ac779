/*
 * Sends a feedback message in the background by POSTing it, together with device info, as a
 * form-encoded body to the fb.php endpoint, then shows a toast on the main thread. doInBackground
 * returns the response text or null, and onPostExecute picks the toast from that result. Null
 * gives "Unable to send Feedback", text that parses as a JSON object gives a thank-you, and any
 * other text gives an error toast.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * This class is used to Send FeedBack to server
 */

public class FeedbackSender extends AsyncTask {

    public Context context;
    public String message;

    public FeedbackSender(Context context,String feedback) {
        this.context = context;
        this.message = feedback;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public Object doInBackground(Object[] params) {

        HashMap<String, String> extra = new HashMap<String, String>();
        extra.put("e", "");
        extra.put("multishare", "true");
        extra.put("f", message);
        extra.put("t", ShareUtils.buildDeviceInfo(context));

        try {
            URL feedbackUrl = new URL(SharingUtils.baseUrl + "fb.php");

            HttpsURLConnection conn = (HttpsURLConnection)feedbackUrl.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            // SharingUtils.buildQueryString encodes the map, which is written as UTF-8; the writer
            // and stream are closed before the reply is read.
            writer.write(SharingUtils.buildQueryString(extra));
            writer.flush();
            writer.close();
            os.close();

            BufferedReader in = new BufferedReader(
                    new InputStreamReader(
                            conn.getInputStream()));
            String inputLine,response="";
            while ((inputLine = in.readLine()) != null)
                response += inputLine;
            in.close();

            // An empty body counts as failure, so the user sees the same toast as for a network
            // error.
            if (response.length() < 1) {
                return null;
            }
            return response;

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only when an exception was caught, such as an I/O error or an HTTP error status
        // that makes getInputStream throw.
        return null;
    }

    @Override
    public void onPostExecute(Object o) {
        super.onPostExecute(o);
        if(o != null) {
            try {
                // Success requires the reply to parse as a JSON object; plain text throws here and
                // falls through to the error toast.
                JSONObject jsonObject = new JSONObject((String) o);
                Toast.makeText(context, "Thank you :)", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(context, "Something went wrong!", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "Unable to send Feedback", Toast.LENGTH_SHORT).show();
        }
    }
}

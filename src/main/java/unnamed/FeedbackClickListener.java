/*
 * Keeps the dialog parts passed in at construction and, on each click, checks the trimmed text
 * before sending.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;

/**
 * Submit button of the feedback dialog: sends the typed text in the background; empty text is refused.
 */
public class FeedbackClickListener implements View.OnClickListener {

    public final EditText feedbackTxt;
    public final View dialogView;
    public final Context context;
    public final AlertDialog dialog;

    public FeedbackClickListener(EditText feedbackTxt, View dialogView, Context context, AlertDialog dialog) {
        this.feedbackTxt = feedbackTxt;
        this.dialogView = dialogView;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Trimming makes whitespace-only input count as empty, so the dialog stays open and a
        // snackbar is shown.
        String text = feedbackTxt.getText().toString().trim();
        if (text.isEmpty()) {
            Snackbar.make(dialogView, "Please write your feedback", Snackbar.LENGTH_SHORT).show();
        } else {
            // The dialog is dismissed as soon as the send starts, without waiting for its result.
            new FeedbackSender(context, text).execute();
            dialog.dismiss();
        }
    }
}

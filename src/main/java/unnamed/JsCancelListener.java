/*
 * Dialog click handler that cancels the held JsResult, so the page's JavaScript dialog ends as
 * cancelled.
 */
package unnamed;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class JsCancelListener implements DialogInterface.OnClickListener {
    public final JsResult jsResult;

    public JsCancelListener(JsResult result) {
        jsResult = result;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        jsResult.cancel();
    }
}

/*
 * Confirms the pending JavaScript dialog result when the dialog it is attached to is clicked,
 * whichever button index is passed.
 */
package unnamed;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class JsResultConfirmListener implements DialogInterface.OnClickListener {

    public final JsResult result;

    public JsResultConfirmListener(JsResult result) {
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.confirm();
    }

}

/*
 * Checks the feedback dialog reached from Home's drawer and the toasts FeedbackSender shows for
 * each kind of answer. The first case points SharingUtils.baseUrl at a local address where sending
 * ends in the offline toast. The second feeds onPostExecute by hand, with no network.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import asav.multishare.R;
import asav.sharein.home.Home;
import asav.sharein.home.HomeTest;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void feedbackRefusesEmptyTextAndOfflineEndsInUnableToSend() throws Exception {
        // The snackbar queue is emptied before Home is built, as the other Home-based cases do.
        HomeTest.emptySnackbarQueue();
        SharingUtils.baseUrl = "http://127.0.0.1:9/";
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        home.navigationView.getMenu().performIdentifierAction(R.id.nav_feedback, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText text = dialog.findViewById(R.id.feedback_txt);

        // Text made only of spaces and a newline counts as empty: the dialog stays open and shows
        // its prompt.
        text.setText("  \n ");
        dialog.findViewById(R.id.submit).performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(dialog.isShowing());
        assertNotNull(HomeTest.findText(dialog.getWindow().getDecorView(), "Please write your feedback"));

        text.setText("Works well");
        dialog.findViewById(R.id.submit).performClick();
        // Real text closes the dialog at once and the sending goes on in the background.
        assertFalse(dialog.isShowing());
        // The send runs on another thread, so the main looper is idled every 50 ms, for up to 100
        // rounds or 5 s, until a toast shows.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Unable to send Feedback", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void answerIsThanksOnlyForJson() {
        FeedbackSender sender = new FeedbackSender(RuntimeEnvironment.getApplication(), "x");
        // A reply that parses as JSON earns thanks, any other text gives an error toast, and null,
        // meaning no reply at all, gives the offline message.
        sender.onPostExecute("{\"ok\":1}");
        assertEquals("Thank you :)", ShadowToast.getTextOfLatestToast());
        sender.onPostExecute("<html>busy</html>");
        assertEquals("Something went wrong!", ShadowToast.getTextOfLatestToast());
        sender.onPostExecute(null);
        assertEquals("Unable to send Feedback", ShadowToast.getTextOfLatestToast());
    }
}

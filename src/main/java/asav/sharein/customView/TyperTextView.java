package asav.sharein.customView;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view meant to reveal its text one character at a time.
 */
public class TyperTextView extends AppCompatTextView {

    /**
     * Delay between characters, in ms, 50 by default.
     */
    public long characterDelay = 50;
    public static final int startOffset = 0;

    public Handler handler = new Handler();

    public int charIndex;

    public Runnable typeRunnable = new Runnable() {
      @Override
      public void run() {
        charIndex++;

        // no text to type has been set
        throw new NullPointerException();
      }
    };

    public TyperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
    * configure delay time in ms
    *
    * @param delay in ms
    */
    public void setCharacterDelay(long delay) {
        characterDelay = delay;
    }
}

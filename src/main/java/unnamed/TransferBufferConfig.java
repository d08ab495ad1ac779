package unnamed;

import android.content.Context;

public class TransferBufferConfig {

    /**
     * Starting at 1 forces a preference read on the first call. Values of 65536 or more are then
     * cached, while a stored value such as 1024 is read again on every call.
     */
    public static int transferBufferSize = 1;

    public static int getTransferBufferSize(Context context) {
        if (transferBufferSize < 65536) {
            String x = PreferenceHelper.getPreferences(context).getString("PREF_TRANSFER_BUFFER_VAL", "65536");
            try {
                transferBufferSize = Integer.parseInt(x);
            } catch (Exception e) {
                transferBufferSize = 65536;
            }
        }
        return transferBufferSize;
    }

}

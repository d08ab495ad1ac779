package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.internal.client.AdSizeParcel;
import com.google.android.gms.ads.internal.reward.client.RewardedVideoAdRequestParcel;
import com.google.android.gms.ads.internal.util.client.VersionInfoParcel;

/**
 * Wraps RewardedVideoAdManager. Every call holds lock, so calls from different threads never
 * interleave on the delegate.
 */
@ScreenTag
public class RewardedAdBridge extends qx.a {
    public final RewardedVideoAdManager delegate;
    public final Object lock;

    public RewardedAdBridge(Context context, AdSettingsHolder adSettingsHolder, fb0 source, VersionInfoParcel versionInfoParcel) {
        delegate = new RewardedVideoAdManager(context, adSettingsHolder, AdSizeParcel.h(), source, versionInfoParcel);
        lock = new Object();
    }

    public void destroy() {
        synchronized (this.lock) {
            this.delegate.destroy();
        }
    }

    public void U(ObjectWrapper wrapper) {
        synchronized (this.lock) {
            this.delegate.destroy();
        }
    }

    /**
     * An empty ad unit id in d is logged and the delegate is left untouched. Otherwise p is reset
     * and the unit id is stored before e0 runs with c.
     */
    public void t(RewardedVideoAdRequestParcel rewardedVideoAdRequestParcel) {
        synchronized (this.lock) {
            LogUtil.a0("loadAd must be called on the main UI thread.");
            if (TextUtils.isEmpty(rewardedVideoAdRequestParcel.d)) {
                LogUtil.U("Invalid ad unit id. Aborting.");
            } else {
                this.delegate.p = false;
                this.delegate.g.c = rewardedVideoAdRequestParcel.d;
                this.delegate.e0(rewardedVideoAdRequestParcel.c);
            }
        }
    }

    public void B(ObjectWrapper wrapper) {
        synchronized (this.lock) {
            this.delegate.h();
        }
    }

    /**
     * A context that can't be extracted is logged and skipped. F on the delegate runs either way.
     */
    public void Q(ObjectWrapper contextWrapper) {
        synchronized (this.lock) {
            try {
                Context context;
                if (contextWrapper == null) {
                    context = null;
                } else {
                    context = (Context) ObjectWrapper.unwrap(contextWrapper);
                }
                if (context != null) {
                    this.delegate.j3(context);
                }
            } catch (Exception e) {
                LogUtil.V("Unable to extract updated context.", e);
            }
            this.delegate.F();
        }
    }
}

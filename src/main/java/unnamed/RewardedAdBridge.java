/*
 * Implements the IRewardedVideoAd stub by forwarding each call to one RewardedVideoAdManager built
 * in the constructor. Every forwarding method holds the same lock, so destroy, load, pause and
 * resume calls never run at the same time on the delegate. Before delegating, loadAd adds a
 * main-thread check and an ad unit id check, and resume may first swap in a new context.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.internal.client.AdSizeParcel;
import com.google.android.gms.ads.internal.reward.client.RewardedVideoAdRequestParcel;
import com.google.android.gms.ads.internal.util.client.VersionInfoParcel;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class RewardedAdBridge extends IRewardedVideoAd.Stub {
    /**
     * Only object that does the ad work; this class adds locking and input checks around it.
     */
    public final RewardedVideoAdManager delegate;
    /**
     * Private monitor shared by all forwarding methods.
     */
    public final Object lock;

    public RewardedAdBridge(Context context, AdSettingsHolder adSettingsHolder, MediationAdapterSource source, VersionInfoParcel versionInfoParcel) {
        // The constructor's settings, adapter source and version info are handed straight to the
        // manager, alongside the AdSizeParcel.h() value.
        delegate = new RewardedVideoAdManager(context, adSettingsHolder, AdSizeParcel.h(), source, versionInfoParcel);
        lock = new Object();
    }

    public void destroy() {
        synchronized (this.lock) {
            this.delegate.destroy();
        }
    }

    /**
     * The wrapper argument is ignored, so this behaves exactly like the no-argument destroy.
     */
    public void destroy(ObjectWrapper wrapper) {
        synchronized (this.lock) {
            this.delegate.destroy();
        }
    }

    /**
     * An empty ad unit id is logged and the delegate is left untouched. Otherwise p is reset and
     * the unit id is stored before the delegate loads the ad request.
     */
    public void loadAd(RewardedVideoAdRequestParcel rewardedVideoAdRequestParcel) {
        synchronized (this.lock) {
            // Runs inside the lock, so the thread check happens while the lock is held.
            LogUtil.checkMainThread("loadAd must be called on the main UI thread.");
            if (TextUtils.isEmpty(rewardedVideoAdRequestParcel.adUnitId)) {
                LogUtil.warn("Invalid ad unit id. Aborting.");
            } else {
                this.delegate.p = false;
                // The unit id must be on the delegate's state before loadAd, which starts loading
                // with it.
                this.delegate.state.adUnitId = rewardedVideoAdRequestParcel.adUnitId;
                this.delegate.loadAd(rewardedVideoAdRequestParcel.adRequest);
            }
        }
    }

    public void pause(ObjectWrapper wrapper) {
        synchronized (this.lock) {
            this.delegate.pause();
        }
    }

    /**
     * A context that can't be extracted is logged and skipped. The delegate resumes either way.
     */
    public void resume(ObjectWrapper contextWrapper) {
        synchronized (this.lock) {
            try {
                Context context;
                if (contextWrapper == null) {
                    context = null;
                } else {
                    // A wrapped object that is not a Context throws ClassCastException here, which
                    // the catch below logs.
                    context = (Context) ObjectWrapper.unwrap(contextWrapper);
                }
                if (context != null) {
                    this.delegate.setContext(context);
                }
            } catch (Exception e) {
                LogUtil.warn("Unable to extract updated context.", e);
            }
            // Outside the try, so a failed context update never stops the resume.
            this.delegate.resume();
        }
    }
}

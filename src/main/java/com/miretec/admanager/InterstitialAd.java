/*
 * Drives interstitial ads through AdManager's priority list. loadAd takes the first ration and
 * posts a task that asks InterstitialAdAdapter to build and load the matching adapter. When that
 * throws, or when the adapter reports failure through onFailed, loadPriAd takes the next ration
 * and posts again, until AdManager returns null. show and destroy act on whichever adapter was
 * loaded last, and the activity from init or show is held only weakly.
 */
package com.miretec.admanager;

import android.app.Activity;
import android.os.Handler;

import com.miretec.admanager.interstitial.adapters.InterstitialAdAdapter;
import com.miretec.admanager.obj.Ration;
import com.miretec.admanager.util.DebugLog;

import java.lang.ref.WeakReference;

/**
 * Singleton. Adapter loading is always posted to the handler taken from AdManager; show() is
 * called on the main thread, the handler's own.
 */
public class InterstitialAd {

    private static InterstitialAd sInterstitialAd = null;

    public AdManager adManager;
    /**
     * The ration being loaded, replaced on each loadAd and loadPriAd; reportImpression reads its
     * name and type.
     */
    private Ration ration;
    public Handler handler;

    public WeakReference<Activity> activityReference;

    private InterstitialAd() {
        adManager = AdManager.getInstance();
        handler = adManager.handler;
    }

    /**
     * Must run before show, which calls get() on this reference.
     */
    public void init(Activity ctx) {
        activityReference = new WeakReference<Activity>(ctx);
    }

    public static InterstitialAd getInstance() {
        if (sInterstitialAd == null) {
            sInterstitialAd = new InterstitialAd();
        }
        return sInterstitialAd;
    }

    public void loadAd() {
        DebugLog.i("-----Loading InterstitialAd");
        // Resets AdManager's interstitial position to the first ration; the loading itself happens
        // later, when the handler runs the posted task.
        ration = adManager.getInterstitialRation();
        handler.post(new HandleAdRunnable(this));
    }

    /**
     * Loads the ration after the current one. The adapters call this through onFailed.
     */
    public void loadPriAd() {
        DebugLog.i("-----Loading high priority InterstitialAd");
        ration = adManager.getInterstitialRollover();
        // Posted rather than run directly, so a failure inside handleAdLoading that calls back
        // here starts the next attempt as a new handler task instead of nesting.
        handler.post(new HandleAdRunnable(this));
    }

    public boolean show(Activity ctx) {
        // As in Offer.show, the weak reference is replaced only when a different activity is passed.
        if (ctx != activityReference.get()) {
            activityReference.clear();
            activityReference = new WeakReference<Activity>(ctx);
        }
        try {
            // False when no adapter has loaded yet, otherwise whatever the adapter's show returns;
            // any exception is logged and reported as false.
            return InterstitialAdAdapter.ShowAd();
        } catch (Throwable e) {
            DebugLog.w("-----Caught an exception in adapter:", e);
            return false;
        }
    }

    public void destroy() {
        try {
            InterstitialAdAdapter.DestroyAd();
        } catch (Throwable e) {
            DebugLog.w("-----Caught an exception in adapter:", e);
        }
    }

    public void reportImpression() {
        // After a rollover this names the network that actually loaded, such as Ganen in the
        // tests.
        DebugLog.i("-----InterstitialAd impression: " + ration.name + "--type: " + ration.type);
    }

    private void handleAdLoading() {
        // Null means AdManager ran past the end of its list, or the list is empty, so the chain of
        // retries stops here.
        if (ration == null) {
            DebugLog.e("-----InterstitialAd ration is null!");
            return;
        }

        DebugLog.d("-----Loading InterstitialAd: " + ration.name);
        try {
            InterstitialAdAdapter.loadAD(this, ration);
        } catch (Throwable e) {
            DebugLog.w("-----Caught an exception in adapter:", e);
            // Covers a type with no registered adapter as well as errors inside the adapter: the
            // next ration is tried.
            loadPriAd();
        }
    }

    /**
     * Holds InterstitialAd only weakly; if it has been collected by the time the handler runs, the
     * task does nothing.
     */
    private static class HandleAdRunnable implements Runnable {
        private WeakReference<InterstitialAd> interstitialAdReference;

        public HandleAdRunnable(InterstitialAd interstitialAd) {
            interstitialAdReference = new WeakReference<InterstitialAd>(interstitialAd);
        }

        @Override
        public void run() {
            InterstitialAd interstitialAd = interstitialAdReference.get();
            if (interstitialAd != null) {
                interstitialAd.handleAdLoading();
            }
        }
    }
}

package com.miretec.admanager.interstitial.adapters;

import android.app.Activity;

import com.miretec.admanager.AdRegistry;
import com.miretec.admanager.InterstitialAd;
import com.miretec.admanager.obj.Ration;
import com.miretec.admanager.util.DebugLog;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

/**
 * The base of the interstitial adapters. InterstitialAd reaches the adapter that was loaded last
 * only through the static calls here, always from its handler's thread.
 */
public abstract class InterstitialAdAdapter {

    private static InterstitialAdAdapter sAdapter = null;

    protected WeakReference<InterstitialAd> interstitialAdReference;
    protected Ration ration;
    /**
     * The Umeng event that loadAD sends once the adapter has requested its ad.
     */
    protected String umengEventInterstitialAdRequestString;

    public abstract void initAdapter(InterstitialAd interstitialAd, Ration ration);

    public abstract void load();

    public abstract boolean show();

    public abstract void destroy();

    /**
     * Throws when no adapter is registered for the ration's type, so that InterstitialAd rolls
     * over.
     */
    public static void loadAD(InterstitialAd interstitialAd, Ration ration) throws Exception {
        Class<? extends InterstitialAdAdapter> clz = AdRegistry.getInstance().getInterstitialClass(ration.type);
        if (clz == null) {
            throw new IllegalArgumentException("No interstitial adapter for network type " + ration.type);
        }
        InterstitialAdAdapter adapter = clz.getDeclaredConstructor().newInstance();
        adapter.interstitialAdReference = new WeakReference<InterstitialAd>(interstitialAd);
        adapter.ration = ration;
        adapter.initAdapter(interstitialAd, ration);
        adapter.load();
        sAdapter = adapter;

        Activity activity = interstitialAd.activityReference.get();
        if (activity != null) {
            MobclickAgent.onEvent(activity, adapter.umengEventInterstitialAdRequestString);
        }
    }

    public static boolean ShowAd() {
        if (sAdapter == null) {
            return false;
        }
        return sAdapter.show();
    }

    public static void DestroyAd() {
        if (sAdapter != null) {
            sAdapter.destroy();
        }
    }

    public void onSuccessed(InterstitialAd interstitialAd, Ration ration) {
        DebugLog.i("-----InterstitialAd shown: " + ration.name);
    }

    /**
     * The ration failed: the InterstitialAd moves on to its rollover ration.
     */
    public void onFailed(InterstitialAd interstitialAd, Ration ration) {
        DebugLog.w("-----InterstitialAd failed: " + ration.name);
        interstitialAd.loadPriAd();
    }
}

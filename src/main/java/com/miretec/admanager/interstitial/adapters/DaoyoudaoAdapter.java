/*
 * Wraps the Ganen interstitial SDK as an interstitial adapter. The static load registers the class
 * under network type 32 only when that SDK class is on the classpath. The instance load obtains a
 * Ganen instance for the ration key, configures it and starts loading. show then displays it,
 * reports success and an impression, and logs an analytics event. show depends on load having run
 * first, since ad stays null until then.
 */
package com.miretec.admanager.interstitial.adapters;

import android.app.Activity;

import com.miretec.admanager.AdRegistry;
import com.miretec.admanager.InterstitialAd;
import com.miretec.admanager.obj.Ration;
import com.miretec.admanager.util.DebugLog;
import com.ganenjie.Ganen;
import com.umeng.analytics.MobclickAgent;

public class DaoyoudaoAdapter extends InterstitialAdAdapter {

	private Ganen ad;

	private static int networkType() {
		return 32;
	}

	/**
	 * When the SDK class is missing, registration is skipped silently, so a build without that SDK
	 * simply lacks this network.
	 */
	public static void load(AdRegistry adRegistry) {
		try {
			Class<?> clz = Class.forName("com.ganenjie.Ganen");
			if (clz != null) {
				adRegistry.registerInterstitialClass(networkType(), DaoyoudaoAdapter.class);
			}
		} catch (ClassNotFoundException e) {

		}
	}

	@Override
	public void initAdapter(InterstitialAd interstitialAd, Ration ration) {
		umengEventInterstitialAdRequestString = "dydxr";
	}

	@Override
	public void load() {
		InterstitialAd interstitialAd = interstitialAdReference.get();
		if (interstitialAd == null) {
			return;
		}
		Activity activity = interstitialAd.activityReference.get();
		if (activity == null) {
			return;
		}
		DebugLog.i("-----Load ddd InterstitialAd");
		// The SDK calls here get the application context rather than the activity; only show
		// passes the activity itself.
		ad = Ganen.getInstance(activity.getApplicationContext(), ration.key);
		ad.setLa(activity.getApplicationContext());
		ad.config(activity.getApplicationContext(), 3, 1, true, false, false);

		ad.load(activity.getApplicationContext());

	}

	@Override
	public boolean show() {
		InterstitialAd interstitialAd = interstitialAdReference.get();
		if (interstitialAd == null) {
			return true;
		}
		Activity activity = interstitialAd.activityReference.get();
		if (activity == null) {
			return true;
		}
		if (ad == null) {
			return false;
		}
		DebugLog.i("-----Show ddd InterstitialAd");
		ad.show(activity);

		super.onSuccessed(interstitialAd, ration);
		interstitialAd.reportImpression();
		MobclickAgent.onEvent(activity, "dydx");
		return true;
	}

	@Override
	public void destroy() {

	}

}

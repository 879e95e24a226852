/*
 * Adapts the MobiSage poster SDK to the interstitial contract. initAdapter sets the publisher ID
 * from the ration key, and load creates a poster with this adapter as its listener. The SDK
 * callbacks then drive the shared mAdsReady flag: pre-show sets it, while load and close clear it.
 * show displays a poster only once that flag is set. An SDK error reports failure to the owner
 * through onFailed.
 */
package com.miretec.admanager.interstitial.adapters;

import android.app.Activity;

import com.miretec.admanager.AdRegistry;
import com.miretec.admanager.InterstitialAd;
import com.miretec.admanager.obj.Ration;
import com.miretec.admanager.util.DebugLog;
import com.mobisage.android.MobiSageAdPoster;
import com.mobisage.android.MobiSageAdPosterListener;
import com.mobisage.android.MobiSageManager;
import com.umeng.analytics.MobclickAgent;

public class MobiSageAdapter extends InterstitialAdAdapter implements MobiSageAdPosterListener {
	private MobiSageAdPoster ad;
	/**
	 * onMobiSagePosterPreShow sets this flag and every new poster clears it, so it always tracks
	 * the current poster only.
	 */
	private boolean mAdsReady;
	

	private static int networkType() {
		return 42;
	}

	public static void load(AdRegistry adRegistry) {
		try {
			Class<?> clz = Class.forName("com.mobisage.android.MobiSageAdPoster");
			if (clz != null) {
				adRegistry.registerInterstitialClass(networkType(), MobiSageAdapter.class);
			}
		} catch (ClassNotFoundException e) {

		}
	}

	@Override
	public void initAdapter(InterstitialAd interstitialAd, Ration ration) {
		DebugLog.i("-----Init MobiSage Interstitial Ad: "+ration.key);
		MobiSageManager.getInstance().setPublisherID(ration.key);
		umengEventInterstitialAdRequestString = "adsqr";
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
		DebugLog.i("-----Load MobiSage InterstitialAd");
		mAdsReady=false;
		ad = new MobiSageAdPoster(activity, 40);
		ad.setMobiSageAdPosterListener(this);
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
		
		if(!mAdsReady){
			DebugLog.i("-----MobiSage InterstitialAd's not ready!");
			return false;
		}
		
		DebugLog.i("-----Show MobiSage InterstitialAd");
		ad.show();
		// Success is reported right after the show call rather than from a callback, and no
		// impression is reported here, only success and the analytics event.
		super.onSuccessed(interstitialAd, ration);
		MobclickAgent.onEvent(activity, "adsq");
		return true;
	}
	
	
	@Override
	public void destroy() {

	}

	// 当用户点击广告时回调
	@Override
	public void onMobiSagePosterClick() {
		DebugLog.i("-----MobiSage onMobiSagePosterClick");
	}

	// 当联盟广告被关闭时回调
	@Override
	public void onMobiSagePosterClose() {
		DebugLog.i("-----MobiSage onMobiSagePosterClose");
		InterstitialAd interstitialAd = interstitialAdReference.get();
		if (interstitialAd == null) {
			return;
		}
		Activity activity = interstitialAd.activityReference.get();
		if (activity == null) {
			return;
		}
		// After a close, prepare a new poster and reset the flag, so the closed poster is never
		// shown again. The new poster reports pre-show through this listener.
		mAdsReady=false;
		ad = new MobiSageAdPoster(activity, 40);
		ad.setMobiSageAdPosterListener(this);
	}

	// 当联盟广告请求失败时回调
	@Override
	public void onMobiSagePosterError() {
		DebugLog.w("-----MobiSage onMobiSagePosterError");
		InterstitialAd interstitialAd = interstitialAdReference.get();
		if (interstitialAd == null) {
			return;
		}
		// The failure reaches the owner only while the owner is still reachable, and the poster is
		// not replaced here.
		super.onFailed(interstitialAd, ration);
	}

	// 当联盟广告成功展示之前回调
	@Override
	public void onMobiSagePosterPreShow() {
		DebugLog.i("-----MobiSage onMobiSagePosterPreShow");
		mAdsReady=true;
	}
	

}

/*
 * Adapts the singleton DevInstance offer SDK to the offer contract, with all setup in initAdapter.
 * initAdapter keeps the activity and initializes the SDK once per ad manager, using a flag held
 * there. It also attaches a listener that only logs and sets the score unit and rate from string
 * resources. show opens the wall, getPoints reads the score synchronously and spendPoints
 * subtracts from it. destroy finalizes the SDK once, again guarded by a flag on the ad manager.
 */
package com.miretec.admanager.offer.adapters;

import android.app.Activity;

import cn.android.vip.feng.ui.DevInstance;
import cn.android.vip.feng.ui.info.DevOnlyInfo;
import cn.android.vip.feng.ui.utils.DevListener;

import com.miretec.admanager.AdRegistry;
import com.miretec.admanager.Offer;
import com.miretec.admanager.OfferNotifier;
import com.miretec.admanager.R;
import com.miretec.admanager.obj.Ration;
import com.miretec.admanager.util.DebugLog;

import java.util.List;

public class Mobile7Adapter extends OfferAdapter {

	private DevInstance ad;
	/**
	 * Held directly so that destroy can finalize the SDK with the same activity used at setup,
	 * even when the offer's activity reference no longer returns it.
	 */
	private Activity oldActivity;

	private static int networkType() {
		return 36;
	}

	public static void load(AdRegistry adRegistry) {
		try {
			Class<?> clz = Class.forName("cn.android.vip.feng.ui.DevInstance");
			if (clz != null) {
				adRegistry.registerOfferClass(networkType(), Mobile7Adapter.class);
			}
		} catch (ClassNotFoundException e) {

		}
	}

	@Override
	public void initAdapter(Offer offer, Ration ration) {
		Activity activity = offer.activityReference.get();
		if (activity == null) {
			return;
		}
		oldActivity = activity;
		ad = DevInstance.getInstance();
		
		// The init flag lives on the shared ad manager, so several adapters created for it
		// initialize the SDK only once.
		if(!offer.adManager.getMobile7Init()){
			DebugLog.i("#####Init Mobile7: " + ration.key);
			ad.initialize(activity, ration.key, "mumayi");
			offer.adManager.setMobile7Init(true);
		}

		ad.setOnDevListener(new DevListener() {

			public void onSingleInfo(DevOnlyInfo arg0) {
			}

			public void onDumutipleInfo(List list) {

			}
			// 获取积分成功
			public void onDevSucceed(int nowpoint) {
				DebugLog.i("#####onDevSucceed: " + nowpoint);
			}
			// 获取失败
			public void onDevFailed(String errMessage) {
				DebugLog.w("#####onDevFailed: " + errMessage);
			}
		});

		String unit = activity.getString(R.string.mumayi_unit);
		// The rate string must parse as a float, for example "1.5" gives 1.5f. Anything else
		// throws NumberFormatException out of initAdapter.
		float rate= Float.parseFloat(activity.getString(R.string.mumayi_rate));
		ad.setSocreUnit(unit);
		ad.setScoreParam(rate);
	}

	@Override
	public void load() {
		
	}

	@Override
	public void show() {
		Offer offer = offerReference.get();
		if (offer == null) {
			return;
		}
		Activity activity = offer.activityReference.get();
		if (activity == null) {
			return;
		}
		DebugLog.i("#####Show Mobile7 Offers wall");
		DevInstance.loadFuns();
	}

	@Override
	public void getPoints(final OfferNotifier notifier) {
		Offer offer = offerReference.get();
		if (offer == null) {
			return;
		}
		Activity activity = offer.activityReference.get();
		if (activity == null) {
			return;
		}
		
		DebugLog.i("#####Get Mobile7 points");
		// Only initAdapter assigns ad, so this call relies on initAdapter having run with a live
		// activity.
		notifier.onReceivedGold(ad.getScore());
	}

	@Override
	public void spendPoints(int amount, final OfferNotifier notifier) {
		Offer offer = offerReference.get();
		if (offer == null) {
			return;
		}
		Activity activity = offer.activityReference.get();
		if (activity == null) {
			return;
		}
		
		DebugLog.i("#####Spend Mobile7 points: " + amount);
		if (ad.minusScore(amount)) {
			DebugLog.i("#####Mobile7 spend points success");
			notifier.onSpendGold();
		} else {
			DebugLog.w("#####Mobile7 spendPoints failed");
		}
	}

	@Override
	public void destroy() {
		Offer offer = offerReference.get();
		if (offer == null) {
			return;
		}
		
		if(offer.adManager.getMobile7Destroyed()){
			return;
		}
		
		DebugLog.i("#####Destroy Mobile7");
		DebugLog.e("-----oldActivity: "+oldActivity);
		ad.finalize(oldActivity);
		offer.adManager.setMobile7Destroyed(true);
	}
}

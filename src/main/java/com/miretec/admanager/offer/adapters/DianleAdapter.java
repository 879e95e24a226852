/*
 * Adapts the Dianle offer-wall SDK to the offer contract through its static API. load initializes
 * the SDK context with the ration key and sets the custom activity and service class names; it is
 * the only method that initializes the SDK. show opens the wall. getPoints and spendPoints query
 * or spend the balance asynchronously, calling the OfferNotifier from the SDK listeners. Each call
 * first needs the owning offer and its activity to be alive, and returns quietly otherwise.
 */
package com.miretec.admanager.offer.adapters;

import android.app.Activity;

import com.flydianjy.Dianle;
import com.flydianjy.GetTotalMoneyListener;
import com.flydianjy.SpendMoneyListener;
import com.miretec.admanager.AdRegistry;
import com.miretec.admanager.Offer;
import com.miretec.admanager.OfferNotifier;
import com.miretec.admanager.obj.Ration;
import com.miretec.admanager.util.DebugLog;

public class DianleAdapter extends OfferAdapter {

	private static int networkType() {
		return 44;
	}

	public static void load(AdRegistry adRegistry) {
		try {
			Class<?> clz = Class.forName("com.flydianjy.Dianle");
			if (clz != null) {
				adRegistry.registerOfferClass(networkType(), DianleAdapter.class);
			}
		} catch (ClassNotFoundException e) {

		}
	}

	@Override
	public void initAdapter(Offer offer, Ration ration) {
		
	}

	@Override
	public void load() {
		Offer offer = offerReference.get();
		if (offer == null) {
			return;
		}
		Activity activity = offer.activityReference.get();
		if (activity == null) {
			return;
		}
		DebugLog.i("#####Load Dianle Offer");
		Dianle.initDianleContext(activity, ration.key);
		Dianle.setCustomActivity("com.flydianjy.DianleOfferActivity");
		Dianle.setCustomService("com.flydianjy.DianleOfferHelpService");  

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
		DebugLog.i("#####Show Dianle Offers wall");
		Dianle.showOffers(activity);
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
		DebugLog.i("#####Get Dianle points");
		// The result arrives later through the listener. On failure nothing is notified, so the
		// notifier hears only of successes.
		Dianle.getTotalMoney(activity, new GetTotalMoneyListener() {

			@Override
			public void getTotalMoneySuccessed(String itemID, long totalmoney) {
				// The long total is narrowed to int with a plain cast, so a total of 2147483648
				// would arrive as -2147483648.
				notifier.onReceivedGold((int) totalmoney);
				DebugLog.i("#####Receive points：" + totalmoney);
			}

			@Override
			public void getTotalMoneyFailed(String error) {
				DebugLog.w("#####Get Dianle points failed!!");
			}
		});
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
		DebugLog.i("#####Spend Dianle points: " + amount);
		Dianle.spendMoney(activity, amount, new SpendMoneyListener() {

			@Override
			public void spendMoneySuccess(long left) {
				DebugLog.i("#####Dianle points left: " + left);
				// Only the success is forwarded; the remaining balance is logged but not passed to
				// the notifier.
				notifier.onSpendGold();
			}

			@Override
			public void spendMoneyFailed(String error) {
				DebugLog.w("#####Spend Dianle points failed!!");
			}
		});
	}

	@Override
	public void destroy() {

	}

}

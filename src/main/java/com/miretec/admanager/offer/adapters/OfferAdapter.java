package com.miretec.admanager.offer.adapters;

import com.miretec.admanager.AdRegistry;
import com.miretec.admanager.Offer;
import com.miretec.admanager.OfferNotifier;
import com.miretec.admanager.obj.Ration;

import java.lang.ref.WeakReference;

/**
 * The base of the offer-wall adapters. Offer reaches the adapter that was loaded last only through
 * the static calls here, always from its handler's thread.
 */
public abstract class OfferAdapter {

    private static OfferAdapter sAdapter = null;

    protected WeakReference<Offer> offerReference;
    protected Ration ration;

    public abstract void initAdapter(Offer offer, Ration ration);

    public abstract void load();

    public abstract void show();

    public abstract void getPoints(OfferNotifier notifier);

    public abstract void spendPoints(int amount, OfferNotifier notifier);

    public abstract void destroy();

    /**
     * Throws when no adapter is registered for the ration's type, so that Offer rolls over.
     */
    public static void loadAD(Offer offer, Ration ration) throws Exception {
        Class<? extends OfferAdapter> clz = AdRegistry.getInstance().getOfferClass(ration.type);
        if (clz == null) {
            throw new IllegalArgumentException("No offer adapter for network type " + ration.type);
        }
        OfferAdapter adapter = clz.getDeclaredConstructor().newInstance();
        adapter.offerReference = new WeakReference<Offer>(offer);
        adapter.ration = ration;
        adapter.initAdapter(offer, ration);
        adapter.load();
        sAdapter = adapter;
    }

    public static void ShowAd() {
        if (sAdapter != null) {
            sAdapter.show();
        }
    }

    public static void GetPoints(OfferNotifier notifier) {
        if (sAdapter != null) {
            sAdapter.getPoints(notifier);
        }
    }

    public static void SpendPoints(int points, OfferNotifier notifier) {
        if (sAdapter != null) {
            sAdapter.spendPoints(points, notifier);
        }
    }

    public static void DestroyAd() {
        if (sAdapter != null) {
            sAdapter.destroy();
        }
    }
}

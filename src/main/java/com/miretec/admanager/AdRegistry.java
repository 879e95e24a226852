/*
 * Maps each integer network type from the settings file to the adapter class that serves it, with
 * separate tables for offer walls and interstitials. The private constructor lets each adapter's
 * static load method register itself on this instance. The adapters' loadAD then looks up the
 * class by a ration's type and instantiates it.
 */
package com.miretec.admanager;

import com.miretec.admanager.interstitial.adapters.DaoyoudaoAdapter;
import com.miretec.admanager.interstitial.adapters.InterstitialAdAdapter;
import com.miretec.admanager.interstitial.adapters.MobiSageAdapter;
import com.miretec.admanager.offer.adapters.DianleAdapter;
import com.miretec.admanager.offer.adapters.Mobile7Adapter;
import com.miretec.admanager.offer.adapters.OfferAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton. Maps network types to adapter classes. Each adapter registers itself only when its
 * SDK class is on the classpath.
 */
public class AdRegistry {

    private static AdRegistry sAdRegistry = null;

    private Map<Integer, Class<? extends OfferAdapter>> offerClasses = new HashMap<Integer, Class<? extends OfferAdapter>>();
    private Map<Integer, Class<? extends InterstitialAdAdapter>> interstitialClasses = new HashMap<Integer, Class<? extends InterstitialAdAdapter>>();

    private AdRegistry() {
        // Runs once, on the first getInstance, so all four load calls have filled the maps before
        // the instance is returned.
        DianleAdapter.load(this);
        Mobile7Adapter.load(this);
        DaoyoudaoAdapter.load(this);
        MobiSageAdapter.load(this);
    }

    public static synchronized AdRegistry getInstance() {
        if (sAdRegistry == null) {
            sAdRegistry = new AdRegistry();
        }
        return sAdRegistry;
    }

    public void registerOfferClass(int type, Class<? extends OfferAdapter> clz) {
        // HashMap.put: a second registration for the same type replaces the first.
        offerClasses.put(type, clz);
    }

    public void registerInterstitialClass(int type, Class<? extends InterstitialAdAdapter> clz) {
        interstitialClasses.put(type, clz);
    }

    public Class<? extends OfferAdapter> getOfferClass(int type) {
        // Null for a type nobody registered, which the adapters' loadAD treats as a failure of
        // that ration.
        return offerClasses.get(type);
    }

    public Class<? extends InterstitialAdAdapter> getInterstitialClass(int type) {
        return interstitialClasses.get(type);
    }
}

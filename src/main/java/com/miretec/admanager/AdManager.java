/*
 * Loads the ad networks' priority lists from a JSON asset and hands out one entry at a time. It
 * keeps a separate index of the entry given last for the offer list and for the interstitial list.
 * getOfferRation, getOfferRationByType and getInterstitialRation pick a starting entry and set
 * that index. Each rollover call then moves the index on by one and returns the next entry, or
 * null once past the end. The same instance also carries the main-thread Handler that the ad
 * classes post their work to, two Mobile7 flags that callers read and set, and a static network
 * check.
 */
package com.miretec.admanager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.miretec.admanager.obj.Ration;
import com.miretec.admanager.util.DebugLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Singleton. Holds the rations read from the settings file assets/admanager.json, in priority
 * order, and the handler on which all adapter work runs.
 */
public class AdManager {

    private static AdManager sAdManager = null;

    public static final String SETTINGS_FILE = "admanager.json";

    public Handler handler;

    private List<Ration> offerRations = new ArrayList<Ration>();
    private List<Ration> interstitialRations = new ArrayList<Ration>();
    /**
     * The index of the ration handed out last; the rollover is the one after it.
     */
    private int offerIndex = 0;
    private int interstitialIndex = 0;

    /**
     * Plain flags with no logic here; AdManager only stores them for other classes to read and
     * set.
     */
    private boolean mobile7Init = false;
    private boolean mobile7Destroyed = false;

    private AdManager() {
        // Bound to the main looper, so every Runnable posted to it runs on the UI thread,
        // whichever thread posts it.
        handler = new Handler(Looper.getMainLooper());
    }

    public static synchronized AdManager getInstance() {
        if (sAdManager == null) {
            sAdManager = new AdManager();
        }
        return sAdManager;
    }

    /**
     * Reads the whole asset into memory, then replaces both lists. It may run again (the tests
     * call it in each setUp). A second run rebuilds the Ration objects but leaves offerIndex and
     * interstitialIndex as they were; the next getOfferRation or getInterstitialRation resets
     * them.
     */
    public void init(Context ctx) {
        try {
            InputStream in = ctx.getAssets().open(SETTINGS_FILE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            JSONObject settings = new JSONObject(out.toString("UTF-8"));
            // optJSONArray gives null for a missing or non-array key, which readRations turns into
            // an empty list, so every getter for that list then returns null.
            offerRations = readRations(settings.optJSONArray("offer"));
            interstitialRations = readRations(settings.optJSONArray("interstitial"));
        } catch (Exception e) {
            // On any failure, such as a missing asset or malformed JSON, it only logs, and a list
            // not yet replaced keeps its earlier contents, which are empty on a first call.
            DebugLog.w("#####Cannot read " + SETTINGS_FILE, e);
        }
    }

    private static List<Ration> readRations(JSONArray array) {
        List<Ration> rations = new ArrayList<Ration>();
        // A null array gives an empty list; the order of the JSON array is the priority order the
        // rollover walks.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            Ration ration = new Ration();
            // Missing fields give type 0 and empty strings, as the opt methods of org.json do.
            ration.type = item.optInt("type");
            ration.name = item.optString("name");
            ration.key = item.optString("key");
            rations.add(ration);
        }
        return rations;
    }

    private static Ration rationAt(List<Ration> rations, int index) {
        // An index at or past the end yields null instead of throwing, which is how a rollover
        // signals that the list is used up.
        return index < rations.size() ? rations.get(index) : null;
    }

    /**
     * The default offer ration: the first one, or null when there is none.
     */
    public Ration getOfferRation() {
        // Resets the position so that the next getOfferRollover returns the second ration.
        offerIndex = 0;
        return rationAt(offerRations, offerIndex);
    }

    /**
     * Linear search for the first ration with that type. On a match the index moves there, so a
     * rollover continues after it; with no match it returns null and offerIndex keeps its old
     * value. Example with offers Dianle (44) and Mobile7 (36): type 36 sets the index to 1, and
     * the next rollover asks for index 2 and gets null.
     */
    public Ration getOfferRationByType(int type) {
        for (int i = 0; i < offerRations.size(); i++) {
            if (offerRations.get(i).type == type) {
                offerIndex = i;
                return offerRations.get(i);
            }
        }
        return null;
    }

    /**
     * The offer ration after the one handed out last, null after the last.
     */
    public Ration getOfferRollover() {
        // Pre-increment: the index moves on before the lookup and keeps growing on every call past
        // the end, so each later call also returns null until a getter resets it.
        return rationAt(offerRations, ++offerIndex);
    }

    public Ration getInterstitialRation() {
        // Same scheme as the offer list, on its own index.
        interstitialIndex = 0;
        return rationAt(interstitialRations, interstitialIndex);
    }

    public Ration getInterstitialRollover() {
        return rationAt(interstitialRations, ++interstitialIndex);
    }

    public static boolean isConnectInternet(Context ctx) {
        // A null context counts as offline rather than failing.
        if (ctx == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active, and a network that exists but
        // is not yet connected also yields false.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean getMobile7Init() {
        return mobile7Init;
    }

    public void setMobile7Init(boolean init) {
        mobile7Init = init;
    }

    public boolean getMobile7Destroyed() {
        return mobile7Destroyed;
    }

    public void setMobile7Destroyed(boolean destroyed) {
        mobile7Destroyed = destroyed;
    }
}

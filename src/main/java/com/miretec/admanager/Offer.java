/*
 * Loads, shows and destroys offer-wall ads and queries or spends points through OfferAdapter, all
 * through one shared instance. Loading runs on a one-thread scheduler: loadAd picks a Ration (the
 * saved type first, then AdManager's default) and posts to the handler taken from AdManager, where
 * handleAdLoading calls the adapter. A null ration retries after LOAD_NEW_AD_DELAYED seconds,
 * while no connection or an adapter exception falls back to the rollover ration through loadPriAd.
 * The ration field is shared between the scheduler thread and the handler thread. init must run
 * before loadAd, show or saveWall, because they read the activity reference and preferences it
 * sets.
 */
package com.miretec.admanager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.miretec.admanager.obj.Ration;
import com.miretec.admanager.offer.adapters.OfferAdapter;
import com.miretec.admanager.util.DebugLog;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Offer {

    /**
     * Created lazily by getInstance; show and destroy act on this instance.
     */
    private static Offer sOffer = null;
    /**
     * One thread, so scheduled loads run one at a time in the order their delays expire.
     */
    public ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    public AdManager adManager;
    /**
     * Written on the scheduler thread by loadAd and loadPriAd, and read on the handler thread by
     * handleAdLoading and in the saveWall callback; volatile makes each write visible across them.
     */
    private volatile Ration ration;
    /**
     * Copied from AdManager at construction; if it was null then, show, getPoints and spendPoits
     * post nothing.
     */
    public Handler handler;

    public WeakReference<Activity> activityReference;

    /**
     * Seconds to wait before retrying a load after a null ration.
     */
    private static int LOAD_NEW_AD_DELAYED = 15;

    public static final String PREFS_NAME = "com.miretec.admanager";
    private SharedPreferences gamePrefs;
    /**
     * Preference key for the ration type saved by saveWall and read by loadAd, where 0 is the
     * default when nothing is saved.
     */
    public static final String SAVED_OFFER_TYPE_TAG = "offer_type";

    private Offer() {
        adManager = AdManager.getInstance();
        handler = adManager.handler;
    }

    /**
     * Keeps the activity only weakly, so a finished activity can be collected and loadAd then
     * skips the saved-type lookup.
     */
    public void init(Activity ctx) {
        activityReference = new WeakReference<Activity>(ctx);
        gamePrefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static Offer getInstance() {
        if (sOffer == null) {
            sOffer = new Offer();
        }
        return sOffer;
    }

    /**
     * The work runs later on the handler, and sOffer is not cleared, so getInstance afterwards
     * returns the same object.
     */
    public static void destroy() {
        if (sOffer != null) {
            sOffer.handler.post(new DestroyRunnable(sOffer));
        }
    }

    /**
     * Swaps in the given activity when it differs from the stored one, so later connectivity
     * checks use the current screen.
     */
    public void show(Activity ctx) {
        if (handler != null) {
            Activity activity = sOffer.activityReference.get();
            if (ctx != activity) {
                sOffer.activityReference.clear();
                sOffer.activityReference = null;
                sOffer.activityReference = new WeakReference<Activity>(ctx);
            }
            handler.post(new ShowAdRunnable(this));
        }
    }

    public void getPoints(OfferNotifier notifier) {
        if (handler != null) {
            handler.post(new GetPointsRunnable(this, notifier));
        }
    }

    public void spendPoits(int points, OfferNotifier notifier) {
        if (handler != null) {
            handler.post(new SpendPointsRunnable(this, points, notifier));
        }
    }

    /**
     * Saves the current ration's type only if the adapter reports gold above zero. For example,
     * gold 30 with ration type 3 stores 3, and gold 0 stores 0. Nothing is saved while no ration
     * has been loaded.
     */
    public void saveWall() {
        getPoints(new OfferNotifier() {

            @Override
            public void onReceivedGold(int gold) {
                if (ration != null) {
                    
                    int type = 0;
                    
                    if (gold > 0) {
                        type = ration.type;
                    }
                    DebugLog.i("#####saveWall, gold: " + gold + "--type: " + type);
                    SharedPreferences.Editor editor = gamePrefs.edit();
                    editor.putInt(SAVED_OFFER_TYPE_TAG, type);
                    // commit writes synchronously, so the next loadAd reads the new value.
                    editor.commit();
                }
            }

            @Override
            public void onSpendGold() {
            }
        });
    }

    public void loadAd() {
        DebugLog.i("#####Loading offer Ad");

        // This starts from null so a ration from an earlier load is never reused when no activity
        // is alive and no default exists. The field is set once, at the end, so the handler's
        // thread never sees it cleared halfway through.
        Ration ration = null;

        Activity activity = activityReference.get();
        if (activity != null) {
            // The saved type steers which ration is tried first, so a wall that earlier yielded
            // gold is picked again.
            int type = gamePrefs.getInt(SAVED_OFFER_TYPE_TAG, 0);
            DebugLog.i("#####saved Offer type: " + type);
            ration = adManager.getOfferRationByType(type);
        }

        if (ration == null) {
            ration = adManager.getOfferRation();
        }

        this.ration = ration;
        handler.post(new HandleAdRunnable(this));
    }

    /**
     * Runs on the scheduler thread when queued while offline, or directly on the handler thread
     * after an adapter exception. A null rollover makes handleAdLoading schedule a normal delayed
     * load.
     */
    private void loadPriAd() {
        DebugLog.i("#####Loading high priority offer Ad");

        ration = adManager.getOfferRollover();
        handler.post(new HandleAdRunnable(this));
    }

    public void loadThreadedNow() {
        scheduler.schedule(new LoadAdRunnable(this), 0, TimeUnit.SECONDS);
    }

    /**
     * Also the retry path from handleAdLoading when no ration was found.
     */
    public void loadThreadedDelayed() {
        DebugLog.d("#####Will call handleAdLoading() in " + LOAD_NEW_AD_DELAYED + " seconds");

        scheduler.schedule(new LoadAdRunnable(this), LOAD_NEW_AD_DELAYED, TimeUnit.SECONDS);
    }

    /**
     * Runs on the handler thread, posted by loadAd or loadPriAd after they set the ration.
     */
    private void handleAdLoading() {
        if (ration == null) {
            DebugLog.e("#####Offer ration is null!");

            loadThreadedDelayed();
            return;
        }

        // While offline, the rollover ration is tried after 5 seconds, not the normal ration.
        if (!AdManager.isConnectInternet(activityReference.get())) {
            scheduler.schedule(new LoadPriAdRunnable(this), 5, TimeUnit.SECONDS);
            return;
        }

        DebugLog.d(String.format("#####Loading offer ad: %s", ration.name));
        try {
            OfferAdapter.loadAD(this, ration);
        } catch (Throwable e) {
            DebugLog.w("#####Caught an exception in adapter:", e);
            // The rollover load posts a fresh HandleAdRunnable, so a throwing adapter leads
            // straight into another attempt with no delay.
            loadPriAd();
        }
    }

    /**
     * Adapter exceptions here and in the handlers below are logged and dropped, so a failing
     * network never breaks the handler's thread.
     */
    private void handleAdShowing() {
        try {
            OfferAdapter.ShowAd();
        } catch (Throwable e) {
            DebugLog.w("#####Caught an exception in adapter:", e);
        }
    }

    private void handleDestroy() {
        try {
            OfferAdapter.DestroyAd();
        } catch (Throwable e) {
            DebugLog.w("#####Caught an exception in adapter:", e);
        }
    }

    private void handleGetPoints(OfferNotifier notifier) {
        try {
            OfferAdapter.GetPoints(notifier);
        } catch (Throwable e) {
            DebugLog.w("#####Caught an exception in adapter:", e);
        }
    }

    private void handleSpendPoints(int points, OfferNotifier notifier) {
        try {
            OfferAdapter.SpendPoints(points, notifier);
        } catch (Throwable e) {
            DebugLog.w("#####Caught an exception in adapter:", e);
        }
    }

    /**
     * Each runnable holds the Offer weakly and does nothing if it has been collected; the
     * scheduler and handler queues never keep it alive.
     */
    private static class LoadAdRunnable implements Runnable {
        private WeakReference<Offer> offerReference;

        public LoadAdRunnable(Offer offer) {
            offerReference = new WeakReference<Offer>(offer);
        }

        @Override
        public void run() {
            Offer offer = offerReference.get();
            if (offer != null) {
                offer.loadAd();
            }
        }
    }

    private static class LoadPriAdRunnable implements Runnable {
        private WeakReference<Offer> offerReference;

        public LoadPriAdRunnable(Offer offer) {
            offerReference = new WeakReference<Offer>(offer);
        }

        @Override
        public void run() {
            Offer offer = offerReference.get();
            if (offer != null) {
                offer.loadPriAd();
            }
        }
    }

    /**
     * Bridges a load on the scheduler thread to the adapter call on the handler thread.
     */
    private static class HandleAdRunnable implements Runnable {
        private WeakReference<Offer> offerReference;

        public HandleAdRunnable(Offer offer) {
            offerReference = new WeakReference<Offer>(offer);
        }

        @Override
        public void run() {
            Offer offer = offerReference.get();
            if (offer != null) {
                offer.handleAdLoading();
            }
        }
    }

    private static class ShowAdRunnable implements Runnable {
        private WeakReference<Offer> offerReference;

        public ShowAdRunnable(Offer offer) {
            offerReference = new WeakReference<Offer>(offer);
        }

        @Override
        public void run() {
            Offer offer = offerReference.get();
            if (offer != null) {
                offer.handleAdShowing();
            }
        }
    }

    private static class DestroyRunnable implements Runnable {
        private WeakReference<Offer> offerReference;

        public DestroyRunnable(Offer offer) {
            offerReference = new WeakReference<Offer>(offer);
        }

        @Override
        public void run() {
            Offer offer = offerReference.get();
            if (offer != null) {
                offer.handleDestroy();
            }
        }
    }

    private static class GetPointsRunnable implements Runnable {
        private WeakReference<Offer> offerReference;
        /**
         * Held strongly, so the callback lives until the runnable runs, unlike the Offer.
         */
        private OfferNotifier notifier;

        public GetPointsRunnable(Offer offer, OfferNotifier notifier) {
            offerReference = new WeakReference<Offer>(offer);
            this.notifier = notifier;
        }

        @Override
        public void run() {
            Offer offer = offerReference.get();
            if (offer != null) {
                offer.handleGetPoints(notifier);
            }
        }
    }

    private static class SpendPointsRunnable implements Runnable {
        private WeakReference<Offer> offerReference;
        private OfferNotifier notifier;
        /**
         * Captured when the request is made, so later calls cannot change the amount.
         */
        private int points = 0;

        public SpendPointsRunnable(Offer offer, int points, OfferNotifier notifier) {
            offerReference = new WeakReference<Offer>(offer);
            this.points = points;
            this.notifier = notifier;
        }

        @Override
        public void run() {
            Offer offer = offerReference.get();
            if (offer != null) {
                offer.handleSpendPoints(points, notifier);
            }
        }
    }

}

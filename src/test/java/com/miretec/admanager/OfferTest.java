/*
 * Exercises Offer through Robolectric with the Dianle and Mobile7 offer walls. It checks which
 * wall a load picks, the balances getPoints reports, spending, saving the chosen wall, showing it
 * and destroying it. Balances live in the SharedPreferences the two wall SDKs read, so setUp
 * writes them directly. load waits on Offer's scheduler and then drains the main looper, so each
 * step sees finished work.
 */
package com.miretec.admanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.miretec.admanager.util.DebugLog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OfferTest {

    private Activity activity;
    private Offer offer;
    /**
     * Every onReceivedGold value; points() expects exactly one per request.
     */
    private final List<Integer> gold = new ArrayList<Integer>();
    /**
     * Counts successful spends only; a spend the balance can't cover gives no callback.
     */
    private int spent;
    private final OfferNotifier notifier = new OfferNotifier() {
        @Override
        public void onReceivedGold(int g) {
            gold.add(g);
        }

        @Override
        public void onSpendGold() {
            spent++;
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager.getInstance().init(activity);
        // Resets the Mobile7 flags held by the AdManager singleton, so each test starts with
        // Mobile7 neither initialized nor destroyed.
        AdManager.getInstance().setMobile7Init(false);
        AdManager.getInstance().setMobile7Destroyed(false);
        offer = Offer.getInstance();
        offer.init(activity);
        // The users' balances: Dianle 7, Mobile7 3.
        activity.getSharedPreferences("com.flydianjy", Context.MODE_PRIVATE).edit().putLong("total_money", 7).commit();
        setMobile7Score(3);
    }

    @After
    public void tearDown() {
        // Drops the offline and null-ration retries that are still waiting.
        ((ThreadPoolExecutor) offer.scheduler).getQueue().clear();
    }

    /**
     * Mobile7's balance, an int under "score" in its own preferences file.
     */
    private void setMobile7Score(int score) {
        activity.getSharedPreferences("cn.android.vip.feng", Context.MODE_PRIVATE).edit().putInt("score", score).commit();
    }

    /**
     * The wall type that Offer reads on its next load.
     */
    private void saveType(int type) {
        activity.getSharedPreferences(Offer.PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(Offer.SAVED_OFFER_TYPE_TAG, type).commit();
    }

    /**
     * loadThreadedNow hands the work to offer.scheduler. Blocking on an empty zero-delay task
     * there, then idling the main looper, lets the test go on only after the load's scheduled and
     * posted steps have run.
     */
    private void load() throws Exception {
        offer.loadThreadedNow();
        offer.scheduler.schedule(new Runnable() {
            @Override
            public void run() {
            }
        }, 0, TimeUnit.SECONDS).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clearing first and then asserting a single callback catches both a duplicate answer and a
     * missing one.
     */
    private int points() {
        gold.clear();
        offer.getPoints(notifier);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, gold.size());
        return gold.get(0);
    }

    /**
     * Counts DebugLog lines that start with the prefix, so a message with varying text after it
     * still matches.
     */
    private int logCount(String prefix) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(DebugLog.TAG)) {
            if (item.msg.startsWith(prefix)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void loadTakesSavedTypeElseDefaultAndGetPointsAnswersItsBalance() throws Exception {
        // No saved type: the first ration, Dianle, with balance 7.
        load();
        assertEquals(7, points());

        saveType(36);
        load();
        assertEquals(3, points());

        // 12 matches no ration, so load falls back to the default, Dianle.
        saveType(12);
        load();
        assertEquals(7, points());
    }

    @Test
    public void loadRollsOverPastATypeWithNoAdapter() throws Exception {
        // getOfferRation returns the list's own Ration. Retyping it to 99, which has no adapter,
        // makes loading fail there and roll over to Mobile7, whose balance is 3.
        AdManager.getInstance().getOfferRation().type = 99;
        load();
        assertEquals(3, points());
    }

    @Test
    public void loadWithoutNetworkLoadsNothingAtOnce() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        load();
        // No load message at all, so nothing loaded at once; the retries queued for later are
        // cleared in tearDown.
        assertEquals(0, logCount("#####Loading offer ad"));
    }

    @Test
    public void showOpensTheLoadedWall() throws Exception {
        load();
        offer.show(activity);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Dianle's wall opens as an activity.
        assertEquals("com.flydianjy.DianleOfferActivity", started.getComponent().getClassName());

        saveType(36);
        load();
        offer.show(activity);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog wall = ShadowDialog.getLatestDialog();
        // Mobile7's wall is a dialog titled with the score unit that Offer sets, here Gold.
        assertTrue(wall.isShowing());
        assertEquals("Gold", shadowOf(wall).getTitle());
    }

    @Test
    public void spendPoitsAnswersOnlyWhenTheBalanceCoversIt() throws Exception {
        load();
        // Dianle balance 7: the first spend of 5 leaves 2, and the second is short and calls
        // nothing, so spent is 1 and the balance 2.
        offer.spendPoits(5, notifier);
        offer.spendPoits(5, notifier);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, spent);
        assertEquals(2, points());

        saveType(36);
        load();
        // Mobile7 balance 3: spending 3 leaves 0, and the 1 after it fails, which takes spent to
        // 2.
        offer.spendPoits(3, notifier);
        offer.spendPoits(1, notifier);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, spent);
        assertEquals(0, points());
    }

    @Test
    public void saveWallStoresTheTypeOnlyWithABalanceAndTheNextLoadTakesIt() throws Exception {
        // Mobile7 is reached as the rollover, so the saved type is what brings it back later.
        AdManager.getInstance().getOfferRation().type = 99;
        load();
        // Mobile7 is current with balance 3, so its type 36 is stored.
        offer.saveWall();
        shadowOf(Looper.getMainLooper()).idle();
        int saved = activity.getSharedPreferences(Offer.PREFS_NAME, Context.MODE_PRIVATE).getInt(Offer.SAVED_OFFER_TYPE_TAG, -1);
        assertEquals(36, saved);

        // Re-reading the settings gives the first ration back its real type, so only the saved
        // type can pick Mobile7 here.
        AdManager.getInstance().init(activity);
        load();
        assertEquals(3, points());

        // With a zero balance, saveWall stores 0 instead of the type.
        setMobile7Score(0);
        offer.saveWall();
        shadowOf(Looper.getMainLooper()).idle();
        saved = activity.getSharedPreferences(Offer.PREFS_NAME, Context.MODE_PRIVATE).getInt(Offer.SAVED_OFFER_TYPE_TAG, -1);
        assertEquals(0, saved);
    }

    @Test
    public void destroyFinalizesMobile7Once() throws Exception {
        saveType(36);
        load();
        // Two destroys, yet exactly one Mobile7 teardown log.
        Offer.destroy();
        Offer.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, logCount("#####Destroy Mobile7"));

        // After destroy, show opens no wall dialog.
        offer.show(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }
}

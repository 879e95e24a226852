/*
 * Runs the interstitial flow on Robolectric's main looper, stepping the looper by hand. At each
 * stage it checks what InterstitialAd.show returns and which analytics events reach the
 * MobclickAgent log tag. One case lets MobiSage become ready and be shown twice; the other removes
 * the network so that MobiSage fails and the rollover to Ganen is shown.
 */
package com.miretec.admanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.miretec.admanager.util.DebugLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {

    private Activity activity;
    private InterstitialAd interstitialAd;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Reads the settings asset, whose interstitial list starts with MobiSage and then Ganen.
        AdManager.getInstance().init(activity);
        interstitialAd = InterstitialAd.getInstance();
        interstitialAd.init(activity);
    }

    /**
     * Message texts logged under one tag, in order; the tests compare them with List.of, so both
     * order and count matter.
     */
    private static List<String> logs(String tag) {
        List<String> msgs = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            msgs.add(item.msg);
        }
        return msgs;
    }

    @Test
    public void mobiSageShowsOnceReadyAndAgainAfterItsDialogCloses() {
        interstitialAd.loadAd();
        // Only the adapter load: the poster's request is still waiting on the looper.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(List.of("adsqr"), logs("MobclickAgent"));
        // The adapter exists but its ad has not arrived yet, so show returns false.
        assertFalse(interstitialAd.show(activity));

        // idle runs every task still queued, including the poster's request.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(interstitialAd.show(activity));
        Dialog poster = ShadowDialog.getLatestDialog();
        assertTrue(poster.isShowing());
        // Showing adds a second event after the request event.
        assertEquals(List.of("adsqr", "adsq"), logs("MobclickAgent"));

        poster.dismiss();
        // Runs whatever the dismissal queued; the same adapter then shows again.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(interstitialAd.show(activity));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withoutNetworkMobiSageFailsAndGanenIsShown() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network MobiSage's load fails and onFailed calls loadPriAd. idle then
        // runs that posted attempt, which loads Ganen.
        shadowOf(cm).setActiveNetworkInfo(null);
        interstitialAd.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        // One request event per network tried, in list order.
        assertEquals(List.of("adsqr", "dydxr"), logs("MobclickAgent"));

        assertTrue(interstitialAd.show(activity));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of("adsqr", "dydxr", "dydx"), logs("MobclickAgent"));
        // reportImpression reads the current ration, which after the rollover is Ganen with type
        // 32.
        assertTrue(logs(DebugLog.TAG).contains("-----InterstitialAd impression: Ganen--type: 32"));
    }
}

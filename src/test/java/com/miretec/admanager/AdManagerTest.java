/*
 * Checks AdManager's position rules against the settings asset seen by the tests: the offer list
 * is Dianle then Mobile7, and the interstitial list is MobiSage then Ganen. It also checks the
 * network test through Robolectric's ConnectivityManager shadow.
 */
package com.miretec.admanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @Test
    public void rolloverFollowsTheRationHandedOutLastAndEndsInNull() {
        AdManager adManager = AdManager.getInstance();
        adManager.init(RuntimeEnvironment.getApplication());

        assertEquals("Dianle", adManager.getOfferRation().name);
        assertEquals("Mobile7", adManager.getOfferRollover().name);
        assertNull(adManager.getOfferRollover());
        // No offer has type 42, so null, and the index stays past the end. The lookup of 36 then
        // moves it to 1, and the rollover after it reaches index 2 and gets null.
        assertNull(adManager.getOfferRationByType(42));
        assertEquals(36, adManager.getOfferRationByType(36).type);
        assertNull(adManager.getOfferRollover());

        assertEquals("MobiSage", adManager.getInterstitialRation().name);
        assertEquals("Ganen", adManager.getInterstitialRollover().name);
        assertNull(adManager.getInterstitialRollover());
    }

    @Test
    public void isConnectInternetNeedsAContextAndAConnectedNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(AdManager.isConnectInternet(null));
        // Robolectric's default active network is connected, so the shadow has to clear it for the
        // false case.
        assertTrue(AdManager.isConnectInternet(context));
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(AdManager.isConnectInternet(context));
    }
}

package com.ganenjie;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Ganen interstitial SDK: the ad is a plain Dialog, shown once load() has run.
 */
public class Ganen {

    private static final Map<String, Ganen> instances = new HashMap<String, Ganen>();

    private final String key;
    private boolean loaded;

    private Ganen(String key) {
        this.key = key;
    }

    public static synchronized Ganen getInstance(Context context, String key) {
        Ganen ganen = instances.get(key);
        if (ganen == null) {
            ganen = new Ganen(key);
            instances.put(key, ganen);
        }
        return ganen;
    }

    public void setLa(Context context) {
    }

    public void config(Context context, int a, int b, boolean c, boolean d, boolean e) {
    }

    public void load(Context context) {
        loaded = true;
    }

    public void show(Activity activity) {
        if (!loaded) {
            return;
        }
        Dialog dialog = new Dialog(activity);
        dialog.setTitle("Ganen " + key);
        dialog.show();
    }
}

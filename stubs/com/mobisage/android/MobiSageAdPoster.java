package com.mobisage.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the MobiSage interstitial poster. It requests its ad when it gets its listener, on
 * the main looper: ready with a connected network, an error without one. The ad is a plain Dialog.
 */
public class MobiSageAdPoster {

    private final Activity activity;
    private MobiSageAdPosterListener listener;

    public MobiSageAdPoster(Activity activity, int size) {
        this.activity = activity;
    }

    public void setMobiSageAdPosterListener(MobiSageAdPosterListener adListener) {
        listener = adListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    listener.onMobiSagePosterPreShow();
                } else {
                    listener.onMobiSagePosterError();
                }
            }
        });
    }

    public void show() {
        TextView ad = new TextView(activity);
        ad.setText("MobiSage " + MobiSageManager.getInstance().publisherID);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMobiSagePosterClick();
            }
        });
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(ad);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onMobiSagePosterClose();
            }
        });
        dialog.show();
    }
}

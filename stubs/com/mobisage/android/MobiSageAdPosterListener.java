package com.mobisage.android;

/**
 * Stand-in for the MobiSage SDK's poster listener.
 */
public interface MobiSageAdPosterListener {

    void onMobiSagePosterClick();

    void onMobiSagePosterClose();

    void onMobiSagePosterError();

    void onMobiSagePosterPreShow();
}

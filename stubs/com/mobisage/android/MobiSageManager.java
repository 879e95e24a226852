package com.mobisage.android;

/**
 * Stand-in for the MobiSage SDK's manager: it only keeps the publisher id.
 */
public class MobiSageManager {

    private static MobiSageManager instance;

    String publisherID;

    public static synchronized MobiSageManager getInstance() {
        if (instance == null) {
            instance = new MobiSageManager();
        }
        return instance;
    }

    public void setPublisherID(String publisherID) {
        this.publisherID = publisherID;
    }
}

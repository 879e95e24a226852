package com.miretec.admanager;

/**
 * Answers Offer.getPoints and Offer.spendPoits. Each callback comes on the handler's thread.
 */
public interface OfferNotifier {

    void onReceivedGold(int gold);

    void onSpendGold();
}

package com.flydianjy;

/**
 * Stand-in for the Dianle SDK's balance listener.
 */
public interface GetTotalMoneyListener {

    void getTotalMoneySuccessed(String itemID, long totalmoney);

    void getTotalMoneyFailed(String error);
}

package com.flydianjy;

/**
 * Stand-in for the Dianle SDK's spend listener.
 */
public interface SpendMoneyListener {

    void spendMoneySuccess(long left);

    void spendMoneyFailed(String error);
}

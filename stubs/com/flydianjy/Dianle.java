package com.flydianjy;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Stand-in for the Dianle offer-wall SDK. The wall is the activity named by setCustomActivity; the
 * balance is a long under "total_money" in the SharedPreferences file "com.flydianjy".
 */
public class Dianle {

    private static final String PREFS_NAME = "com.flydianjy";
    private static final String TOTAL_MONEY = "total_money";

    private static String appKey;
    private static String customActivity;
    private static String customService;

    public static void initDianleContext(Context context, String key) {
        appKey = key;
    }

    public static void setCustomActivity(String className) {
        customActivity = className;
    }

    public static void setCustomService(String className) {
        customService = className;
    }

    public static void showOffers(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, customActivity);
        context.startActivity(intent);
    }

    public static void getTotalMoney(Context context, GetTotalMoneyListener listener) {
        if (appKey == null) {
            listener.getTotalMoneyFailed("initDianleContext has not run");
            return;
        }
        listener.getTotalMoneySuccessed(appKey, prefs(context).getLong(TOTAL_MONEY, 0));
    }

    public static void spendMoney(Context context, int amount, SpendMoneyListener listener) {
        long balance = prefs(context).getLong(TOTAL_MONEY, 0);
        if (balance < amount) {
            listener.spendMoneyFailed("balance " + balance + " is short of " + amount);
            return;
        }
        prefs(context).edit().putLong(TOTAL_MONEY, balance - amount).commit();
        listener.spendMoneySuccess(balance - amount);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}

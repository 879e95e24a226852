package cn.android.vip.feng.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

import cn.android.vip.feng.ui.utils.DevListener;

/**
 * Stand-in for the Mobile7 offer-wall SDK. The wall is a plain Dialog titled with the score unit,
 * on the Context given to initialize(); the score is an int under "score" in the
 * SharedPreferences file "cn.android.vip.feng".
 */
public class DevInstance {

    private static final String PREFS_NAME = "cn.android.vip.feng";
    private static final String SCORE = "score";

    private static DevInstance instance;

    private Context context;
    private DevListener listener;
    private String scoreUnit;
    private float scoreParam;

    public static synchronized DevInstance getInstance() {
        if (instance == null) {
            instance = new DevInstance();
        }
        return instance;
    }

    public static void loadFuns() {
        DevInstance dev = getInstance();
        if (dev.context == null) {
            return;
        }
        Dialog wall = new Dialog(dev.context);
        wall.setTitle(dev.scoreUnit);
        wall.show();
    }

    public void initialize(Context context, String appKey, String channel) {
        this.context = context;
    }

    public void setOnDevListener(DevListener listener) {
        this.listener = listener;
    }

    public void setSocreUnit(String unit) {
        scoreUnit = unit;
    }

    public void setScoreParam(float param) {
        scoreParam = param;
    }

    public int getScore() {
        return prefs().getInt(SCORE, 0);
    }

    public boolean minusScore(int amount) {
        int score = getScore();
        if (score < amount) {
            listener.onDevFailed("score " + score + " is short of " + amount);
            return false;
        }
        prefs().edit().putInt(SCORE, score - amount).commit();
        listener.onDevSucceed(score - amount);
        return true;
    }

    public void finalize(Context context) {
        this.context = null;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}

package cn.android.vip.feng.ui.utils;

import cn.android.vip.feng.ui.info.DevOnlyInfo;

import java.util.List;

/**
 * Stand-in for the Mobile7 SDK's listener.
 */
public interface DevListener {

    void onSingleInfo(DevOnlyInfo info);

    void onDumutipleInfo(List list);

    void onDevSucceed(int nowpoint);

    void onDevFailed(String errMessage);
}

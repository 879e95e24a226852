package cn.android.vip.feng.ui.info;

/**
 * Stand-in for the Mobile7 SDK's single-offer info.
 */
public class DevOnlyInfo {
}

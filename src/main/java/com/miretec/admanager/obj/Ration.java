package com.miretec.admanager.obj;

/**
 * One ad network entry of the settings file admanager.json.
 */
public class Ration {

    /**
     * The network type: 44 Dianle, 36 Mobile7, 32 Ganen, 42 MobiSage.
     */
    public int type;
    public String name;
    /**
     * The network's app key.
     */
    public String key;
}

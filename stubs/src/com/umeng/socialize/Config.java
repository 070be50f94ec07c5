// Stand-in for the Umeng share SDK's settings (com.umeng.socialize.Config).
package com.umeng.socialize;

public class Config {

    /** Logs what ShareAction hands to the share sheet. */
    public static boolean DEBUG = false;
}

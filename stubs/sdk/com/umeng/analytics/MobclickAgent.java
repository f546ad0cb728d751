// Stand-in for Umeng analytics (a statistics service no registry serves): it records nothing.
package com.umeng.analytics;

public class MobclickAgent {
    public static void setDebugMode(boolean debug) {
    }
}

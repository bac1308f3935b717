// Stand-in for the privacy-compliance SDK (com.tencent.qmethod.protection): only what the app calls.
package com.tencent.qmethod.protection.api;

/**
 * The rule for one monitored method: banned always, or banned in the background.
 */
public class Config {
    public boolean isBanAccess;
    public boolean isBanBackgroundAccess;

    public Config(boolean isBanAccess, boolean isBanBackgroundAccess) {
        this.isBanAccess = isBanAccess;
        this.isBanBackgroundAccess = isBanBackgroundAccess;
    }
}

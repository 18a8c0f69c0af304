package com.facebook.secure.switchoff;

/**
 * The switch-offs that the app's entry points check before anything else.
 */
public abstract class DefaultSwitchOffs {
    /** Read under a lock on this class. */
    public static SwitchOff mGeneralSwitchOff = new SwitchOff();

    public static synchronized SwitchOff generalSwitchOff() {
        return mGeneralSwitchOff;
    }
}

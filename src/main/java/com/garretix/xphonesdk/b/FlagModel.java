/*
 * Wraps one boolean flag set only by the constructor; the no-argument form leaves it false.
 */
package com.garretix.xphonesdk.b;

public class FlagModel {
    private boolean enabled;

    public FlagModel() {

    }

    public FlagModel(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}

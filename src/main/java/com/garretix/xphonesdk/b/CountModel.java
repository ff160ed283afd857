/*
 * Exposes one int count through a getter; nothing here assigns it, so it defaults to 0.
 */
package com.garretix.xphonesdk.b;

public class CountModel {
    private int count;

    public int getCount() {
        return count;
    }
}

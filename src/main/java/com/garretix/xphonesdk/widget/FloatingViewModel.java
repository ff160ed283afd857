package com.garretix.xphonesdk.widget;

/**
 * What the SDK shows of the host app, the name as in "add apps through <name>" and its logo, and
 * the folder the client uuid is kept under (UuidManager; empty means the default folder).
 */
public class FloatingViewModel {
    private final String name;
    private final String logo;
    private final String uuidKey;

    public FloatingViewModel(String name, String logo, String uuidKey) {
        this.name = name;
        this.logo = logo;
        this.uuidKey = uuidKey;
    }

    public String getName() {
        return name;
    }

    public String getUuidKey() {
        return uuidKey;
    }
}

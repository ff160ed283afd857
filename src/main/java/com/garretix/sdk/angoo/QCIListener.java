/*
 * Receives the outcome of SDK initialisation, including an IP and a list of network test items.
 */
package com.garretix.sdk.angoo;

import java.util.List;

public interface QCIListener {
    public abstract void initResult(QCIErr error, String msg, String ip, List<NetTestItem> items);
}

/*
 * Public fields describing an app entry: orientation flag, name, id and icon URL.
 */
package com.garretix.sdk.angoo;

public class AppItem{
    public boolean isVertical;
    public String name;
    public int id;
    public String icon_url;
}

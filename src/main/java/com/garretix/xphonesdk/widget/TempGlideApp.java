/*
 * Extends Glide's AppGlideModule without overriding any method, so it changes no Glide setting.
 */
package com.garretix.xphonesdk.widget;

public class TempGlideApp extends com.bumptech.glide.module.AppGlideModule {
}

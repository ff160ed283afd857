/*
 * Share targets; each value keys ShareConfig's handlers and ShareManager's provider cache.
 */
package com.garretix.easygame.share;

public enum SharePlatform {
    WEIXIN,
    WEIXIN_CIRCLE,
    SINA_WB,
    QQ
}

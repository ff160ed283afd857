/*
 * Empty base type for request bodies, such as the app list request entity.
 */
package com.garretix.xphonesdk.net;

public class BaseReqEntity {
}

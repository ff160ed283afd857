/*
 * Empty model class with no fields or methods.
 */
package com.garretix.xphonesdk.b;

public class BaseModel {
}

/*
 * Callback for one action event plus primary and secondary string inputs.
 */
package com.garretix.easygame.widget;

public interface ActionCallback {
    void onAction();
    void onPrimaryInput(String value);
    void onSecondaryInput(String value);
}

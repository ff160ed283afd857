/*
 * Update urgency levels with the integer codes the server sends, 0 to 3. valueOf(int) turns any
 * unknown code, such as 7, into None.
 */
package com.garretix.easygame.update.bean;

public enum UpdateType {

    None(0),
    Normal(1),
    Recommend(2),
    Force(3);

    int value;

    UpdateType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    public static UpdateType valueOf(int value) {
        if (value == Normal.value()) {
            return Normal;
        } else if (value == Recommend.value()) {
            return Recommend;
        } else if (value == Force.value()) {
            return Force;
        } else {
            return None;
        }
    }
}

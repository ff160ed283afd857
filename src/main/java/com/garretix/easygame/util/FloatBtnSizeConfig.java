/*
 * Persists four integer float-button sizes, a Lan and a Por height and width, under fixed keys in
 * the default shared preferences through PreferenceUtils. The class has no fields, so every
 * instance, including the shared INSTANCE, reads and writes the same stored values.
 */
package com.garretix.easygame.util;

public class FloatBtnSizeConfig {
    private static FloatBtnSizeConfig INSTANCE = new FloatBtnSizeConfig();

    public static FloatBtnSizeConfig getInstance() {
        return INSTANCE;
    }

    public FloatBtnSizeConfig() {
    }

    public void setLanFloatBtnHeight(int height) {
        PreferenceUtils.putInt("PlayPageLanFloatBtnHeight", height);
    }

    public void setLanFloatBtnWidth(int width) {
        PreferenceUtils.putInt("PlayPageLanFloatBtnWidth", width);
    }

    /**
     * Returns 0 until the matching setter has run once, so 0 means no size has been saved yet.
     */
    public int getLanFloatBtnHeight() {
        return PreferenceUtils.getInt("PlayPageLanFloatBtnHeight", 0);
    }

    public int getLanFloatBtnWidth() {
        return PreferenceUtils.getInt("PlayPageLanFloatBtnWidth", 0);
    }

    public void setPorFloatBtnHeight(int height) {
        PreferenceUtils.putInt("PlayPagePorFloatBtnHeight", height);
    }

    public void setPorFloatBtnWidth(int width) {
        PreferenceUtils.putInt("PlayPagePorFloatBtnWidth", width);
    }

    public int getPorFloatBtnHeight() {
        return PreferenceUtils.getInt("PlayPagePorFloatBtnHeight", 0);
    }

    public int getPorFloatBtnWidth() {
        return PreferenceUtils.getInt("PlayPagePorFloatBtnWidth", 0);
    }
}

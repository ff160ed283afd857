package com.garretix.easygame.download;

/**
 * Download progress as a percent.
 */
public class ProgressUtils {

    /** soFar of total in percent (0 to 100); 0 while the total is not known. */
    public static float getProgress(long soFar, long total) {
        if (total <= 0) {
            return 0;
        }
        return (float) Math.min(100d, soFar * 100d / total);
    }
}

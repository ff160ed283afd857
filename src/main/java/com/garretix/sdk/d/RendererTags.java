/*
 * Holds a single private static tag string that no other class reads.
 */
package com.garretix.sdk.d;

public class RendererTags {
    private static String tag = "QCVideoRenderer";
}

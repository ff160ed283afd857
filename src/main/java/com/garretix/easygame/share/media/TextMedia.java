/*
 * Plain-text share payload; QqShareHandler rejects it as unsupported media.
 */
package com.garretix.easygame.share.media;

public class TextMedia implements ShareMedia {
    private String text;

    public String getText() {
        return text;
    }
}

/*
 * Web-link share payload holding a link, a title, a summary and a thumbnail bitmap, each set and
 * read through plain accessors. QqShareHandler sends the first three as text parameters and writes
 * the thumbnail to a cache file, which it passes as the image path.
 */
package com.garretix.easygame.share.media;

import android.graphics.Bitmap;

public class WebPageMedia implements ShareMedia {
    private String targetUrl;
    private String title;
    private String summary;
    private Bitmap thumbnail;

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }
}

package com.garretix.easygame.share.model;

import android.graphics.Bitmap;

import com.garretix.easygame.share.media.ImageMedia;
import com.garretix.easygame.share.media.ShareMedia;
import com.garretix.easygame.share.media.WebPageMedia;

/**
 * What a share sends. Handed to ShareManager it is image content: the image, else the thumbnail;
 * with a url it is a web page (asMedia).
 */
public class ShareContent extends ImageMedia {
    private String title;
    private String content;
    private String text;
    private String url;
    private Bitmap thumb;
    private Bitmap image;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setThumb(Bitmap thumb) {
        this.thumb = thumb;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    @Override
    public Bitmap getThumbnail() {
        return image != null ? image : thumb;
    }

    /** With a url it is a web page (title, content as summary, thumb); else this image content. */
    public ShareMedia asMedia() {
        if (url == null) {
            return this;
        }
        WebPageMedia page = new WebPageMedia();
        page.setTitle(title);
        page.setSummary(content);
        page.setTargetUrl(url);
        page.setThumbnail(thumb);
        return page;
    }
}

/*
 * Marker type for share payloads; QqShareHandler branches on the concrete class.
 */
package com.garretix.easygame.share.media;

public interface ShareMedia {
}

/*
 * Callback for download progress and for the final result with its file.
 */
package com.garretix.easygame.update;

import com.garretix.easygame.net.Result;

public interface DownloadListener {

    void onProgress(float progress);

    void onDownloadComplete(Result ret, String file);
}

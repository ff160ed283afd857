// Stand-in for AndroidVideoCache (com.danikula.videocache.HttpProxyCacheServer, minified com.a.a.f in
// the callers), which no registry serves. It runs no local caching proxy: the playable URL of a video
// is the video URL itself.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {
    private HttpProxyCacheServer() {
    }

    public String getProxyUrl(String url) {
        return url;
    }

    public static final class Builder {
        public Builder(Context context) {
        }

        public Builder maxCacheSize(long maxSize) {
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer();
        }
    }
}

// Stand-in for an SDK that cannot be identified (known only by its minified name com.c.a.b.b_2); its
// one call is an init with the app context, an app key and a channel. Plain stand-in: nothing to start.
package com.c.a.b;

import android.content.Context;

public class b_2 {
    public static void a(Context context, String appKey, String channel) {
    }
}

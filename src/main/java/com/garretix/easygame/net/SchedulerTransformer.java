package com.garretix.easygame.net;

import a.a.l;
import a.a.q;
import a.a.r;

public class SchedulerTransformer {

    /**
     * Applies one subscribeOn/observeOn pair to any upstream, so call sites share the same
     * threading.
     */
    public static <T> r<T, T> schedulerTransformer() {
        return new r<T, T>() {
            @Override
            public q<T> a(l<T> upstream) {
                return upstream.subscribeOn(a.a.i.a_2.b()).observeOn(a.a.a.b.a_2.a());
            }
        };
    }
}

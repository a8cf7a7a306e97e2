/*
 * When the task given to a reports true from f(), calls e() on it, then runs a new j1 built from
 * this object and the task on the stored executor.
 */
package com.hihonor.push.sdk;

import java.util.concurrent.Executor;

public final class l1<TResult> implements j0<TResult> {
    public Executor a;
    public p0<TResult> b;
    public final Object c = new Object();

    public l1(Executor executor, p0<TResult> listener) {
        this.b = listener;
        this.a = executor;
    }

    @Override
    public final void a(g_2<TResult> task) {
        if (task.f()) {
            task.e();
            this.a.execute(new j1(this, task));
        }
    }
}

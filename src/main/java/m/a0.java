/*
 * Forwards the initializer given to c to b0.c and returns its result; the class cannot be
 * instantiated.
 */
package m;

public final class a0 extends c0 {
    private a0() {
    }

    @o.d.a.d_2
    public static <T> y<T> c(@o.d.a.d_2 m.x2.t.a<? extends T> initializer) {
        return b0.c(initializer);
    }
}

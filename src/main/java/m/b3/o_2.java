/*
 * Each static method passes its arguments unchanged to the same-named static method of q and
 * returns that result. The private constructor prevents instances, so the class serves only as a
 * forwarding entry point.
 */
package m.b3;

public final class o_2 extends q {
    private o_2() {
    }

    public static int B(int first, int second, int third) {
        return q.B(first, second, third);
    }

    @o.d.a.d_2
    public static i_2 S0(@o.d.a.d_2 i_2 progression, int value) {
        return q.S0(progression, value);
    }

    @o.d.a.d_2
    public static i_2 W(int first, int second) {
        return q.W(first, second);
    }

    public static int n(int first, int second) {
        return q.n(first, second);
    }

    @o.d.a.d_2
    public static k_2 n1(int first, int second) {
        return q.n1(first, second);
    }

    public static int u(int first, int second) {
        return q.u(first, second);
    }
}

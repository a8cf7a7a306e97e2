/*
 * Table indexed by the ordinal of w: INVARIANT maps to 1, IN to 2, OUT to 3, and any other ordinal
 * to 0.
 */
package m.c3;

public final class v {
    public static final int[] $SwitchMap$m$c3$w = new int[w.values().length];

    static {
        $SwitchMap$m$c3$w[w.INVARIANT.ordinal()] = 1;
        $SwitchMap$m$c3$w[w.IN.ordinal()] = 2;
        $SwitchMap$m$c3$w[w.OUT.ordinal()] = 3;
    }
}

/*
 * Two lookup tables indexed by the ordinal of w. The first gives IN 1, INVARIANT 2 and OUT 3; the
 * second gives INVARIANT 1, IN 2 and OUT 3. Any other ordinal keeps 0.
 */
package m.c3;

public final class c0 {
    public static final int[] $SwitchMap$m$c3$w = new int[w.values().length];
    public static final int[] $SwitchMap$m$c3$w$;

    static {
        $SwitchMap$m$c3$w[w.IN.ordinal()] = 1;
        $SwitchMap$m$c3$w[w.INVARIANT.ordinal()] = 2;
        $SwitchMap$m$c3$w[w.OUT.ordinal()] = 3;
        $SwitchMap$m$c3$w$ = new int[w.values().length];
        $SwitchMap$m$c3$w$[w.INVARIANT.ordinal()] = 1;
        $SwitchMap$m$c3$w$[w.IN.ordinal()] = 2;
        $SwitchMap$m$c3$w$[w.OUT.ordinal()] = 3;
    }
}

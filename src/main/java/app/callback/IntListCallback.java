/*
 * Single-method listener that receives a list of Integer ids.
 */
package app.callback;

import java.util.List;

public interface IntListCallback {
    public abstract void onIds(List<Integer> adsIds);
}

/*
 * Holds a list of items and a set of selected positions for tag views, and subclasses build each
 * item's view in getView. A selection change replaces the whole set and then calls the single
 * registered change listener, if one is set; notifyDataChanged does the same for data edits.
 */
package com.telbetia.android.holly.uc.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {

    private List<T> dataList;
    /**
     * Positions are stored as boxed integers, so a position added twice is kept only once.
     */
    private HashSet<Integer> selectedPositions = new HashSet<>();
    private OnDataChangedListener changeListener;

    /**
     * The list is kept by reference, so later outside edits show through; call notifyDataChanged
     * after changing it.
     */
    public TagAdapter(List<T> datas) {
        dataList = datas;
    }

    public TagAdapter(T[] datas) {
        // Arrays.asList is backed by the array, so copying it into an ArrayList gives a resizable
        // list that no longer tracks the array.
        this.dataList = new ArrayList<>(Arrays.asList(datas));
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public int getCount() {
        // A null list counts as empty, but getItem has no such guard.
        return dataList == null ? 0 : dataList.size();
    }

    public T getItem(int pos) {
        return dataList.get(pos);
    }

    /**
     * The default reports nothing as selected; subclasses may override it to mark items per
     * position.
     */
    public boolean isSelected(int position, T t) {
        return false;
    }

    /**
     * Returns the live set, not a copy, so a caller's edits change the selection without any
     * notification.
     */
    HashSet<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    public void notifyDataChanged() {
        if (changeListener != null) {
            changeListener.onChanged();
        }
    }

    void setOnDataChangeListener(OnDataChangedListener listener) {
        changeListener = listener;
    }

    interface OnDataChangedListener {
        void onChanged();
    }

    /**
     * Replaces the whole selection; null clears it. Positions are not checked against getCount.
     */
    public void setSelectedList(Set<Integer> set) {
        selectedPositions.clear();

        if (set != null) {
            selectedPositions.addAll(set);
        }

        notifyDataChanged();
    }

    /**
     * For example, setSelected(1, 3, 1) leaves {1, 3}, and a call with no arguments clears the
     * selection.
     */
    public void setSelected(int... poses) {
        Set<Integer> set = new HashSet<>();
        for (int pos : poses) {
            set.add(pos);
        }
        setSelectedList(set);
    }

}

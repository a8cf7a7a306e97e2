package com.caltavex.pjsipsdk.inter;

/**
 * @ClassName OnItemSelectListener
 * @Description 选择回调
 **/
public interface OnItemSelectListener {

    /**
     * Receives the index of the chosen item.
     */
    void onItemClick(int index);

}

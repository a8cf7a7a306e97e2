/*
 * Orders work sheets by descending planned arrival time, so the latest planned arrival sorts
 * first; equal times compare as 0.
 */
package com.telbetia.android.utils;

import com.telbetia.android.resource.WorkSheet;

import java.util.Comparator;

public class WorkSheetArriveTimeComparator implements Comparator<WorkSheet> {

    @Override
    public int compare(WorkSheet o1, WorkSheet o2) {
        if(o1.getPlanArriveTime() > o2.getPlanArriveTime()){
            return -1;
        }
        if(o1.getPlanArriveTime() < o2.getPlanArriveTime()){
            return 1;
        }
        return 0;
    }
}

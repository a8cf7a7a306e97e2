/*
 * Writes the logistics list back into the custom field's value as JSON after row changes and
 * removals.
 */
package com.telbetia.android.holly.uc.view.customField.fieldviews;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.resource.LogisiticsInfo;

class LogisticsListenerImpl extends LogisticsFieldView.LogisticsListener {
    LogisticsFieldView fieldView;

    LogisticsListenerImpl(LogisticsFieldView fieldView) {
        // LogisticsListener is an inner class, so its constructor needs the enclosing view as
        // qualifier.
        fieldView.super();
        this.fieldView = fieldView;
    }

    @Override
    public void onInfoChanged(LogisiticsInfo info) {
        // The info argument is not read: it is already an element of logisticsList, so serializing
        // the list captures the change.
        fieldView.customField.setFieldValue(JSON.toJSONString(fieldView.logisticsList));
    }

    @Override
    public void onItemRemoved(int index) {
        fieldView.logisticsList.remove(index);
        fieldView.customField.setFieldValue(JSON.toJSONString(fieldView.logisticsList));
        fieldView.adapter.notifyDataSetChanged();
    }
}

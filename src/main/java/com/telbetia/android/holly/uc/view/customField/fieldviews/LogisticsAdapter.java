/*
 * Binds each courier entry to a single text row that shows only its courier number, with size,
 * gravity, color and margin set in code rather than by the row layout. HorizontalTextField builds
 * it over its logistics list and sets a new instance whenever that list is refilled.
 */
package com.telbetia.android.holly.uc.view.customField.fieldviews;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.LogisiticsInfo;
import com.telbetia.android.utils.CommonUtils;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;

import java.util.List;

/**
 * 物流单号列表适配器
 */
class LogisticsAdapter extends ViewHolderAdapter<LogisiticsInfo> {

    public LogisticsAdapter(Context context, List<LogisiticsInfo> dataList, int itemViewLayoutId) {
        super(context, dataList, itemViewLayoutId);
    }

    @Override
    public void bindView(ViewHolder holder, int position, LogisiticsInfo logisiticsInfo) {
        TextView comment = (TextView) holder.findView(R.id.tv_item_tv_20);
        // setTextSize with one argument takes sp, but the padding and margin values below are raw
        // pixels, not dp.
        comment.setTextSize(14);
        comment.setPadding(0, 0, 0, 0);
        comment.setGravity(Gravity.TOP);
        comment.setTextColor(CommonUtils.getColor(R.color.normalBlue));
        // The cast needs the row's text view to sit in a parent whose layout params support
        // margins.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) comment.getLayoutParams();
        layoutParams.setMargins(8,0,0,0);
        comment.setLayoutParams(layoutParams);
        comment.setText(logisiticsInfo.getCourierNum());
    }

}

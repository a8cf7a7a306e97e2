/*
 * Shows an editable list of logistics entries, each with a courier number and a company, and keeps
 * the custom field's value as the JSON array of those entries. Entries are loaded into
 * logisticsList, which the adapter, CompanyPickClickListener and LogisticsListenerImpl all read
 * and change. Row edits change the shared LogisiticsInfo objects in place and call the listener,
 * which serializes the whole list; adds and removals change the list itself and refresh the
 * adapter.
 */
package com.telbetia.android.holly.uc.view.customField.fieldviews;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.MyListView;
import com.telbetia.android.holly.uc.view.customField.CustomFieldData;
import com.telbetia.android.resource.LogisiticsInfo;
import com.telbetia.android.utils.CommonUtils;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;

import java.util.ArrayList;
import java.util.List;

public class LogisticsFieldView extends LinearLayout {
    Context context;
    /**
     * Mutable backing list of the adapter; its JSON form is written to customField after each
     * change.
     */
    List<LogisiticsInfo> logisticsList = new ArrayList<>();
    LogisticsAdapter adapter;
    CustomFieldData customField;

    public LogisticsFieldView(Context context, CustomFieldData customField) {
        super(context);
        this.context = context;
        this.customField = customField;

        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflate = LayoutInflater.from(context);
        View view = inflate.inflate(R.layout.custom_logistics, this);

        TextView mustTitle = (TextView) view.findViewById(R.id.tv_mustTitle_custom_logistics);
        TextView title = (TextView) view.findViewById(R.id.tv_title_custom_logistics);
        ListView listView = (MyListView) view.findViewById(R.id.lv_logistics);
        ImageView img_add_logistics = (ImageView) view.findViewById(R.id.img_add_logistics);

        view.setPadding(customField.getPaddingLeft(), customField.getPaddingTop(), customField.getPaddingRight(), customField.getPaddingBottom());
        // INVISIBLE, not GONE, keeps the marker's space when the field is optional.
        mustTitle.setVisibility(customField.getIsNeed() ? View.VISIBLE : View.INVISIBLE);
        title.setText(customField.getFieldName());

        // Non-empty content is parsed as a JSON array; if parsing throws, the raw content becomes
        // the courier number of a single entry, e.g. "12345" gives one entry with courier number
        // "12345" and no company.
        if (!TextUtils.isEmpty(customField.getContent())) {
            try {
                logisticsList.addAll(JSON.parseArray(customField.getContent(), LogisiticsInfo.class));
            } catch (Exception e) {
                LogisiticsInfo info = new LogisiticsInfo();
                info.setCourierNum(customField.getContent());
                logisticsList.add(info);
            }
        } else {
            // Empty content falls back to the info list already held by the field.
            logisticsList.addAll(customField.getLogisiticsInfos());
        }
        adapter = new LogisticsAdapter(CommonUtils.getContext(), logisticsList, R.layout.item_logisitics_sheet_item, new LogisticsListenerImpl(this));
        listView.setAdapter(adapter);


        img_add_logistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Caps the list at ten entries; at ten, a toast is shown and nothing is added.
                if (logisticsList.size() >= 10) {
                    CommonUtils.showShortToast(context.getResources().getString(R.string.max_selection) + 10 + context.getResources().getString(R.string.unit_));
                    return;
                }

                // A blank entry is appended and the field value is rewritten right away, so an
                // unfilled row is already part of the saved JSON.
                logisticsList.add(new LogisiticsInfo());
                customField.setFieldValue(JSON.toJSONString(logisticsList));
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Binds one LogisiticsInfo per row; every edit writes into that info object and reports
     * through listener instead of rebuilding the list.
     */
    class LogisticsAdapter extends ViewHolderAdapter<LogisiticsInfo> {
        // outer view, read by the company picker listener
        final LogisticsFieldView fieldView = LogisticsFieldView.this;
        LogisticsListener listener;

        public LogisticsAdapter(Context context, List<LogisiticsInfo> data, int layoutId, LogisticsListener listener) {
            super(context, data, layoutId);
            this.listener = listener;
        }

        @Override
        public void bindView(ViewHolder holder, final int position, final LogisiticsInfo info) {
            final EditText editText = ((EditText) holder.findView(R.id.ed_item_logistics));
            final TextView tv_logistics_name = ((TextView) holder.findView(R.id.tv_logistics_name));
            final ImageView del_logistics_name = ((ImageView) holder.findView(R.id.del_logistics_name));
            ImageView del_logistics_item = ((ImageView) holder.findView(R.id.del_logistics_item));

            // The first row gets no delete button, so it stays while the list is shown; INVISIBLE
            // keeps its space.
            if (position == 0) {
                del_logistics_item.setVisibility(View.INVISIBLE);
            } else {
                del_logistics_item.setVisibility(View.VISIBLE);
            }

            tv_logistics_name.setText(info.getLogistics_company_name());

            if (!TextUtils.isEmpty(info.getLogistics_company_name())) {
                del_logistics_name.setVisibility(View.VISIBLE);
            } else {
                del_logistics_name.setVisibility(View.GONE);
            }

            //解决View错位问题
            if (editText.getTag() instanceof TextWatcher) {
                // A recycled EditText still carries the watcher from the row it showed before;
                // removing it before setText stops that watcher from copying this row's courier
                // number into the previous row's info.
                editText.removeTextChangedListener((TextWatcher) editText.getTag());
            }
            editText.setText(info.getCourierNum());

            TextWatcher listener = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String input = s.toString();
                    info.setCourierNum(input);
                    LogisticsAdapter.this.listener.onInfoChanged(info);
                }
            };
            editText.addTextChangedListener(listener);
            // The watcher is kept in the tag so the next bind of this view can find and remove it.
            editText.setTag(listener);

            // A new picker listener is attached on every bind so the popup result goes to this
            // row's info and views.
            tv_logistics_name.setOnClickListener(new CompanyPickClickListener(this, tv_logistics_name, info, del_logistics_name));
            del_logistics_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing sets the company name and code to empty strings rather than null,
                    // then reports the change so the JSON is rewritten.
                    tv_logistics_name.setText("");
                    info.setLogistics_company_name("");
                    info.setCompanyCode("");
                    LogisticsAdapter.this.listener.onInfoChanged(info);
                    del_logistics_name.setVisibility(View.GONE);
                }
            });
            del_logistics_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time; the listener removes the entry and
                    // refreshes the adapter.
                    LogisticsAdapter.this.listener.onItemRemoved(position);
                }
            });
        }
    }

    /**
     * No-op base callbacks; LogisticsListenerImpl supplies the behavior.
     */
    class LogisticsListener {
        public void onInfoChanged(LogisiticsInfo info) {

        }

        public void onItemRemoved(int index) {

        }
    }

}

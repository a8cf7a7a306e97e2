/*
 * Shows one form field as a title of fixed width beside either a clickable content text or, when
 * the field's function type is "logistics", a list of courier entries parsed from the field
 * content as a JSON array. The constructor registers an observer on the field data and then builds
 * the views. When the data reports new content, the observer sets the text and, in logistics mode,
 * parses the content again and rebinds the list. Tapping the text passes the field to the adapter
 * listener. Tapping a logistics row opens a web page for that entry, with the current user's id
 * and account in the address.
 */
package com.telbetia.android.holly.uc.view.customField.fieldviews;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.WebActivity;
import com.telbetia.android.holly.uc.view.MyListView;
import com.telbetia.android.holly.uc.view.customField.CustomFieldAdapter;
import com.telbetia.android.holly.uc.view.customField.CustomFieldData;
import com.telbetia.android.holly.uc.view.customField.CustomFieldObserver;
import com.telbetia.android.resource.LogisiticsInfo;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;

import app.remote.api.ServerConfig;

import java.util.ArrayList;
import java.util.List;

public class HorizontalTextField extends LinearLayout {

    private CustomFieldData fieldData;
    private CustomFieldAdapter listener;

    private TextView contentView;
    private MyListView logisticsListView;
    /**
     * Set only in logistics mode, so the observer treats a non-null value as meaning logistics
     * mode. It is the same list instance the row click handler captured, so a refill through the
     * observer is what later clicks index into.
     */
    private List<LogisiticsInfo> logisticsList;

    public HorizontalTextField(Context context, CustomFieldData fieldData, CustomFieldAdapter listener) {
        super(context);
        this.fieldData = fieldData;
        this.listener = listener;
        fieldData.registObserver(new FieldObserver());
        initView(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach registers a new observer, matching the unregister call on detach.
        if (fieldData != null) fieldData.registObserver(new FieldObserver());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the observer when the view leaves the window, so fieldData stops pushing content
        // here. Re-attaching registers it again.
        if(fieldData != null) {
            fieldData.unregistObserver();
        }
    }

    private void initView(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_horizontal_text, this);
        TextView titleView = (TextView) view.findViewById(R.id.tv_title_customHorizontalTextView);
        contentView = (TextView) view.findViewById(R.id.tv_content_customHorizontalTextView);

        // The field width is stored in dp and converted to pixels here. Only the title view gets
        // this width, and its height wraps its text.
        LayoutParams layoutParams = new LayoutParams(CommonUtils.dpToPx(context, fieldData.getWidth()), LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(layoutParams);

        view.setPadding(fieldData.getPaddingLeft(), fieldData.getPaddingTop(), fieldData.getPaddingRight(), fieldData.getPaddingBottom());
        titleView.setText(fieldData.getFieldName());
        titleView.setTextColor(fieldData.getTitleColor());
        contentView.setTextColor(fieldData.getColor());
        // Content is set as raw text here. In logistics mode this view is hidden below, but the
        // observer still keeps its text updated.
        contentView.setText(fieldData.getContent());
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.hideKeyboard(v);
                if (listener != null) {
                    listener.onInputTypeChanged(fieldData);
                }
            }
        });
        final MyListView listView = (MyListView) view.findViewById(R.id.lv_custom_tv);
        // Plain text mode is the default. The logistics branch swaps which of the two views is
        // visible.
        listView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        if(fieldData.getFunctionType().equals("logistics")) {    //快递信息
            contentView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            final List<LogisiticsInfo> list = new ArrayList<>();
            // Null or empty content leaves the list empty without parsing. Any other content is
            // read as a JSON array of LogisiticsInfo items.
            if(!TextUtils.isEmpty(fieldData.getContent())) {
                list.addAll(JSON.parseArray(fieldData.getContent(), LogisiticsInfo.class));
            }
            // These references let FieldObserver rebuild the list later. They stay null for other
            // function types.
            logisticsList = list;
            logisticsListView = listView;
            LogisticsAdapter logisticsAdapter = new LogisticsAdapter(context, list, R.layout.item_tv_20);
            listView.setAdapter(logisticsAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The user is read at click time from the application object, so the address
                    // carries whoever is logged in at that moment.
                    UserInfo userInfo = ((UCApplication)(UCApplication.getAppContext())).getUserInfo();
                    // position indexes the same list the adapter was built from, so each row maps
                    // to its entry. The values are encoded into the query string.
                    LogisiticsInfo logisiticsInfo = list.get(position);
                    Intent intent0 = new Intent(context, WebActivity.class);
                    // For example, courier number 123 and company code sf give
                    // "/kuaidi_info.html?courier_num=123&company_code=sf&user=...&account=...".
                    // String.valueOf turns a null object into the text "null" before it is
                    // encoded.
                    intent0.putExtra("url", ServerConfig.getWebServiceH5BaseUrl() + "/kuaidi_info.html?courier_num=" + Uri.encode(String.valueOf(logisiticsInfo.getCourierNum())) +
                            "&company_code=" + Uri.encode(String.valueOf(logisiticsInfo.getCompanyCode())) + "&user=" + Uri.encode(String.valueOf(userInfo.getId())) + "&account=" + Uri.encode(String.valueOf(userInfo.getAccount())));
                    context.startActivity(intent0);
                }
            });
        }
    }

    private class FieldObserver extends CustomFieldObserver {

        @Override
        public void onContentChanged(String content) {
            // The text is updated. In logistics mode the list is also rebuilt from the new content.
            contentView.setText(content);
            if (logisticsList != null) {
                // Parsing goes into a fresh list first, so a parse that throws leaves the shown
                // entries as they were.
                List<LogisiticsInfo> parsed = new ArrayList<>();
                if (!TextUtils.isEmpty(content)) {
                    parsed.addAll(JSON.parseArray(content, LogisiticsInfo.class));
                }
                // Refills the list instance the row click handler reads, then sets a new adapter
                // so the rows redraw.
                logisticsList.clear();
                logisticsList.addAll(parsed);
                logisticsListView.setAdapter(new LogisticsAdapter(HorizontalTextField.this.getContext(), logisticsList, R.layout.item_tv_20));
            }
        }
    }
}

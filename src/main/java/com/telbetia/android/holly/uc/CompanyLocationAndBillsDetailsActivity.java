/*
 * Shows a titled, read-only list of title/description items that arrives as a JSON array string in
 * the "infos" Intent extra. onCreate parses the items before initViews, because both the list
 * adapter and the share button read them. Share joins every item into one "title：desc" line each
 * and passes the text to ShareHelper.
 */
package com.telbetia.android.holly.uc;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.resource.CompanyItemInfo;
import com.telbetia.android.utils.ShareHelper;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;

import java.util.List;

public class CompanyLocationAndBillsDetailsActivity extends UcBaseActivity {

    private String title;
    /**
     * Parsed once in onCreate and then shared by the adapter and the share action.
     */
    private List<CompanyItemInfo> infos;

    private class TitleClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.img_pb_title_back:
                    CompanyLocationAndBillsDetailsActivity.this.finish();
                    break;
                case R.id.tv_modify:
                    String content = "";
                    for(CompanyItemInfo result: infos){
                        // Builds one line per item with a full-width colon between title and
                        // description.
                        content += result.getTitle() + "：" + result.getDesc() + "\n";
                    }
                    ShareHelper shareHelper = new ShareHelper();
                    // Drops only the last newline, so two items give "A：1\nB：2" rather than a
                    // trailing break; an empty list shares the empty string unchanged.
                    shareHelper.shareText(CompanyLocationAndBillsDetailsActivity.this, TextUtils.isEmpty(content) ? content : content.substring(0,content.length()-1));
                    break;
            }
        }
    }
    private void initViews(){
        View titleParentView = findViewById(R.id.publicTitle);
        TextView textView_title = (TextView) titleParentView.findViewById(R.id.tv_title);
        LinearLayout leftButton = (LinearLayout) titleParentView.findViewById(R.id.img_pb_title_back);
        TextView rightButton = (TextView) titleParentView.findViewById(R.id.tv_modify);
        rightButton.setText(getResources().getString(R.string.action_share));
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        textView_title.setText(title);

        ListView mListView_companyLocationAndBillsDetailsActivity = (ListView) findViewById(R.id.mListView_companyLocationAndBillsDetailsActivity);
        // Every row uses item_company_item_info, bound by CompanyItemAdapter below.
        mListView_companyLocationAndBillsDetailsActivity.setAdapter(new CompanyItemAdapter(getApplicationContext(),infos,R.layout.item_company_item_info));

        TitleClickListener titleListener = new TitleClickListener();
        leftButton.setOnClickListener(titleListener);
        rightButton.setOnClickListener(titleListener);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_location_and_bills_details);
        title = getIntent().getStringExtra("title");
        // fastjson maps each element of the JSON array onto CompanyItemInfo; this must run before
        // initViews, which hands the list to the adapter.
        infos = JSON.parseArray(getIntent().getStringExtra("infos"),CompanyItemInfo.class);
        initViews();
    }

    /**
     * Binds an item's title and description into one row; only the description is made selectable
     * for copying.
     */
    private class CompanyItemAdapter extends ViewHolderAdapter<CompanyItemInfo>{
        public CompanyItemAdapter(Context context, List<CompanyItemInfo> dataList, int layoutId) {
            super(context, dataList, layoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, CompanyItemInfo info) {
            TextView textTitle = (TextView) holder.findView(R.id.tv_title_item_company_item_info);
            TextView textDesc = (TextView) holder.findView(R.id.tv_desc_item_company_item_info);
            textTitle.setText(info.getTitle());
            textDesc.setText(info.getDesc());
            textDesc.setTextIsSelectable(true);
        }
    }
}

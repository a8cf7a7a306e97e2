/*
 * Shows the logged-in user's pending worksheets, fetched through WorkOrderApi, and lets the user
 * tick them one by one or all at once before returning the ticked ids to the calling screen.
 * onCreate calls initData, which creates the two lists and then runs initViews before
 * loadWorkSheets, because the load callback uses the adapter and select-all icon that initViews
 * sets up. The worksheets list and selectedIds are shared by the load callback, the adapter, the
 * row click listener and ClickHandler. Each WorkSheet's isSelect flag is kept in step with whether
 * its id is in selectedIds. Ticks are preset from the "selectWorksheetIds" intent extra, and the
 * result is returned under that same key.
 */
package com.telbetia.android.holly.uc.worksheet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.resource.WorkSheet;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.WatermarkDrawable;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

import java.util.ArrayList;
import java.util.List;

public class WorkSheetSelectActivity extends UcBaseActivity {

    /**
     * Supplies the account, id and session id sent with the pending-sheet query, taken from the
     * application object in initData.
     */
    private UserInfo userInfo;

    /**
     * Changed in place by clear and addAll in the load callback; this same instance is handed to
     * the adapter and read by both click handlers.
     */
    private List<WorkSheet> worksheets;
    /**
     * Ids of ticked worksheets; its size is compared with worksheets.size() to decide whether
     * everything is selected and which select-all icon to show.
     */
    private ArrayList<String> selectedIds;
    private ImageView selectAllImage;
    private AppCompatButton submitButton;
    private WorkSheetSelectActivity.WorkSheetAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_sheet_select);

        initData();
    }

    private void initData() {
        // The cast relies on the application context being a UCApplication.
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        worksheets = new ArrayList<>();

        selectedIds = new ArrayList<>();

        initViews();
        loadWorkSheets();
    }

    private void loadWorkSheets() {
        // Dismissed again on both the success and the failure path of the query below.
        showProgress(getResources().getString(R.string.Please_Wait1), false);

        // Both callbacks move to the main thread before touching views or the lists the adapter
        // reads.
        WorkOrderApi.getInstance().queryPendingSheet(userInfo.getAccount(), userInfo.getId(), userInfo.getMepSessionID(), new IndexedCallback<List<WorkSheet>>() {
            @Override
            public void onItem(int index, List<WorkSheet> item) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();

                        // Each response replaces the whole list and resets the selection, so ticks
                        // are rebuilt only from the intent extra below.
                        worksheets.clear();
                        selectedIds.clear();
                        worksheets.addAll(item);

                        // Ids the caller passed in that are not among the fetched worksheets are
                        // dropped. Example: the extra holds [a, x] and the fetch returns a and b,
                        // so only a is ticked and selectedIds becomes [a].
                        ArrayList<String> selectIds = getIntent().getStringArrayListExtra("selectWorksheetIds");
                        if (selectIds!=null) {
                            for (WorkSheet worksheet:worksheets) {
                                if (selectIds.contains(worksheet.get_id())) {
                                    worksheet.setIsSelect(true);
                                    selectedIds.add(worksheet.get_id());
                                }
                            }
                        }

                        adapter.notifyDataSetChanged();

                        // Red only when every worksheet is ticked and the list is not empty, so an
                        // empty response shows the grey icon even though 0 equals 0.
                        selectAllImage.setBackgroundResource(selectedIds.size()==worksheets.size()&&worksheets.size()!=0?R.drawable.gouhong:R.drawable.gouhui);


                    }
                });
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        showToast(strMsg);
                    }
                });
            }
        });
    }

    private void initViews() {
        WatermarkDrawable.applyWatermark((LinearLayout) findViewById(R.id.ll_worksheet_select));

        View topbar = findViewById(R.id.publicTitle);
        TextView tv_title = (TextView)topbar.findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.Entrusted_Pending_Work_Orders));
        LinearLayout btn_back = (LinearLayout)topbar.findViewById(R.id.img_pb_title_back);
        btn_back.setVisibility((View.VISIBLE));

        ListView worksheetListView = (ListView)findViewById(R.id.mListView_WorkSheetSelectActivity);
        LinearLayout selectAllLayout = (LinearLayout) findViewById(R.id.ll_totalSelect_WorkSheetSelectActivity);
        selectAllImage = (ImageView)findViewById(R.id.img_totalSelect_WorkSheetSelectActivity);
        submitButton = (AppCompatButton)findViewById(R.id.bt_WorkSheetSelectActivity);

        // Placeholder row with a "no pending work orders" message, shown through CommonUtils when
        // the list has no items.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_top_tv,worksheetListView,false);
        TextView tvEmpty = (TextView)emptyView.findViewById(R.id.tv_empty_top);
        tvEmpty.setText(getResources().getString(R.string.No_Pending_Work_Orders));
        CommonUtils.addEmptyView(worksheetListView,emptyView,1);

        adapter = new WorkSheetSelectActivity.WorkSheetAdapter(this,worksheets,R.layout.item_worksheet_list);
        worksheetListView.setAdapter(adapter);

        worksheetListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Toggles the tapped worksheet, adding or removing its id so the flag and
                // selectedIds stay matched.
                WorkSheet worksheet = worksheets.get(i);
                if (!worksheet.getIsSelect()) {
                    worksheet.setIsSelect(true);
                    selectedIds.add(worksheet.get_id());
                } else {
                    worksheet.setIsSelect(false);
                    selectedIds.remove(worksheet.get_id());
                }

                adapter.notifyDataSetChanged();
                // Unlike the load callback there is no empty check here, since a row tap means at
                // least one worksheet exists.
                selectAllImage.setBackgroundResource(selectedIds.size()==worksheets.size()?R.drawable.gouhong:R.drawable.gouhui);
            }
        });

        ClickHandler mBtnListener = new ClickHandler();
        btn_back.setOnClickListener(mBtnListener);
        selectAllLayout.setOnClickListener(mBtnListener);
        submitButton.setOnClickListener(mBtnListener);

    }


    /**
     * Fills one row of item_worksheet_list from a WorkSheet; the tick icon comes only from the
     * worksheet's isSelect flag.
     */
    private class WorkSheetAdapter extends ViewHolderAdapter<WorkSheet> {

        public WorkSheetAdapter(Context context, List<WorkSheet> datas, int layoutRes) {
            super(context, datas, layoutRes);
        }

        @Override
        public void bindView(ViewHolder holder, int position, WorkSheet worksheet) {
            ImageView img_select = (ImageView) holder.findView(R.id.img_select_item_workSheetList);
            TextView tv_levelId = (TextView) holder.findView(R.id.tv_level_workSheetList);
            TextView tv_title = (TextView) holder.findView(R.id.tv_name_item_workSheetList);
            ImageView img_slaProcess = (ImageView) holder.findView(R.id.img_slaProcess_item_workSheetList);
            ImageView img_sla = (ImageView) holder.findView(R.id.img_sla_item_workSheetList);
            TextView tv_state = (TextView) holder.findView(R.id.tv_status_item_workSheetList);
            TextView tv_tagName = (TextView) holder.findView(R.id.tv_tagName_item_workSheetList);
            TextView tv_time = (TextView) holder.findView(R.id.tv_time_item_workSheetList);
            TextView tv_location = (TextView) holder.findView(R.id.tv_location_item_workSheetList);

            // The tick icon is always made visible on this screen so every row can be selected.
            img_select.setVisibility(View.VISIBLE);

            // level_1, level_2 and level_3 map to green, yellow and red badges; any other value
            // falls back to the green General badge.
            if (worksheet.getLevelId().equals("level_1")) {
                tv_levelId.setBackgroundResource(R.drawable.shape_rectangle_green);
                tv_levelId.setText(WorkSheetSelectActivity.this.getResources().getString(R.string.General));
            } else if (worksheet.getLevelId().equals("level_2")) {
                tv_levelId.setBackgroundResource(R.drawable.shape_rectangle_yellow);
                tv_levelId.setText(WorkSheetSelectActivity.this.getResources().getString(R.string.Important));
            } else if (worksheet.getLevelId().equals("level_3")) {
                tv_levelId.setBackgroundResource(R.drawable.shape_rectangle_red);
                tv_levelId.setText(WorkSheetSelectActivity.this.getResources().getString(R.string.Urgent));
            } else {
                tv_levelId.setBackgroundResource(R.drawable.shape_rectangle_green);
                tv_levelId.setText(WorkSheetSelectActivity.this.getResources().getString(R.string.General));
            }

            img_select.setBackgroundResource(worksheet.getIsSelect()?R.drawable.gouhong:R.drawable.gouhui);

            tv_title.setText(worksheet.getTitle());

            CommonUtils.applyWorksheetStatus(tv_state,worksheet.getState());

            // Each overtime icon appears only when its flag is exactly 1; any other value hides
            // it.
            img_slaProcess.setVisibility(worksheet.getIsProcessOverTime() == 1 ? View.VISIBLE : View.GONE);
            img_sla.setVisibility(worksheet.getIsSlaOverTime() == 1 ? View.VISIBLE : View.GONE);
            tv_tagName.setText(TextUtils.isEmpty(worksheet.getTagName()) ? WorkSheetSelectActivity.this.getResources().getString(R.string.None) : worksheet.getTagName());
            // A planned arrival time of 0 is taken as unset and shows an empty string instead of a
            // formatted date.
            tv_time.setText(worksheet.getPlanArriveTime() != 0 ? CommonUtils.formatTime(worksheet.getPlanArriveTime(), "yyyy-MM-dd HH:mm") : "");
            // Time text turns red when arrival is overdue, grey otherwise.
            tv_time.setTextColor(CommonUtils.getColor(worksheet.getIsPatOverTime() ? R.color.red : R.color.normalGrey1));

            tv_location.setText(worksheet.getWholeAddress());

        }
    }

    /**
     * One listener serves the back button, the select-all row and the submit button, told apart by
     * view id.
     */
    private class ClickHandler implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.img_pb_title_back) {
                finish();
            } else if (id == R.id.ll_totalSelect_WorkSheetSelectActivity) {

                // With no worksheets only the icon's own selected state is toggled; selectedIds is
                // left untouched.
                if (worksheets.size()==0) {
                    // Nothing to select: only toggle the select-all icon
                    selectAllImage.setSelected(!selectAllImage.isSelected());
                    selectAllImage.setBackgroundResource(selectAllImage.isSelected()?R.drawable.gouhong:R.drawable.gouhui);
                } else {
                    // All selected means every id is already in selectedIds. In that case a tap
                    // clears everything; otherwise it ticks everything.
                    boolean isSelectAll = selectedIds.size()==worksheets.size();
                    if (isSelectAll) {
                        for (WorkSheet worksheet:worksheets) {
                            worksheet.setIsSelect(false);
                        }
                        selectedIds.clear();
                    } else {
                        // Cleared before refilling so ids that were already ticked are not added
                        // twice. Example: 3 worksheets with 1 ticked gives 0 ids, then 3.
                        selectedIds.clear();
                        for (WorkSheet worksheet:worksheets) {
                            worksheet.setIsSelect(true);
                            selectedIds.add(worksheet.get_id());
                        }
                    }

                    adapter.notifyDataSetChanged();
                    // After the toggle the icon is red exactly when every worksheet ends up
                    // ticked.
                    selectAllImage.setBackgroundResource(selectedIds.size()!=worksheets.size()?R.drawable.gouhui:R.drawable.gouhong);
                }
            } else if (id == R.id.bt_WorkSheetSelectActivity) {
                // Returns the ids under the same key this screen reads on load, so a caller can
                // pass them back to preset ticks next time. Their order is tap order, or list
                // order after select-all.
                setResult(Activity.RESULT_OK,new Intent().putExtra("selectWorksheetIds", selectedIds));
                finish();
            }
        }
    }


}

/*
 * Shows the follow-up visits recorded against one work sheet as collapsible cards, each of which
 * expands to show the visit's custom fields. Creation reads the signed-in user, the work sheet id
 * and an optional field order from the intent. It then sets up the list and an adapter over the
 * shared visitDetails list, and queries the server. The reply is moved to the main thread and
 * replaces that list's contents. Binding a card rebuilds its field views from the visit's field
 * data through CustomFieldFactory.
 */
package com.telbetia.android.holly.uc.worksheet;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.customField.CustomFieldAdapter;
import com.telbetia.android.holly.uc.view.customField.CustomFieldData;
import com.telbetia.android.holly.uc.view.customField.CustomFieldFactory;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.resource.WorkSheetVisitDetailClass;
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

public class WorkSheetVisitDetailsActivity extends UcBaseActivity {
    private WorkSheetVisitDetailsAdapter adapter;
    /**
     * Created at construction, so it already exists when initViews hands it to the adapter; later
     * replies only clear and refill it.
     */
    private List<WorkSheetVisitDetailClass> visitDetails = new ArrayList<>();
    private String workSheetId;
    private UserInfo userInfo;
    /**
     * Filled from the intent extra, and left empty when the extra is absent.
     */
    private List<String> visitFieldsOrder;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_sheet_visit_details);
        initData();
    }

    private void initData() {
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        workSheetId = getIntent().getStringExtra("workSheetId");
        visitFieldsOrder = new ArrayList<>();
        // The extra is read twice, once to test it for null and once to copy it; a missing extra
        // leaves the order empty.
        if(getIntent().getStringArrayListExtra("visitFieldsOrder") != null){
            visitFieldsOrder.addAll(getIntent().getStringArrayListExtra("visitFieldsOrder"));
            // the secondary visit level field follows the visit level field
            int index = visitFieldsOrder.indexOf("visitLevel");
            if(index != -1){
                // Only the first visitLevel gets a follower; for example, [name, visitLevel, note]
                // becomes [name, visitLevel, visitLevel1, note].
                visitFieldsOrder.add(index+1, "visitLevel1");
            }
        }
        // The views must exist before loading starts, because the reply calls notifyDataSetChanged
        // on the adapter built in initViews.
        initViews();
        loadVisitDetails();
    }


    private void loadVisitDetails() {
        showProgress(getResources().getString(R.string.Please_Wait1),false);
        WorkOrderApi.getInstance().querySheetVisitList(userInfo.getAccount(), userInfo.getId(),
                userInfo.getMepSessionID(), workSheetId, new IndexedCallback<List<WorkSheetVisitDetailClass>>() {
                    @Override
                    public void onItem(int i, List<WorkSheetVisitDetailClass> detailClasses) {
                        // The list and the adapter are UI state, so the reply is applied on the
                        // main thread.
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                // Clearing and then refilling keeps the adapter's reference to the
                                // list valid while every row is replaced.
                                visitDetails.clear();
                                visitDetails.addAll(detailClasses);
                                adapter.notifyDataSetChanged();
                            }
                        });

                    }

                    @Override
                    public void onFailure(int i, String s) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                // On failure the server's message is shown as a toast, and the
                                // cards already shown stay unchanged.
                                showToast(s);
                            }
                        });
                    }
                });
    }

    private void initViews() {
        LinearLayout layout = (LinearLayout)findViewById(R.id.ll_worksheet_visit);
        WatermarkDrawable.applyWatermark(layout);
        View titleView = findViewById(R.id.publicTitle);
        TextView title = (TextView) titleView.findViewById(R.id.tv_title);
        title.setText(getResources().getString(R.string.Follow_up_Details));
        LinearLayout back = (LinearLayout) titleView.findViewById(R.id.img_pb_title_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.mListView_workSheetVisitDetail);
        adapter = new WorkSheetVisitDetailsAdapter(WorkSheetVisitDetailsActivity.this, visitDetails, R.layout.item_visit_detail_item);
        listView.setAdapter(adapter);
    }

    private class WorkSheetVisitDetailsAdapter extends ViewHolderAdapter<WorkSheetVisitDetailClass> {
        public WorkSheetVisitDetailsAdapter(Context context, List<WorkSheetVisitDetailClass> list, int layoutId) {
            super(context, list, layoutId);
        }

        @Override
        public void bindView(final ViewHolder holder, int pos, WorkSheetVisitDetailClass detail) {
            LinearLayoutCompat ll_title = (LinearLayoutCompat) holder.findView(R.id.ll_title_item_workSheetVisitDetail);
            final TextView tv_title_name = (TextView) holder.findView(R.id.tv_title_name_item_workSheetVisitDetail);
            TextView tv_title_time = (TextView) holder.findView(R.id.tv_title_time_item_workSheetVisitDetail);
            final ImageView iv_title_arrow = (ImageView) holder.findView(R.id.image_title_arrow_item_workSheetVisitDetail);

            tv_title_name.setText(detail.getCallVisitUserName() + getResources().getString(R.string.follow_up_worksheet));
            tv_title_time.setText(detail.getCallVisitTime());

            final LinearLayoutCompat ll_field = (LinearLayoutCompat) holder.findView(R.id.item_ll_field_WorkSheetVisitDetails);
            ll_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A click toggles the body between VISIBLE and GONE and swaps the arrow to
                    // match; a body that is INVISIBLE is left as it is, because neither branch
                    // matches.
                    if (ll_field.getVisibility() == View.VISIBLE) {
                        ll_field.setVisibility(View.GONE);
                        iv_title_arrow.setBackgroundResource(R.drawable.down_arrow);
                    } else if (ll_field.getVisibility() == View.GONE) {
                        ll_field.setVisibility(View.VISIBLE);
                        iv_title_arrow.setBackgroundResource(R.drawable.top_arrow);
                    }
                }
            });


            // The copy holds the same CustomFieldData objects as the visit, so the divider and
            // padding settings below are written onto the visit's own field data and come out the
            // same on every rebind.
            List<CustomFieldData> fields = new ArrayList<>();

            for(CustomFieldData field: detail.getCallVisitList()){
                fields.add(field);
            }
            // Rows are recycled, so the previous visit's field views must be removed before this
            // visit's are added, or they would pile up.
            ll_field.removeAllViews();
            for(int i=0;i< fields.size();i++){
                CustomFieldData field = fields.get(i);
                // view type 13 is a section divider
                if(field.getViewType() == 13){
                    // The field at index 0 is passed 0 and every later section is passed 1, so
                    // only sections after the start of the list get the divider flag.
                    field.setTitleShowDivider(i==0?0:1);
                    field.setPadding(CommonUtils.dpToPx(WorkSheetVisitDetailsActivity.this, 8),
                            CommonUtils.dpToPx(WorkSheetVisitDetailsActivity.this, 8),
                            CommonUtils.dpToPx(WorkSheetVisitDetailsActivity.this, 8), 0);
                }else {
                    // Ordinary fields get 25 dp of left padding against 8 dp for sections, which
                    // indents them under their section title; top and right padding are 8 dp and
                    // bottom is 0.
                    field.setPadding(CommonUtils.dpToPx(WorkSheetVisitDetailsActivity.this, 25),
                            CommonUtils.dpToPx(WorkSheetVisitDetailsActivity.this, 8),
                            CommonUtils.dpToPx(WorkSheetVisitDetailsActivity.this, 8), 0);
                }
                // Each field gets its own new CustomFieldAdapter, and its view is appended in list
                // order.
                View fieldView = CustomFieldFactory.createDecoratedFieldView(
                        WorkSheetVisitDetailsActivity.this, field, new CustomFieldAdapter());
                ll_field.addView(fieldView);
            }
        }
    }
}

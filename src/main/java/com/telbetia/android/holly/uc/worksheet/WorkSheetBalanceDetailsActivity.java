/*
 * Shows a work sheet's settlement details as a vertical stack of custom field views built from a
 * server-supplied field list. onCreate takes the user from the application and the work sheet id
 * from the intent. It builds the watermarked layout and title bar, then requests the fields.
 * initViews runs first so fieldContainer exists when the result arrives. Both success and failure
 * are handled on the main thread, and the progress dialog is dismissed either way.
 */
package com.telbetia.android.holly.uc.worksheet;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.customField.CustomFieldAdapter;
import com.telbetia.android.holly.uc.view.customField.CustomFieldData;
import com.telbetia.android.holly.uc.view.customField.CustomFieldFactory;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.WatermarkDrawable;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

import java.util.List;

/**
 * Description: 结算详情
 */
public class WorkSheetBalanceDetailsActivity extends UcBaseActivity {
    private UserInfo userInfo;
    private String workSheetId;

    private LinearLayout fieldContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_sheet_balance_details);
        initData();
    }

    private void initData() {
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        workSheetId = getIntent().getStringExtra("workSheetId");
        initViews();
        loadFields();
    }

    /**
     * Each result clears the container before adding views, so a repeated callback replaces the
     * fields rather than appending them. Section titles (type 13) get 8dp left padding, and every
     * other field gets 25dp so it sits indented under its title. For example, fields [title, text,
     * title] give the first title no divider, indent the text, and give the second title a
     * divider.
     */
    private void loadFields() {
        showProgress(getResources().getString(R.string.Please_Wait1), false);
        WorkOrderApi.getInstance().queryAppBalanceInfo(userInfo.getAccount(), userInfo.getId(), userInfo.getMepSessionID(), workSheetId,
                new IndexedCallback<List<CustomFieldData>>() {
                    @Override
                    public void onItem(int i, final List<CustomFieldData> fields) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                fieldContainer.removeAllViews();
                                for (int i = 0; i < fields.size(); i++) {
                                    CustomFieldData field = fields.get(i);
                                    int viewType = field.getViewType();
                                    // view type 13: section title
                                    if (viewType == 13) {
                                        // Only a title at index 0 skips the divider, since nothing
                                        // sits above it.
                                        field.setTitleShowDivider(i == 0 ? 0 : 1);
                                        field.setPadding(CommonUtils.dpToPx(WorkSheetBalanceDetailsActivity.this, 8),
                                                CommonUtils.dpToPx(WorkSheetBalanceDetailsActivity.this, 8),
                                                CommonUtils.dpToPx(WorkSheetBalanceDetailsActivity.this, 8),
                                                0);
                                    } else {
                                        field.setPadding(CommonUtils.dpToPx(WorkSheetBalanceDetailsActivity.this, 25),
                                                CommonUtils.dpToPx(WorkSheetBalanceDetailsActivity.this, 8),
                                                CommonUtils.dpToPx(WorkSheetBalanceDetailsActivity.this, 8),
                                                0);
                                    }
                                    // Each field view is decorated by the factory and given its
                                    // own new CustomFieldAdapter.
                                    fieldContainer.addView(CustomFieldFactory.createDecoratedFieldView(WorkSheetBalanceDetailsActivity.this, field, new CustomFieldAdapter()));
                                }
                            }
                        });

                    }

                    @Override
                    public void onFailure(int i, final String s) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                showToast(s);
                            }
                        });

                    }
                });
    }

    private void initViews() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.ll_worksheet_balance);
          /* 水印 */
        WatermarkDrawable.applyWatermark(layout);

        View titleLayout = findViewById(R.id.publicTitle);
        TextView titleTV = (TextView) titleLayout.findViewById(R.id.tv_title);
        titleTV.setText(getResources().getString(R.string.Settlement_Details));
        LinearLayout backImg = (LinearLayout) titleLayout.findViewById(R.id.img_pb_title_back);
        backImg.setVisibility(View.VISIBLE);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Container that loadFields fills with field views; it must be assigned before any result
        // is handled.
        fieldContainer = (LinearLayout) findViewById(R.id.ll_field_WorkSheetBalanceDetailsActivity);
    }
}

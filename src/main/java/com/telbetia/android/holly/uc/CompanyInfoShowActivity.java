/*
 * Shows one titled entry from a list of company-info texts passed in by Intent, picked by the
 * index in the "position" extra, and lets the user share, edit or delete it. titleNames fixes the
 * order and indexes, and descContentMap maps each title to its description; onCreate must fill
 * both and position before initViews reads them. Editing hands the whole list to
 * CompanyInfoCreateActivity under request code 1, and onActivityResult passes its result on to
 * this screen's caller. Deleting saves the list without the entry through WorkOrderApi. Only after
 * the server confirms does it drop the entry locally and return both updated collections as the
 * result.
 */
package com.telbetia.android.holly.uc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.android.utils.ShareHelper;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompanyInfoShowActivity extends UcBaseActivity {

    private UserInfo userInfo;
    private String companyName;
    /**
     * Titles in display order; an entry's index here is what position refers to, and each title is
     * also the key into descContentMap.
     */
    private ArrayList<String> titleNames;
    private HashMap<String, String> descContentMap;
    /**
     * Defaults to -1 when the extra is missing, so the caller must pass a valid index for
     * initViews and the delete path to work.
     */
    private int position;

    /**
     * Builds the save payload for a delete: one single-entry map per remaining title, in list
     * order, with the entry at position skipped and each description URL-encoded; for titles [A,
     * B, C] and position 1 it yields [{A: enc(a)}, {C: enc(c)}].
     */
    private List<Map<String, String>> buildEncodedContentList(){
        List<Map<String, String>> tempData = new ArrayList<>();
        for (int i = 0; i < titleNames.size(); i++) {
            if(i!= position) {
                String key = titleNames.get(i);
                Map<String, String> childMap = new HashMap<String, String>();
                childMap.put(key, URLEncoder.encode(descContentMap.get(key)));
                tempData.add(childMap);
            }
        }
        return tempData;
    }

    private class ActionClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.img_pb_title_back:
                    CompanyInfoShowActivity.this.finish();
                    break;
                case R.id.tv_modify:
                    // Reads the index from the Intent again rather than the field; onCreate took
                    // position from the same extra, so both name the same entry.
                    String shareContent = titleNames.get(getIntent().getIntExtra("position", -1));
                    ShareHelper shareHelper = new ShareHelper();
                    shareHelper.shareText(CompanyInfoShowActivity.this, descContentMap.get(shareContent));
                    break;
                case R.id.bt_modify_companyInfoDetails:
                    // Request code 1 is the one onActivityResult checks; type 1 is sent along with
                    // the full lists and the index of the entry to edit.
                    startActivityForResult(new Intent(CompanyInfoShowActivity.this,CompanyInfoCreateActivity.class)
                                        .putExtra("type",1)
                                        .putExtra("companyName",companyName)
                                        .putExtra("titleNames",titleNames)
                                        .putExtra("descContentMap",descContentMap)
                                        .putExtra("position",position),1);
                    break;
                case R.id.bt_delete_companyInfoDetails:
                    showChoiceDialog(getResources().getString(R.string.tip), getResources().getString(R.string.confirm_delete),
                            getResources().getString(R.string.delete), getResources().getString(R.string.cancel),
                            0,
                            new DialogHelper.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    showProgress(getResources().getString(R.string.please_wait),false);
                                    // The server receives the list without the entry; the local
                                    // collections change only in the success callback, so a failed
                                    // save leaves them as they were.
                                    WorkOrderApi.getInstance().saveCompanyInfo(userInfo.getAccount(), userInfo.getId(),
                                            buildEncodedContentList(),
                                            new IndexedCallback<String>() {
                                                @Override
                                                public void onItem(int statusCode, final String content) {
                                                    // The callback's work is posted to the main thread
                                                    // because it dismisses the dialog, sets the result
                                                    // and finishes the activity.
                                                    CommonUtils.runOnMainThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            dismissProgress();

                                                            // The map entry must be removed first, because its
                                                            // key is read from titleNames at position; removing
                                                            // the list entry first would delete the wrong key.
                                                            descContentMap.remove(titleNames.get(position));
                                                            // An int argument selects the index overload, so
                                                            // this removes the element at position, not a
                                                            // matching string.
                                                            titleNames.remove(position);

                                                            setResult(RESULT_OK, new Intent().putExtra("titleNames", titleNames)
                                                                    .putExtra("descContentMap", descContentMap));
                                                            CompanyInfoShowActivity.this.finish();
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onFailure(int err, String error) {
                                                    CommonUtils.runOnMainThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // On failure nothing is removed and the screen stays
                                                            // open, so the user can retry.
                                                            dismissProgress();
                                                            showToast(getResources().getString(R.string.delete_failed));
                                                        }
                                                    });
                                                }
                                            });
                                }
                            });
                    break;
            }
        }
    }

    /**
     * Fills the shared title bar, relabelling its right-hand view as Share. It then shows the
     * selected title and description as selectable text and attaches one listener to all four
     * clickable views.
     */
    private void initViews(){
        View titleParentView = findViewById(R.id.publicTitle);
        TextView title = (TextView) titleParentView.findViewById(R.id.tv_title);
        TextView titleRight = (TextView) titleParentView.findViewById(R.id.tv_modify);
        titleRight.setText(getResources().getString(R.string.action_share));
        titleRight.setVisibility(View.VISIBLE);
        LinearLayout titleLeft = (LinearLayout) titleParentView.findViewById(R.id.img_pb_title_back);
        title.setText(companyName);
        titleLeft.setVisibility(View.VISIBLE);

        TextView tv_title = (TextView) findViewById(R.id.tv_title_companyInfoDetails);
        TextView tv_desc = (TextView) findViewById(R.id.tv_desc_companyInfoDetails);
        Button bt_modify = (Button) findViewById(R.id.bt_modify_companyInfoDetails);
        Button bt_delete = (Button) findViewById(R.id.bt_delete_companyInfoDetails);

        String key = titleNames.get(position);
        String value = descContentMap.get(key);
        tv_title.setText(key);
        tv_desc.setText(value);
        tv_title.setTextIsSelectable(true);
        tv_desc.setTextIsSelectable(true);

        // Edit and delete are made visible only when the user's role list contains type 1.
        if(CommonUtils.containsType(userInfo.getRolelist(), 1)){
            bt_modify.setVisibility(View.VISIBLE);
            bt_delete.setVisibility(View.VISIBLE);
        }

        ActionClickListener listener = new ActionClickListener();
        titleLeft.setOnClickListener(listener);
        titleRight.setOnClickListener(listener);
        bt_modify.setOnClickListener(listener);
        bt_delete.setOnClickListener(listener);

    }

    /**
     * Relays the edited lists from CompanyInfoCreateActivity straight to this screen's caller and
     * closes, so the caller refreshes from the edit. Any other result, or a null Intent, leaves
     * this screen open unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case 1:
                if(resultCode == RESULT_OK && data != null){
                    setResult(RESULT_OK,new Intent().putExtra("titleNames",data.getStringArrayListExtra("titleNames"))
                            .putExtra("descContentMap",data.getSerializableExtra("descContentMap")));
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_info_show);
        // The current user supplies the role list for the button check and the account and id for
        // the delete request.
        this.userInfo = ((UCApplication)UCApplication.getAppContext()).getUserInfo();
        this.companyName = getIntent().getStringExtra("companyName");
        this.titleNames = getIntent().getStringArrayListExtra("titleNames");
        this.descContentMap = (HashMap<String, String>) getIntent().getSerializableExtra("descContentMap");
        this.position = getIntent().getIntExtra("position", -1);
        initViews();
    }
}

/*
 * Adds or edits one entry of a company's information list, where each entry is a title mapped to a
 * description. The caller passes the ordered titles, the title-to-description map and a type extra
 * (0 to add, 1 to edit the entry at the position extra). On save the screen validates the input,
 * changes its lists, and sends the whole list to WorkOrderApi.saveCompanyInfo. On success it
 * returns the new titles and map as the result; on failure it restores its earlier lists and stays
 * open.
 */
package com.telbetia.android.holly.uc;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 企业信息条目的新增和编辑页面
 */
public class CompanyInfoCreateActivity extends UcBaseActivity {
    private EditText titleEdit;
    private EditText descEdit;
    private UserInfo userInfo;
    /**
     * Ordered titles; each is a key into descContentMap, and this order is the order sent to the
     * server.
     */
    private ArrayList<String> titleNames;
    private HashMap<String, String> descContentMap;
    /**
     * 0 adds an entry and 1 edits the entry at the position extra; with any other value, save
     * sends the lists unchanged.
     */
    private int editMode;
    private String companyName;

    /**
     * Builds one single-entry map per title, in titleNames order, with the description
     * URL-encoded; titles [A, B] give [{A: enc(descA)}, {B: enc(descB)}].
     */
    private List<Map<String, String>> buildContentParams() {
        List<Map<String, String>> contentList = new ArrayList<>();
        Iterator<String> iterator = titleNames.iterator();
        while (iterator.hasNext()) {
            Map<String, String> contentMap = new HashMap<>();
            String key = iterator.next();
            contentMap.put(key, URLEncoder.encode(descContentMap.get(key)));
            contentList.add(contentMap);
        }
        return contentList;
    }

    private void initViews() {
        View common_title = findViewById(R.id.publicTitle);
        TextView titleNameText = (TextView) common_title.findViewById(R.id.tv_title);
        LinearLayout backLayout = (LinearLayout) common_title.findViewById(R.id.img_pb_title_back);
        titleNameText.setText(companyName);
        backLayout.setVisibility(View.VISIBLE);
        titleEdit = (EditText) findViewById(R.id.edit_title_companyInfoCreateActivity);
        descEdit = (EditText) findViewById(R.id.edit_desc_companyInfoCreateActivity);
        Button saveButton = (Button) findViewById(R.id.bt_save_companyInfoCreateActivity);
        // In edit mode the fields are prefilled from the entry at the position extra.
        if (editMode == 1) {
            int position = getIntent().getIntExtra("position", -1);
            String key = titleNames.get(position);
            String content = descContentMap.get(key);
            titleEdit.setText(key);
            descEdit.setText(content);
        }
        SaveClickListener saveClickListener = new SaveClickListener();
        // The back button shares the save listener, but its case only finishes, without saving and
        // without a result.
        backLayout.setOnClickListener(saveClickListener);
        saveButton.setOnClickListener(saveClickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_info_create);
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        editMode = getIntent().getIntExtra("type", -1);
        companyName = getIntent().getStringExtra("companyName");
        titleNames = getIntent().getStringArrayListExtra("titleNames");
        descContentMap = (HashMap<String, String>) getIntent().getSerializableExtra("descContentMap");
        initViews();
    }


    private class SaveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_save_companyInfoCreateActivity:
                    // Both inputs are trimmed, so text made only of spaces counts as empty.
                    String title = titleEdit.getText().toString().trim();
                    String descContent = descEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(title)) {
                        showToast(getResources().getString(R.string.enter_title));
                    } else if (TextUtils.isEmpty(descContent)) {
                        showToast(getResources().getString(R.string.enter_description));
                    } else {
                        // Copies taken before any change so onFailure can put the earlier lists
                        // back.
                        final ArrayList<String> savedTitleNames = new ArrayList<>(titleNames);
                        final HashMap<String, String> savedDescContentMap = new HashMap<>(descContentMap);
                        if (editMode == 0) {
                            // A title that already exists is rejected before anything changes, and
                            // no request is sent.
                            if (titleNames.contains(title)) {
                                showToast(getResources().getString(R.string.option_title_exists));
                                return;
                            }
                            titleNames.add(title);
                            descContentMap.put(title, descContent);
                        } else if (editMode == 1) {
                            int position = getIntent().getIntExtra("position", -1);
                            String key = titleNames.get(position);
                            // With the same title, only the description is replaced and the entry
                            // keeps its place. A renamed entry is removed and appended at the end,
                            // so renaming B to D in [A, B, C] gives [A, C, D].
                            if (title.equals(key)) {
                                descContentMap.put(title, descContent);
                            } else {
                                if (titleNames.contains(title)) {
                                    showToast(getResources().getString(R.string.option_title_exists));
                                    return;
                                }
                                titleNames.remove(key);
                                descContentMap.remove(key);
                                titleNames.add(title);
                                descContentMap.put(title, descContent);
                            }
                        }
                        // The lists are changed before the request; on failure the caller gets no
                        // result, and this screen restores the previous lists for another try.
                        showProgress(getResources().getString(R.string.please_wait), false);
                        // Sends the account, user id and full content list, not just the changed
                        // entry.
                        WorkOrderApi.getInstance().saveCompanyInfo(userInfo.getAccount(), userInfo.getId(), buildContentParams(), new IndexedCallback<String>() {
                            @Override
                            public void onItem(int i, String s) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgress();
                                        // The result carries the full updated list and map, which
                                        // the caller takes in place of its own.
                                        setResult(RESULT_OK,
                                                new Intent()
                                                        .putExtra("titleNames", titleNames)
                                                        .putExtra("descContentMap", descContentMap));
                                        finish();
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int i, String s) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgress();
                                        // The fields go back to the copies from before the change,
                                        // so the user can edit and save again.
                                        titleNames = savedTitleNames;
                                        descContentMap = savedDescContentMap;
                                        if (editMode == 0) {
                                            showToast(getResources().getString(R.string.add_failed));
                                        } else if (editMode == 1) {
                                            showToast(getResources().getString(R.string.modify_failed));
                                        }
                                    }
                                });
                            }
                        });
                    }
                    break;
                // Leaves without a result, so the caller keeps its own lists.
                case R.id.img_pb_title_back:
                    finish();
                    break;
            }
        }
    }
}

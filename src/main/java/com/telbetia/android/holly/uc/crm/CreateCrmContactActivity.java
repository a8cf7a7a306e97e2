package com.telbetia.android.holly.uc.crm;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.CRMContact;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

/**
 * A client's contact: "type" 0 creates one for the client in "clientId", 1 shows "crmContact" and
 * saves or deletes it ("isEdit" false leaves it read-only). The result goes out as the broadcasts
 * add_crm_contact / update_crm_contact (extra "crmContact") and delete_crm_contact (extra "id").
 */
public class CreateCrmContactActivity extends UcBaseActivity {
    private EditText nameEdit;
    private EditText mobileEdit;
    private EditText emailEdit;
    private EditText jobEdit;
    private EditText remarkEdit;
    private RadioButton maleButton;
    private RadioButton femaleButton;
    private UserInfo userInfo;
    private int type;
    private String crmModelId;
    private String clientId;
    private CRMContact crmContact;

    private static List<String> toList(String text) {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(text)) {
            list.add(text);
        }
        return list;
    }

    private static String first(List<String> list) {
        return list == null || list.isEmpty() ? "" : list.get(0);
    }

    private void initViews() {
        View publicTitle = findViewById(R.id.publicTitle);
        TextView title = (TextView) publicTitle.findViewById(R.id.tv_title);
        LinearLayout back = (LinearLayout) publicTitle.findViewById(R.id.img_pb_title_back);
        title.setText(getIntent().getStringExtra("clientName"));
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nameEdit = (EditText) findViewById(R.id.et_name_createCrmContactActivity);
        mobileEdit = (EditText) findViewById(R.id.et_mobile_createCrmContactActivity);
        emailEdit = (EditText) findViewById(R.id.et_email_createCrmContactActivity);
        jobEdit = (EditText) findViewById(R.id.et_job_createCrmContactActivity);
        remarkEdit = (EditText) findViewById(R.id.et_remark_createCrmContactActivity);
        maleButton = (RadioButton) findViewById(R.id.radiobt_male_createCrmContactActivity);
        femaleButton = (RadioButton) findViewById(R.id.radiobt_female_createCrmContactActivity);
        Button saveButton = (Button) findViewById(R.id.bt_save_createCrmContactActivity);
        Button deleteButton = (Button) findViewById(R.id.bt_delete_createCrmContactActivity);
        if (type == 1 && crmContact != null) {
            nameEdit.setText(crmContact.getName());
            mobileEdit.setText(first(crmContact.getMobileData()));
            emailEdit.setText(first(crmContact.getEmailData()));
            jobEdit.setText(crmContact.getJob());
            remarkEdit.setText(crmContact.getRemark());
            femaleButton.setChecked(crmContact.getSex() == 2);
            maleButton.setChecked(crmContact.getSex() != 2);
        } else {
            maleButton.setChecked(true);
        }
        boolean editable = getIntent().getBooleanExtra("isEdit", true);
        saveButton.setVisibility(editable ? View.VISIBLE : View.GONE);
        deleteButton.setVisibility(editable && type == 1 ? View.VISIBLE : View.GONE);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete();
            }
        });
    }

    private void save() {
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast(getResources().getString(R.string.enter_contact_name));
            return;
        }
        int sex = femaleButton.isChecked() ? 2 : 1;
        List<String> mobiles = toList(mobileEdit.getText().toString().trim());
        List<String> emails = toList(emailEdit.getText().toString().trim());
        String job = jobEdit.getText().toString().trim();
        String remark = remarkEdit.getText().toString().trim();
        final String action = type == 1 ? "update_crm_contact" : "add_crm_contact";
        IndexedCallback<CRMContact> callback = new IndexedCallback<CRMContact>() {
            @Override
            public void onItem(int index, final CRMContact contact) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        contact.setTagName(getIntent().getStringExtra("clientName"));
                        sendBroadcast(new Intent(action).setPackage(getPackageName()).putExtra("crmContact", contact));
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(int index, final String reason) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        showToast(reason);
                    }
                });
            }
        };
        showProgress(getResources().getString(R.string.please_wait), false);
        if (type == 1) {
            WorkOrderApi.getInstance().updateTagContact(userInfo.getAccount(), userInfo.getId(), clientId,
                    crmContact.get_id(), "", name, sex, mobiles, emails, "", job, "", "", "", "",
                    crmContact.getState(), new ArrayList<String>(), "", "", "", remark,
                    new HashMap<String, Object>(), callback);
        } else {
            WorkOrderApi.getInstance().addTagContact(userInfo.getAccount(), userInfo.getId(), crmModelId, clientId,
                    name, sex, mobiles, emails, job, "", "", "", "", "", 1, new ArrayList<String>(), "", "", "",
                    remark, new HashMap<String, Object>(), callback);
        }
    }

    private void delete() {
        showProgress(getResources().getString(R.string.please_wait), false);
        final String id = crmContact.get_id();
        WorkOrderApi.getInstance().deleteTagContact(userInfo.getAccount(), userInfo.getId(), id, new IndexedCallback<String>() {
            @Override
            public void onItem(int index, String value) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        sendBroadcast(new Intent("delete_crm_contact").putExtra("id", id));
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(int index, final String reason) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        showToast(reason);
                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_crm_contact);
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        type = getIntent().getIntExtra("type", 0);
        crmModelId = getIntent().getStringExtra("crmModelId");
        clientId = getIntent().getStringExtra("clientId");
        crmContact = (CRMContact) getIntent().getSerializableExtra("crmContact");
        initViews();
    }
}

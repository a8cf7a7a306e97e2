/*
 * Lets the signed-in user cancel their account. onCreate caches the application's UserInfo, and
 * the cancel row checks an agreement checkbox. If the box is ticked, a confirm dialog leads to
 * WorkOrderApi.disableUser with that user's account and id, and the reply or failure cause is
 * shown as a toast. If it is not ticked, an option dialog asks the user to accept the agreement
 * first. A separate link opens the agreement page in WebActivity.
 */
package com.telbetia.android.holly.uc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.callback.IndexedCallback;
import app.remote.api.ServerConfig;
import app.remote.api.WorkOrderApi;

/**
 * @pageName: 注销账户
 */
public class CancellationActivity extends UcBaseActivity {

    /**
     * Set in onCreate before initViews runs; its account and id are read only when the confirm
     * button is pressed.
     */
    UserInfo user;

    private void initViews() {
        LinearLayout llLogout = findViewById(R.id.ll_logout);
        CheckBox checkBoxLogout = findViewById(R.id.checkbox_logout);
        TextView tvAgreements = findViewById(R.id.agreement_page);
        tvAgreements.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page URL is the H5 base from ServerConfig with the agreement page name
                // appended, handed to WebActivity in the "url" extra.
                startActivity(new Intent(CancellationActivity.this, WebActivity.class)
                        .putExtra("url", ServerConfig.getH5IndexUrl() + "HCCancellation.html"));
            }
        });
        llLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox is read on each click, so unticking it after an earlier tick blocks
                // the request again.
                if (checkBoxLogout.isChecked()) {
                    DialogHelper   alertDialog = new DialogHelper();
                    alertDialog.showAlertDialog(CancellationActivity.this
                            , getResources().getString(R.string.tip)
                            , getResources().getString(R.string.confirm_account_cancellation)
                            , getResources().getString(R.string.ok_)
                            , getResources().getString(R.string.cancel)
                            , new DialogHelper.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    // Both callbacks post their toast through runOnMainThread, so
                                    // the UI is touched on the main thread whichever thread the
                                    // API calls back on.
                                    WorkOrderApi.getInstance().disableUser(user.getAccount(), user.getId(), new IndexedCallback<String>() {
                                        @Override
                                        public void onItem(int index, final String item) {
                                            CommonUtils.runOnMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The returned text is shown as-is and the activity
                                                    // is not finished, so the user stays on this screen
                                                    // after the request.
                                                    showToast(item);
                                                }
                                            });

                                        }

                                        @Override
                                        public void onFailure(int code, final String cause) {
                                            CommonUtils.runOnMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showToast(cause);
                                                }
                                            });
                                        }
                                    });

                                }
                            });
                }else {
                    DialogHelper alerDialog = new DialogHelper();
                    // Without the agreement ticked, no request is sent; only this prompt is shown.
                    alerDialog.showOptionDialog(CancellationActivity.this, getResources().getString(R.string.tip), "请同意'注销协议'",
                            getResources().getString(R.string.ok_),
                            getResources().getString(R.string.cancel),
                            1, new DialogHelper.ConfirmListener() {
                                @Override
                                public void onConfirm() {

                                }
                            });
                }

            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_logout);
        // The user comes from the application object, not the intent; it must be non-null by the
        // time the confirm button is pressed.
        user = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        initViews();

    }
}

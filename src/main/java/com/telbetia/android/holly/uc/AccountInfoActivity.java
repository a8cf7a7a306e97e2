/*
 * Shows the account information screen; tapping the row with ID ll_account_info opens
 * CancellationActivity.
 */
package com.telbetia.android.holly.uc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.telbetia.phone.ui.base.UcBaseActivity;

public class AccountInfoActivity extends UcBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_info);
        // The cast requires the view under this ID to be a LinearLayout; any other view type
        // throws ClassCastException here.
        LinearLayout ll_cancellation = (LinearLayout) findViewById(R.id.ll_account_info);
        ll_cancellation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent cActivity = new Intent(AccountInfoActivity.this, CancellationActivity.class);
                startActivity(cActivity);
            }
        });
    }
}

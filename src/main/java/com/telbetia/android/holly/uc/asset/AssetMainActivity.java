/*
 * Shows the activity_asset_main layout; no views are bound and no data is loaded here.
 */
package com.telbetia.android.holly.uc.asset;

import android.os.Bundle;

import com.telbetia.android.holly.uc.R;
import com.telbetia.phone.ui.base.UcBaseActivity;

public class AssetMainActivity extends UcBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asset_main);
    }
}

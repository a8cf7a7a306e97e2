/*
 * Entry menu for asset management. The back button closes the screen, and each of the two rows
 * opens CustomerPropertyActivity; the rows differ only in the "type" extra they pass, 1 for the
 * customer-asset row and 2 for the fixed-asset row. All three views share one listener that
 * branches on the clicked view's id.
 */
package com.telbetia.android.holly.uc.property;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.phone.ui.base.UcBaseActivity;

public class PropertyActivity extends UcBaseActivity {
    private void initViews(){
        View publicTitle = findViewById(R.id.publicTitle);
        TextView tv_title = (TextView) publicTitle.findViewById(R.id.tv_title);
        LinearLayout ll_back = (LinearLayout) publicTitle.findViewById(R.id.img_pb_title_back);
        ll_back.setVisibility(View.VISIBLE);
        tv_title.setText(getResources().getString(R.string.asset_management));
        LinearLayout ll_customAsst = (LinearLayout) findViewById(R.id.ll_customAsst);
        LinearLayout ll_fixAsset = (LinearLayout) findViewById(R.id.ll_fixAsset);
        // A single listener serves all three views, so a new entry needs both a setOnClickListener
        // call here and a matching case in onClick.
        PropertyClickListener _Cl = new PropertyClickListener();
        ll_back.setOnClickListener(_Cl);
        ll_customAsst.setOnClickListener(_Cl);
        ll_fixAsset.setOnClickListener(_Cl);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main_property);
        initViews();
    }

    private class PropertyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Views without a matching case are ignored.
            switch (v.getId()){
                case R.id.img_pb_title_back:
                    finish();
                    break;
                case R.id.ll_customAsst:
                    startActivity(new Intent(PropertyActivity.this, CustomerPropertyActivity.class).putExtra("type", 1));
                    break;
                case R.id.ll_fixAsset:
                    startActivity(new Intent(PropertyActivity.this, CustomerPropertyActivity.class).putExtra("type", 2));
                    break;
            }
        }
    }
}

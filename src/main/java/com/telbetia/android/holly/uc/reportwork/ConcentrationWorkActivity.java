/*
 * Hosts a ReportWorkFragment in the activity_workorder_main layout, created in onCreate with the
 * canGoBack argument set to true.
 */
package com.telbetia.android.holly.uc.reportwork;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.fragment.ReportWorkFragment;

/**
 * 报工 专心模式入口界面
 */
public class ConcentrationWorkActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workorder_main);
        initView();
    }

    private void initView() {
        ReportWorkFragment cf = new ReportWorkFragment();
        Bundle arg = new Bundle();
        arg.putBoolean("canGoBack", true);
        cf.setArguments(arg);
        // replace() swaps out any fragment already in work_order_main, and the arguments are set
        // before the commit so the fragment can read them once attached.
        getSupportFragmentManager().beginTransaction().replace(R.id.work_order_main, cf).commit();
    }

}

/*
 * Hosts a WorkSheetMainFragment in the work_order_main container, passing it the canGoBack flag
 * through an arguments bundle. setContentView runs before initView, because the fragment
 * transaction targets a container that exists only once the layout is inflated.
 */
package com.telbetia.android.holly.uc.worksheet;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.fragment.WorkSheetMainFragment;
import com.telbetia.phone.ui.base.BaseFragmentActivity;

public class WorkOrderMainActivity extends BaseFragmentActivity {

    /**
     * Nothing shown here changes it, so the fragment always receives true.
     */
    private boolean canGoBack = true;

    private void initView() {
        FrameLayout work_order_main = (FrameLayout) findViewById(R.id.work_order_main);
        WorkSheetMainFragment mainFragment = new WorkSheetMainFragment();
        Bundle args = new Bundle();
        // The key here is spelled "canGoback", so any code that reads this argument must use that
        // exact spelling.
        args.putBoolean("canGoback", canGoBack);
        mainFragment.setArguments(args);

        getSupportFragmentManager().beginTransaction().replace(R.id.work_order_main, mainFragment).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workorder_main);
        initView();
    }
}

/*
 * Hosts a WorkBenchFragment in the R.id.workBenchFragment container and passes it a "canGoBack"
 * flag set to true through its arguments bundle.
 */
package com.telbetia.android.holly.uc.worksheet;

import android.os.Bundle;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.fragment.WorkBenchFragment;
import com.telbetia.phone.ui.base.BaseFragmentActivity;

public class WorkBenchActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_bench);
        WorkBenchFragment workBenchFragment = new WorkBenchFragment();
        Bundle bd = new Bundle();
        bd.putBoolean("canGoBack",true);
        workBenchFragment.setArguments(bd);
        // replace swaps out any fragment already in that container, so each onCreate leaves
        // exactly one WorkBenchFragment there.
        getSupportFragmentManager().beginTransaction().replace(R.id.workBenchFragment, workBenchFragment).commit();
    }
}

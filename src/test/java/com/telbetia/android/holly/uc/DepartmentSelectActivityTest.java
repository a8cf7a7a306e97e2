package com.telbetia.android.holly.uc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.telbetia.android.resource.Department;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The department picker of a form template's settings: "all staff", the company and its departments; a pick is returned. */
@RunWith(RobolectricTestRunner.class)
public class DepartmentSelectActivityTest {

    @Test
    public void aDepartmentIsPicked() throws Exception {
        ChatTestSession.login("alice");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DepartmentSelectActivity.class)
                .putExtra("type", 0).putExtra("showStaff", 1);
        DepartmentSelectActivity picker = Robolectric.buildActivity(DepartmentSelectActivity.class, intent).setup().get();
        final ListView list = picker.findViewById(R.id.lv_htmlDepertmentSelect);
        ChatTestSession.waitUntil(() -> list.getAdapter().getCount() == 4);
        assertEquals("All", ((Department) list.getAdapter().getItem(0)).get_id());
        assertEquals("Demo Company", ((Department) list.getAdapter().getItem(1)).getName());

        list.performItemClick(null, 3, 3);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("d102", shadowOf(picker).getResultIntent().getStringExtra("selectDepartmentId"));
        assertEquals("Sales", shadowOf(picker).getResultIntent().getStringExtra("selectDepartmentName"));
    }
}

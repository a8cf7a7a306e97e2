package com.telbetia.android.holly.uc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.resource.Department;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Picking a department: the root opens its subdepartments, one is picked, a second is refused at the limit of one. */
@RunWith(RobolectricTestRunner.class)
public class MultiSelectDepartmentActivityTest {

    @Test
    public void aSubdepartmentIsPickedAndTheLimitRefusesASecond() throws Exception {
        ChatTestSession.login("alice");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiSelectDepartmentActivity.class)
                .putStringArrayListExtra("selectDepartmentIds", new ArrayList<>()).putExtra("tagId", "t1");
        MultiSelectDepartmentActivity screen = Robolectric.buildActivity(MultiSelectDepartmentActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.mListView_multiSelectDepartmentActivity);
        ChatTestSession.waitUntil(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        assertEquals(screen.getString(R.string.max_selection) + 1 + screen.getString(R.string.unit_), ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.tv_modify).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        List<Department> picked = JSON.parseArray(result.getStringExtra("selectDepartmentIds"), Department.class);
        assertEquals("d101", picked.get(0).get_id());
        assertEquals(1, picked.size());
        assertEquals("t1", result.getStringExtra("tagId"));
    }
}

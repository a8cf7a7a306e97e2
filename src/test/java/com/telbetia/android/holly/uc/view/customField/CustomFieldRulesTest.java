package com.telbetia.android.holly.uc.view.customField;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.autofield.CustomField;
import com.telbetia.android.holly.uc.view.customField.fieldviews.CustomDateTimeView;
import com.telbetia.android.holly.uc.worksheet.WorkSheetAcceptFieldsActivity;
import com.telbetia.android.resource.WorkSheet;
import com.telbetia.android.resource.WorkSheetModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The custom fields: each type's view, and the must-fill rule: an empty required field stops the submit with a toast naming it. */
@RunWith(RobolectricTestRunner.class)
public class CustomFieldRulesTest {
    @Test
    public void mustFillFieldLeftEmptyIsRefused() {
        CustomFieldData fault = CustomFieldFactory.newTextData(0, "f1", "f1", "Fault", "", "", "", 0, 0, true, true, true);
        List<CustomFieldData> fields = Arrays.asList(fault);
        assertFalse(CustomFieldFactory.validateFields(fields, 0));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Fault"));
        fault.setFieldValue("paper path blocked");
        fault.setContent("paper path blocked");
        assertTrue(CustomFieldFactory.validateFields(fields, 0));
    }

    /**
     * Each server field type (1-15) becomes its view on the accept form; the must-fill text stops
     * the confirm until it is filled, then every field's value goes into the form's result.
     */
    @Test
    public void everyFieldTypeRendersAndGoesIntoTheAcceptForm() {
        String options = "[{\"_id\":\"o1\",\"label\":\"Red\",\"name\":\"Red\"}]";
        JSONArray fields = new JSONArray();
        JSONArray order = new JSONArray();
        for (int type = 1; type <= 15; type++) {
            JSONObject f = new JSONObject();
            f.put("_id", "f" + type);
            f.put("type", type);
            f.put("fieldName", type == 2 ? "Serial" : "Field " + type);
            f.put("isNeed", type == 2);
            f.put("subShow", 2);
            f.put("fieldValue", "");
            f.put("fieldSource", type == 8 ? "{\"titleList\":\"[]\",\"rootList\":\"[]\",\"fieldMap\":\"{}\"}"
                    : type == 3 || type == 4 || type == 5 || type == 14 ? options : "");
            fields.add(f);
            order.add("f" + type);
        }
        JSONObject model = new JSONObject();
        model.put("_id", "t9");
        model.put("sheetFields", fields);
        model.put("sheetFieldsOrder", order);
        // the form is opened by a logged-in user: the member lookups open that user's database
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                .putString("account", "demo").putString("id", "u1002").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkSheetAcceptFieldsActivity.class)
                .putExtra("workSheetModel", JSON.parseObject(model.toJSONString(), WorkSheetModel.class))
                .putExtra("workSheet", new WorkSheet());
        WorkSheetAcceptFieldsActivity form = Robolectric.buildActivity(WorkSheetAcceptFieldsActivity.class, intent).setup().get();
        ViewGroup container = form.findViewById(R.id.ll_filed_WorkSheetAcceptFieldsActivity);
        List<String> views = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            views.add(container.getChildAt(i).getClass().getSimpleName());
        }
        assertEquals(Arrays.asList("CustomTextAreaView", "EditTextField", "PullFieldView", "PullFieldView", "MultipleSelectFieldView",
                "CustomDateTimeView", "MemberFieldView", "LinkageField", "EditSelectView", "CustomTitleView", "EditTextField",
                "FileListField", "CustomTitleView", "PullFieldView", "LogisticsFieldView"), views);

        form.findViewById(R.id.accept_confirm).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Serial"));
        ((EditText) ((ViewGroup) container.getChildAt(1)).findViewById(R.id.et_content_customEditText)).setText("SN-1");
        form.findViewById(R.id.accept_confirm).performClick();
        Map<?, ?> values = (Map<?, ?>) ((List<?>) shadowOf(form).getResultIntent().getSerializableExtra("acceptInputFields")).get(0);
        assertEquals("SN-1", values.get("f2"));
        assertTrue(values.get("f5") instanceof List && values.get("f7") instanceof List && values.get("f12") instanceof List);
        assertEquals(14, values.size());
    }

    /**
     * A single-choice field shows the label of the chosen option only, not of every option whose id
     * is part of the chosen one; a single-choice field without options still builds.
     */
    @Test
    public void singleChoiceShowsOnlyItsChosenOption() {
        JSONObject size = new JSONObject();
        size.put("_id", "f1");
        size.put("type", 3);
        size.put("fieldName", "Size");
        size.put("fieldValue", "11");
        size.put("fieldSource", "[{\"_id\":\"1\",\"label\":\"Small\"},{\"_id\":\"11\",\"label\":\"Large\"}]");
        JSONObject colour = new JSONObject();
        colour.put("_id", "f2");
        colour.put("type", 3);
        colour.put("fieldName", "Colour");
        colour.put("fieldValue", "");
        colour.put("fieldSource", "");
        JSONArray fields = new JSONArray();
        fields.add(size);
        fields.add(colour);
        List<CustomFieldData> data = CustomFieldFactory.buildAllFieldData(JSON.parseArray(fields.toJSONString(), CustomField.class), true);
        assertEquals(2, data.size());
        assertEquals("Large", data.get(0).getContent());
        assertEquals("11", data.get(0).getFieldValue());
        assertEquals("", data.get(1).getContent());
    }

    /** The clear icon of a read-only date field leaves its date as it is. */
    @Test
    public void readOnlyDateKeepsItsValueWhenItsClearIconIsTapped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomFieldData date = CustomFieldFactory.newDateData(1, "d1", "d1", "Visit date", "", "2024-05-06", "2024-05-06",
                "yyyy-MM-dd", false, false, true);
        CustomDateTimeView view = new CustomDateTimeView(activity, date);
        view.findViewById(R.id.img_delete_customDateTime).performClick();
        assertEquals("2024-05-06", date.getFieldValue());
        assertEquals("2024-05-06", date.getContent());
    }
}

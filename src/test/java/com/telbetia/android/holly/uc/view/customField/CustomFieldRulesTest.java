package com.telbetia.android.holly.uc.view.customField;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The custom fields' must-fill rule: an empty required field stops the submit with a toast naming it. */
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
}

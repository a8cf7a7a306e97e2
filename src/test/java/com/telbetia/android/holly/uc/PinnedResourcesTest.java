package com.telbetia.android.holly.uc;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The in-tree SDK R classes keep their numbers: each pinned id names its resource in the app's table. */
@RunWith(RobolectricTestRunner.class)
public class PinnedResourcesTest {

    @Test
    public void inTreeIdsResolveThroughTheAppResources() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("caltavex_red", res.getResourceEntryName(com.caltavex.sdk.R.color.caltavex_red));
        assertEquals(0xFFD93025, res.getColor(com.caltavex.sdk.R.color.caltavex_red, null));
        assertEquals("dialog_comfirm", res.getResourceEntryName(com.caltavex.hollyphonesdk_a.R.layout.dialog_comfirm));
        assertEquals("insideDrawable", res.getResourceEntryName(com.caltavex.sdk.R.styleable.InsideImageView[0]));
        assertEquals("attr", res.getResourceTypeName(com.caltavex.sdk.R.attr.insideWidth));
        assertEquals("ic_file_pdf", res.getResourceEntryName(2131231221));
    }
}

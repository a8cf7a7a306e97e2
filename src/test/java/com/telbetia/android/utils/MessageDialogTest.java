package com.telbetia.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The confirm dialog behind DialogHelper: its text shows, and its buttons reach the listener. */
@RunWith(RobolectricTestRunner.class)
public class MessageDialogTest {

    @Test
    public void messageShowsAndPositiveButtonReachesTheListener() {
        final int[] clicked = {0};
        MessageDialog dialog = new MessageDialog.Builder(RuntimeEnvironment.getApplication())
                .setTitle("Log out")
                .setMessage("Really log out?")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        clicked[0] = which;
                    }
                })
                .create();

        dialog.show();

        TextView message = dialog.findViewById(R.id.message);
        assertEquals("Really log out?", message.getText().toString());
        assertTrue(message.isShown());
        // no negative text: no negative button
        assertFalse(dialog.findViewById(R.id.negativeButton).isShown());

        dialog.findViewById(R.id.positiveButton).performClick();
        assertEquals(DialogInterface.BUTTON_POSITIVE, clicked[0]);
    }
}

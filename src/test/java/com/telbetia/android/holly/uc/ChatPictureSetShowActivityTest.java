package com.telbetia.android.holly.uc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import app.chat.dao.ChatMessageDao;
import com.telbetia.android.resource.ChatMessage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A chat's pictures: the tapped one opens among the session's pictures, and is handed on to forward. */
@RunWith(RobolectricTestRunner.class)
public class ChatPictureSetShowActivityTest {

    private static ChatMessage picture(String id, String fileId, long time) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), id + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ChatMessage m = new ChatMessage();
        // the columns ChatMessageDao.saveAll binds may not be null
        m.setAccount("");
        m.setMessage("");
        m.setPlatform("");
        m.setIsRead("");
        m.setChattime("");
        m.setMessageto("");
        m.setSoundurl("");
        m.setImageurl("");
        m.setPrepare1("");
        m.setPrepare2("");
        m.setPrepare3("");
        m.setToFind("");
        m.setOssId("");
        m.setFileName("");
        m.setExtendField1("");
        m.setId(id);
        m.setChatfrom("u1002");
        m.setMessagetype("img");
        m.setType("Group");
        m.setSessionid("g200");
        m.setImagepath(file.getPath());
        m.setFileId(fileId);
        m.setCreationDate(time);
        return m;
    }

    @Test
    public void theTappedPictureOpensAmongTheSessionsPicturesAndIsForwarded() throws Exception {
        ChatTestSession.login("alice");
        new ChatMessageDao(RuntimeEnvironment.getApplication()).saveAll(Arrays.asList(picture("m1", "", 1), picture("m2", "f2", 2)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatPictureSetShowActivity.class)
                .putExtra("sessionId", "g200").putExtra("chatType", "Group").putExtra("chatMessageId", "m2");
        ChatPictureSetShowActivity screen = Robolectric.buildActivity(ChatPictureSetShowActivity.class, intent).setup().get();
        assertEquals("2/2", ((TextView) screen.findViewById(R.id.tv_num_pictureOpeartDeatilsActivity)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.img_common_pictureOpeartDeatilsActivity).getVisibility());

        screen.findViewById(R.id.img_transmit_pictureOpeartDeatilsActivity).performClick();
        Intent forward = shadowOf(screen).getNextStartedActivity();
        assertEquals(TransmitActivity.class.getName(), forward.getComponent().getClassName());
        assertEquals("m2", ((ChatMessage) forward.getSerializableExtra("Message")).getId());
    }
}

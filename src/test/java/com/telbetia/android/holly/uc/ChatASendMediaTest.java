package com.telbetia.android.holly.uc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.StandIn;

/**
 * Sending media from the "+" menu (a class of its own: the camera's FileProvider keeps its
 * roots in a static, which another test's files folder would leave stale).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatASendMediaTest {

    private static List<String> kinds(StandIn server, String user) throws InterruptedException {
        List<String> kinds = new ArrayList<>();
        for (JSONObject event : server.data.poll(user, new ArrayList<>(), 0)) {
            kinds.add(event.getString("messagetype"));
        }
        return kinds;
    }

    /** A picked photo, a camera shot and a picked file are uploaded and reach the other user. */
    @Test
    public void aPhotoACameraShotAndAFileAreSent() throws Exception {
        final StandIn server = ChatTestSession.login("alice");
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ChatAndTaskActivity chat = ChatAConversationTest.open("User", "u1002", "Bob Li");
        GridView menu = chat.findViewById(R.id.gv_chat_emote);
        byte[] png = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/main/res/drawable/xm.png"));

        java.io.File photo = new java.io.File(chat.getFilesDir(), "beach.png");
        java.nio.file.Files.write(photo.toPath(), png);
        menu.performItemClick(null, 0, 0);
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra("selectImages", new ArrayList<>(java.util.Arrays.asList(photo.getPath()))).putExtra("isOriginal", 1));
        ChatTestSession.waitUntil(() -> {
            try {
                return kinds(server, "u1002").size() == 1;
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });

        menu.performItemClick(null, 1, 1);
        java.nio.file.Files.write(java.nio.file.Paths.get(com.telbetia.android.utils.CommonUtils.getPhotoPath()), png);
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        ChatTestSession.waitUntil(() -> {
            try {
                return kinds(server, "u1002").size() == 2;
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });

        java.io.File file = new java.io.File(chat.getFilesDir(), "minutes.txt");
        java.nio.file.Files.write(file.toPath(), "minutes".getBytes());
        menu.performItemClick(null, 2, 2);
        com.telbetia.android.resource.FileBean picked = new com.telbetia.android.resource.FileBean();
        picked.setFileName(file.getName());
        picked.setLocationPath(file.getPath());
        picked.setFileSize(file.length());
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("files", new ArrayList<>(java.util.Arrays.asList(picked))));
        ChatTestSession.waitUntil(() -> {
            try {
                return kinds(server, "u1002").size() == 3;
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        assertEquals("[img, img, file]", kinds(server, "u1002").toString());
    }

}

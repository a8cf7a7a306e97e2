/*
 * Chat search screen; onCreate only sets the activity_chat_search layout, and this class holds no
 * search logic.
 */
package com.telbetia.android.holly.uc;

import android.os.Bundle;

import com.telbetia.phone.ui.base.UcBaseActivity;

/**
 * 聊天搜索页
 */
public class ChatSearchActivity extends UcBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_search);

    }
}

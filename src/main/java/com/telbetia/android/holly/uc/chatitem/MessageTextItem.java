/*
 * Renders a plain text message, cut to 2000 characters with links processed, and attaches
 * long-press, tap and a double-tap detector to the same text view. The detector lives in onTouch,
 * which counts ACTION_DOWN events and records a "tv_doubleclick" flag of "0" or "1" in the
 * "config" preferences. When it sees a double tap, it posts singleClickRunnable on the handler.
 * The tap count and times are instance fields, so the state belongs to this instance and the view
 * it was bound to.
 */
package com.telbetia.android.holly.uc.chatitem;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import adapter.ViewHolder;
import app.callback.MessageListener;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.SmsClickEmoticonsTextView;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.utils.CommonUtils;

public class MessageTextItem extends ChatMessageRenderer implements View.OnTouchListener {

    private ChatMessage chatMessage;
    private ViewHolder holder;
    private MessageListener listener;

    /********************双击begin**********************/
    public Handler handler = new Handler();

    private boolean doubleClickEnabled = false;
    // 双击间隔
    private int doubleClickInterval = 400;// 毫秒

    /**
     * Counts presses in the current tap sequence. Between events onTouch leaves it at 0 or 1, and
     * the runnable also resets it to 0.
     */
    private int clickCount;
    private long firstClickTime;
    private long secondClickTime;
    /**
     * Runs doubleClickInterval ms after a double tap is detected; it resets the tap count and then
     * calls onTextDoubleClick.
     */
    private Runnable singleClickRunnable = new Runnable() {
        @Override
        public void run() {
                clickCount = 0;
                listener.onTextDoubleClick(chatMessage);
        }
    };
    /********************双击end**********************/

    public MessageTextItem(ChatMessage chatMessage, ViewHolder holder, MessageListener listener) {
        super();
        this.chatMessage = chatMessage;
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void bindContent() {
        SmsClickEmoticonsTextView smsClickEmoticonsTextView = (SmsClickEmoticonsTextView) holder.findView(R.id.tv_message_chat);
        /********************截取前2000字，后面加三个点begin**********************/
        //超过2000个字后面用省略号代替
        StringBuilder showContent = new StringBuilder(chatMessage.getMessage());
        // Keeps the first 2000 characters and replaces the rest with "...". A 2500-character
        // message therefore shows as 2003 characters, while a message of exactly 2000 is left
        // whole.
        if (showContent.length() > 2000) {
            showContent.replace(2000,showContent.length(),"...");
        }
        /********************截取前2000字，后面加三个点end**********************/
        smsClickEmoticonsTextView.setText(showContent.toString());
        CommonUtils.processLinks(smsClickEmoticonsTextView);
        smsClickEmoticonsTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                listener.onMessageLongClick(chatMessage);
                // Returning false leaves the long press unhandled, so lifting the finger
                // afterwards can still trigger the tap listener below.
                return false;
            }
        });
        smsClickEmoticonsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onTextClick(chatMessage);
            }
        });
        // onTouch returns false, so touch events still reach the view's own handling and the click
        // and long-press listeners above keep working.
        smsClickEmoticonsTextView.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // Only presses are counted; all other actions fall through unchanged.
        if (action == MotionEvent.ACTION_DOWN) {
            // 按下时
            clickCount++;
            // 一次有效点击的开始
            if (1 == clickCount) {
                firstClickTime = System.currentTimeMillis();
                // The first press of a sequence writes "0", before it is known whether a second
                // press will follow.
                CommonUtils.putStringPreference(CommonUtils.getContext(),"config","tv_doubleclick","0");
            }else if(2 == clickCount){
                // 判断双击
                secondClickTime = System.currentTimeMillis();
                // For example, presses at 1000 ms and 1300 ms are 300 ms apart, under 400, so they
                // count as a double tap: the flag becomes "1" and the runnable runs 400 ms later.
                // Presses at 1000 ms and 1500 ms instead start a new sequence with firstClickTime
                // 1500 and clickCount 1.
                if (secondClickTime-firstClickTime<doubleClickInterval) {
                    // 双击时间间隔在预置内
                    CommonUtils.putStringPreference(CommonUtils.getContext(),"config","tv_doubleclick","1");
                    handler.postDelayed(singleClickRunnable, doubleClickInterval);
                    // 清空
                    clickCount = 0;
                    firstClickTime = 0;
                } else {
                    // 从第2次起开始重新计时
                    firstClickTime = secondClickTime;
                    clickCount = 1;
                }
                // 清空
                secondClickTime = 0;
            }
        }
        return false;
    }
}

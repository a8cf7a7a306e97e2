/*
 * Feeds a list of chat messages to an Android list view and picks one of 62 row layouts for each
 * message. getItemViewType sorts each message first by whether its sender id equals the signed-in
 * user's id, then by its message type string, and for some types by the file extension of its OSS
 * id. getView maps that type code to a layout through ApiClient.getLayoutResId and reuses or
 * inflates a ViewHolder for it. It then passes the holder, message, layoutType and listener to
 * ChatMessageRenderer to fill in. The user object is fetched once, in the constructor, and is
 * shared by every later type lookup.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.callback.MessageListener;
import com.telbetia.android.holly.uc.chatitem.ChatMessageRenderer;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.phone.ui.base.UCApplication;

import java.util.List;

public class ChatMessageAdapter extends BaseAdapter{

    private Context context;
    /**
     * Not used inside this adapter beyond being passed through to ChatMessageRenderer.create for
     * every row.
     */
    private int layoutType;
    /**
     * Kept by reference, not copied, so changes the caller makes to this list appear after the
     * list view is told the data changed.
     */
    private List<ChatMessage> messages;
    private UserInfo currentUser;
    private MessageListener listener;
    public ChatMessageAdapter(Context context,int layoutType,List<ChatMessage> messages,MessageListener lis){
        this.context=context;
        this.layoutType=layoutType;
        this.messages=messages;
        this.listener=lis;
        // getAppContext must return a UCApplication instance, or this cast throws a
        // ClassCastException while the adapter is being built.
        currentUser=((UCApplication)UCApplication.getAppContext()).getUserInfo();
    }

    @Override
    public ChatMessage getItem(int position) {
        // No bounds or null guard; the list view only asks for positions from 0 to getCount() − 1.
        return messages.get(position);
    }



    @Override
    public int getCount() {
        // A null list reports zero rows, so getItem, getItemViewType and getView, which read
        // messages without a guard, are not reached in that state.
        if(messages==null)
            return 0;
        else
            return messages.size();
    }

    /**
     * Every code returned must lie in 0..61, because getViewTypeCount reports 62 and the list view
     * recycles rows per type; the highest code here is 61, for staffNotice2. Sent and received
     * messages mostly get different codes (for example sms gives 0 or 1), but system (38) and
     * revoke (49) use the same code on both sides.
     */
    @Override
    public int getItemViewType(int position) {
        // 按消息类型以及是否为当前用户发送区分布局类型
        ChatMessage cm=messages.get(position);
        String type=cm.getMessagetype();
        // A message whose chatfrom is null, or differs from the current user's id, goes to the
        // received branch; the current user's id itself must not be null.
        if(currentUser.getId().equals(cm.getChatfrom())) {
            if("sms".equals(type)){
                return 0;//文本信息
            }else if("img".equals(type)){
                return 2;//图片信息
            }else if("file".equals(type)){
                return 4;//文件信息
            }else if("fileComment".equals(type)){
                // The extension test is case-sensitive, so an OSS id ending in ".jpg" gives
                // image-comment code 21, while one ending in ".JPG" gives file-comment code 6.
                if(cm.getOssId().endsWith(".jpg")||cm.getOssId().endsWith(".jpeg")||cm.getOssId().endsWith(".png")||cm.getOssId().endsWith(".gif")
                        ||cm.getOssId().endsWith(".webp")){
                    return 21;//自己发送的图片评论消息
                }else {
                    return 6;//自己发送的文件评论消息
                }
            }else if ("task1".equals(type) || "task2".equals(type) || "task3".equals(type) || "task4".equals(type) || "task5".equals(type)
                    || "task6".equals(type) || "task8".equals(type) || "task9".equals(type) || "task10".equals(type) || "task11".equals(type)
                    || "task12".equals(type) || "task13".equals(type) || "task14".equals(type) ) {
                return 8;//自己的任务消息
            }else if("task7".equals(type)){
                if(cm.getOssId().endsWith(".jpg")||cm.getOssId().endsWith(".jpeg")||cm.getOssId().endsWith(".png")||cm.getOssId().endsWith(".gif")
                        ||cm.getOssId().endsWith(".webp")){
                    return 21;//自己发送的图片评论消息
                }else {
                    return 8;//自己的任务消息
                }
            }else if("http".equals(type)){
                return 33;//自己第三方外部分享
            }else if("smtp".equals(type)){
                return 34;//自己第三方外部分享(邮件)
            }else if("notice".equals(type)){
                return 10;//自己公告评论
            }else if("log".equals(type)){
                return 12;//自己日志评论
            }else if("logComment".equals(type)){
                return 16;//自己日志回复
            }else if("logShare".equals(type)){
                return 14;//自己分享日志回复
            }else if("sign".equals(type)){
                return 19;//自己签到信息
            }else if("vote".equals(type)){
                return 41;//自己的调查问卷
            }else if("crm1".equals(type) || "crm2".equals(type) || "crm3".equals(type) || "crm4".equals(type)){
                return 23;//自己客户方面
            }else if("crm6".equals(type)){
                return 23;//自己客户方面
            }else if("share".equals(type)){
                return 50;//自己的分享
            }else if("project2".equals(type)){
                return 27;//自己的项目方面
            }else if("contract3".equals(type)){
                return 25;//自己的合同方面
            }else if("revoke".equals(type)){
                return 49;//当前撤回
            }else if("reply".equals(type)){
                return 52;//当前回复
            }else if("receipt1".equals(type)){
                return 54;//当前回单消息类
            }else if("okr1".equals(type)){
                return 58;//当前的okr消息
            }else if("system".equals(type)){
                return 38;//当前的系统通知
            }else{
                // Any sent type not matched above ends here, including types that are only handled
                // in the received branch, such as approval or workSheet.
                return 29;//自己的推送
            }
        }else{
            // Messages from anyone else; these codes are mostly the odd neighbours of the sent
            // codes above, plus types that appear only on this side.
            if("sms".equals(type)){
                return 1;//文本信息
            }else if("img".equals(type)){
                return 3;//图片信息
            }else if("file".equals(type)){
                return 5;//文件信息
            }else if("fileComment".equals(type)){
                if(cm.getOssId().endsWith(".jpg")||cm.getOssId().endsWith(".jpeg")||cm.getOssId().endsWith(".png")||cm.getOssId().endsWith(".gif")
                        ||cm.getOssId().endsWith(".webp")){
                    return 22;//好友发送的图片评论消息
                }else {
                    return 7;//好友发送的文件评论消息
                }
            }else if ("task1".equals(type) || "task2".equals(type) || "task3".equals(type) || "task4".equals(type) || "task5".equals(type)
                    || "task6".equals(type) || "task8".equals(type) || "task9".equals(type) || "task10".equals(type) || "task11".equals(type)
                    || "task12".equals(type) || "task13".equals(type) || "task14".equals(type) ) {
                return 9;//好友的任务消息
            }else if("task7".equals(type)){
                // Same extension rule as for sent messages: an image OSS id gives image-comment
                // code 22, anything else gives task code 9.
                if(cm.getOssId().endsWith(".jpg")||cm.getOssId().endsWith(".jpeg")||cm.getOssId().endsWith(".png")||cm.getOssId().endsWith(".gif")
                        ||cm.getOssId().endsWith(".webp")){
                    return 22;//好友发送的图片评论消息
                }else {
                    return 9;//好友的任务消息
                }
            }else if("approval".equals(type)){
                return 31;//好友的审批相关
            }else if("attendance1".equals(type)){
                return 32;//好友的考勤相关
            }else if("http".equals(type)){
                return 35;//好友的外部分享
            }else if("smtp".equals(type)){
                return 36;//好友的第三方外部分享(邮件)
            }else if("notice".equals(type)){
                return 11;//好友的公告评论
            }else if("log".equals(type)){
                return 13;//好友的日志评论
            }else if("logShare".equals(type)){
                return 15;//好友的分享日志评论
            }else if("logComment".equals(type)){
                return 17;//好友的日志回复
            }else if("logDel".equals(type)){
                return 18;//好友删除日志评论
            }else if("sign".equals(type)){
                return 20;//好友的签到信息
            }else if("external".equals(type)){
                return 37;//好友的外部分享
            }else if("bookRoom".equals(type)){
                return 39;//会议预约
            }else if("multiExternal".equals(type)){
                return 40;
            }else if ("project1".equals(type)) {
                return 43;//好友的项目消息
            }else if ("contract1".equals(type) || "contract2".equals(type) || "contract4".equals(type)) {
                return 45;//好友的合同消息
            }else if("project2".equals(type)){
                return 28;//好友的项目方面
            }else if("project3".equals(type)){
                return 44;//好友的项目消息
            }else if("contract3".equals(type)){
                return 26;//好友的合同方面
            }else if("vote".equals(type)){
                return 42;//好友的调查问卷
            }else if("crm1".equals(type) || "crm2".equals(type) || "crm3".equals(type) || "crm4".equals(type)|| "crm5".equals(type)){
                return 24;//好友的客户方面
            }else if("crm6".equals(type)){
                return 24;//好友的客户方面
            }else if("share".equals(type)){
                return 51;//好友的分享动态
            }else if("workSheet".equals(type)){
                return 47;//好友的工作表消息
            }else if("part1".equals(type)){
                return 48;
            }else if("revoke".equals(type)){
                return 49;//好友撤回
            }else if("contract5".equals(type) || "contract6".equals(type) || "contract7".equals(type) || "contract8".equals(type)){
                // Many unrelated types share the generic code 46, so they all use the same layout
                // and renderer type.
                return 46;
            }else if("part2".equals(type)){
                return 46;
            }else if("ygdata".equals(type)){
                return 46;
            }else if("product".equals(type) || "product2".equals(type) || "product3".equals(type) || "product4".equals(type)){
                return 46;
            }else if("taskWarn".equals(type) || "taskRemind".equals(type)){
                return 46;
            }else if ("project4".equals(type)) {
                return 46;
            }else if ("applyForProject".equals(type)) {
                return 56;//好友的项目申请
            }else if("reply".equals(type)){
                return 53;//好友的回复
            }else if("receipt1".equals(type)){
                return 55;//好友的回单消息类
            }else if("employee".equals(type)){
                return 46;
            }else if("employee2".equals(type)){
                return 46;
            }else if("staffNotice".equals(type)){
                return 57;//好友的人事变动消息
            }else if("okr1".equals(type)){
                return 59;//好友的okr消息
            }else if("system".equals(type)){
                return 38;//系统通知
            }else if("workSheet1".equals(type)){
                return 60;
            }else if("staffNotice2".equals(type)){
                return 61;//好友的人事变动消息
            }else{
                // Received types not listed above, including crm5's neighbours that are unknown
                // here, fall back to code 30.
                return 30;//好友的推送
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatMessage message=messages.get(position);
        // The recycled convertView the list view supplies comes from the pool of the same view
        // type, which is why ViewHolder.obtain can return its tagged holder without checking the
        // layout id.
        ViewHolder vh=ViewHolder.obtain(context,convertView,parent,ApiClient.getLayoutResId(getItemViewType(position)));
        // The type code is computed again and matches the one used to pick the layout, so the
        // renderer and the layout agree.
        ChatMessageRenderer.create(layoutType,getItemViewType(position),message,vh,listener);

        return vh.getRootView();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever messages are inserted or removed before a row.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay above the largest code, 61, returned by getItemViewType.
        return 62;
    }
}

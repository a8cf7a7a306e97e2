package app.chat.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.RecentChat;
import com.telbetia.phone.ui.base.UCApplication;

import app.database.RecentChatColumns;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecentChatDao extends BaseDao {

	public RecentChatDao(Context context) {
		super(context);
	}

	/*
	 * 按多个sessionId，删除最近联系人
	 * sessionIds: quoted ids joined by commas, a quote inside an id doubled, such as "a","b""c"
	 */
	public Boolean deleteBySessionIds(String sessionIds) {

		try {
			List<String> ids = new ArrayList<String>();
			Matcher m = Pattern.compile("\"((?:[^\"]|\"\")*)\"").matcher(sessionIds);
			while (m.find())
				ids.add(m.group(1).replace("\"\"", "\""));
			String sql = "delete from recentchat where sessionid in (" + placeholders(ids.size()) + ")";

			db.execSQL(sql, ids.toArray(new Object[ids.size()]));
		} catch (Exception e) {
			return false;
		}
		return true;

	}

	/*
	 * 按 sessionId删除
	 */
	public void deleteBySessionId(String sessionId) {
		String sql = "delete from recentchat where sessionid = ?";
		db.execSQL(sql, new Object[] { sessionId });

	}

	public RecentChat getRecentChat(String sessionId) {
		RecentChat recentChat = new RecentChat();
		Cursor cursor = db.rawQuery(" select * from recentchat where sessionid =? ", new String[] { sessionId });
		if (cursor.moveToFirst()) {
			recentChat.setAccount(cursor.getString(0));
			recentChat.setSessionid(cursor.getString(1));
			recentChat.setType(cursor.getString(2));
			recentChat.setChatto(cursor.getString(3));
			recentChat.setMessage(cursor.getString(4));
			recentChat.setMessagetype(cursor.getString(5));
			recentChat.setChattime(cursor.getString(6));
			recentChat.setUnread(cursor.getString(7));
			recentChat.setPlatform(cursor.getString(8));
			recentChat.setUnsend(cursor.getString(9));
			recentChat.setIssend(cursor.getString(10));
			recentChat.setChatfrom(cursor.getString(11));
			recentChat.setDisplayname(cursor.getString(12));
			recentChat.setSticktime(cursor.getLong(16));
		}
		cursor.close();
		return recentChat;
	}

	@SuppressWarnings("resource")
	public String getUnsend(String sessionId) {
		String sql = "select unsend from recentchat where sessionid=?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(sessionId) });
		String unsend = "";
		while (cursor.moveToNext()) {
			unsend = cursor.getString(cursor.getColumnIndex(RecentChatColumns.UNSEND));
		}
		cursor.close();
		return unsend;
	}

	/*
	 * 获取全部列表
	 */
	public List<RecentChat> getAllRecentChats() {

		Cursor cursor = db.rawQuery("select recentchat.account,recentchat.chatto,recentchat.sessionid,recentchat.type,recentchat.message,recentchat.messagetype,recentchat.chattime,recentchat.unread,recentchat.platform,recentchat.chatfrom,recentchat.sticktime,membertable.displayname, membertable.picture,recentchat.unsend,recentchat.issend from recentchat, membertable where recentchat.chatto = membertable._id and recentchat.type = 'User'"
				+ " union all select  recentchat.account,recentchat.chatto,recentchat.sessionid,recentchat.type,recentchat.message,recentchat.messagetype,recentchat.chattime,recentchat.unread,recentchat.platform,recentchat.chatfrom,recentchat.sticktime,grouptable.title,grouptable.picture,recentchat.unsend,recentchat.issend from recentchat, grouptable where recentchat.chatto = grouptable._id and recentchat.type = 'Group'"
				+ " union all select  recentchat.account,recentchat.chatto,recentchat.sessionid,recentchat.type,recentchat.message,recentchat.messagetype,recentchat.chattime,recentchat.unread,recentchat.platform,recentchat.chatfrom,recentchat.sticktime,departmenttable.name,departmenttable.prepare3,recentchat.unsend,recentchat.issend from recentchat, departmenttable where recentchat.chatto = departmenttable._id and recentchat.type = 'Department' and departmenttable.prepare1 is not 'false'"
				+ " union all select  recentchat.account,recentchat.chatto,recentchat.sessionid,recentchat.type,recentchat.message,recentchat.messagetype,recentchat.chattime,recentchat.unread,recentchat.platform,recentchat.chatfrom,recentchat.sticktime,recentchat.displayname,recentchat.paper1,recentchat.unsend,recentchat.issend from recentchat where recentchat.type = 'Staff' order by recentchat.chattime desc;", null);
		ArrayList<RecentChat> recentChats = new ArrayList<RecentChat>();
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			RecentChat recentChat = new RecentChat();
			recentChat.setAccount(cursor.getString(0));
			recentChat.setChatto(cursor.getString(1));
			recentChat.setSessionid(cursor.getString(2));
			recentChat.setType(cursor.getString(3));
			recentChat.setMessage(cursor.getString(4));
			recentChat.setMessagetype(cursor.getString(5));
			recentChat.setChattime(cursor.getString(6));
			recentChat.setUnread(cursor.getString(7));
			recentChat.setPlatform(cursor.getString(8));
			recentChat.setChatfrom(cursor.getString(9));
			recentChat.setSticktime(cursor.getLong(10));
			if ("Staff".equals(cursor.getString(3))) {
				recentChat.setDisplayname(UCApplication.getAppContext().getResources().getString(R.string.all_member_group));
			} else {
				recentChat.setDisplayname(cursor.getString(11));
			}
			recentChat.setPicture(cursor.getString(12));
			recentChat.setUnsend(cursor.getString(13));
			recentChat.setIssend(cursor.getString(14));
			recentChats.add(recentChat);
		}
		cursor.close();
		return recentChats;
	}

	/*
	 * 执行未读变为已读,按多个sessionId
	 */
	public void markRead(List<String> sessionIdList) {

		String sql = " update recentchat set unread= 0" + " where sessionid in (" + placeholders(sessionIdList.size()) + ") ";
		db.execSQL(sql, sessionIdList.toArray(new Object[sessionIdList.size()]));

	}

	private static String placeholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (i > 0)
				sb.append(',');
			sb.append('?');
		}
		return sb.toString();
	}

	/*
	 * 更新未发送内容,按sessionId
	 */
	public void updateUnsend(String sessionId, String unsend) {
		String sql = "update recentchat set unsend = ? where sessionid=?";
		db.execSQL(sql, new Object[] { unsend, sessionId });
	}

	/*
	 * 按sessionId重新统计未读数
	 */
	public void updateUnreadCount(String sessionId) {
		String sql = " update recentchat set unread=(select count(*) from chatmsg where isRead='0'and sessionid=?) where sessionid=?";
		db.execSQL(sql, new Object[] { sessionId, sessionId });

	}

	public void saveRecentChats(List<RecentChat> recentChatList) {
		SQLiteStatement stmt = db.compileStatement("replace into recentchat(" + RecentChatColumns.ACCOUNT + ","
				+ RecentChatColumns.SESSION_ID + ","
				+ RecentChatColumns.TYPE + ","
				+ RecentChatColumns.CHAT_TO + ","
				+ RecentChatColumns.MESSAGE + ","
				+ RecentChatColumns.MESSAGE_TYPE + ","
				+ RecentChatColumns.PLATFORM + ","
				+ RecentChatColumns.CHAT_TIME + ","
				+ RecentChatColumns.UNREAD + ","
				+ RecentChatColumns.UNSEND + ","
				+ RecentChatColumns.CHAT_FROM + ","
				+ RecentChatColumns.IS_SEND + ","
				+ RecentChatColumns.DISPLAY_NAME + ","
				+ RecentChatColumns.PAPER1 + ","
				+ RecentChatColumns.PAPER2 + ","
				+ RecentChatColumns.PAPER3 + ","
				+ RecentChatColumns.STICK_TIME
				+ ") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
		db.beginTransaction();
		try {
		for (RecentChat recentChat : recentChatList) {
			stmt.bindString(1, recentChat.getAccount());
			stmt.bindString(2, recentChat.getSessionid());
			stmt.bindString(3, recentChat.getType());
			stmt.bindString(4, recentChat.getChatto());
			stmt.bindString(5, recentChat.getMessage());
			stmt.bindString(6, recentChat.getMessagetype());
			stmt.bindString(7, recentChat.getPlatform());
			stmt.bindString(8, recentChat.getChattime());
			stmt.bindString(9, recentChat.getUnread());
			stmt.bindString(10, recentChat.getUnsend());
			stmt.bindString(11, recentChat.getChatfrom());
			stmt.bindString(12, recentChat.getIssend());
			stmt.bindString(13, recentChat.getDisplayname());
			stmt.bindString(14, "");
			stmt.bindString(15, "");
			stmt.bindString(16, "");
			stmt.bindString(17, recentChat.getSticktime() + "");
			if (stmt.executeInsert() < 0)
				return;
		}
		db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			stmt.close();
		}
	}
}

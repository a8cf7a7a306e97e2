/*
 * Reads and writes chat message rows in the chatmsg SQLite table, turning each cursor row into a
 * ChatMessage by column position rather than by name. Queries that show who sent a message join
 * membertable on chatmsg.chatfrom and read the sender's displayname and picture at positions 24
 * and 25. The paging queries fetch newest-first with a limit, then reverse the rows so callers get
 * them oldest-first. saveAll writes a batch inside one transaction, and the update methods change
 * the isRead or isSend flags in bulk. Every method goes through the inherited db handle and closes
 * its cursor before returning.
 */
package app.chat.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteStatement;

import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageDao extends BaseDao {


    /**
     * Passes the context to BaseDao; the db handle every method here uses is declared there, not
     * in this class.
     */
    public ChatMessageDao(Context context){
        super(context);
    }

    public boolean deleteBySessionId(String sessionId) {
        // delete returns the number of rows removed, so this is true when the session had at least
        // one message.
        return db.delete("chatmsg", "sessionid=?", new String[]{sessionId})>0;
    }

    // Keeps only the newest 200 messages of the session
    public void deleteOldMessages(String sessionId) {
        // The subquery skips the 200 newest rows (offset 200, count 1) and returns the
        // creationDate of the 201st; every row at or before that time is deleted. With 150 rows
        // the subquery yields NULL, the comparison is never true, and nothing is removed. Rows
        // that share the cut-off timestamp are all deleted.
        String sql = " delete from chatmsg where sessionid=?"
                +" and creationDate<= (select creationDate from chatmsg where sessionid=?"
                + " order by creationDate desc limit 200,1) ";
        db.execSQL(sql, new Object[]{sessionId, sessionId});
    }

    public boolean deleteById(String id) {
        return db.delete("chatmsg", "_id=?", new String[]{id})>0;
    }

    public ChatMessage getByOssId(String ossId) {
        // select * makes the cursor positions below follow the table's declared column order;
        // adding or reordering chatmsg columns shifts every index.
        String sql = " select * from chatmsg where ossId= ?";
        Cursor c = db.rawQuery(sql, new String[]{ossId});
        // The object is created before the lookup, so an unknown ossId returns an empty
        // ChatMessage, never null.
        ChatMessage message = new ChatMessage();
        if (c.moveToFirst()) {
            message.setId(c.getString(0));
            message.setAccount(c.getString(1));
            message.setSessionid(c.getString(2));
            message.setType(c.getString(3));
            message.setChatfrom(c.getString(4));
            message.setMessage(c.getString(5));

            message.setMessagetype(c.getString(6));
            message.setPlatform(c.getString(7));
            message.setChattime(c.getString(8));
            message.setIsSend(c.getInt(9));
            message.setIsRead(c.getString(10));
            message.setMessageto(c.getString(11));
            message.setSoundurl(c.getString(12));
            message.setImageurl(c.getString(13));
            message.setImagepath(c.getString(14));
            message.setPrepare1(c.getString(15));
            message.setPrepare2(c.getString(16));
            message.setPrepare3(c.getString(17));
            message.setCreationDate(c.getLong(18));
            message.setToFind(c.getString(19));
            message.setOssId(c.getString(20));
            message.setFileId(c.getString(21));
            message.setFileName(c.getString(22));
            message.setExtendField1(c.getString(23));

        }
        c.close();
        return message;
    }

    public ChatMessage getLatestUnread(String sessionId) {
        // Picks the newest unread row (isRead 0) by creationDate; if there is none, the caller
        // gets a blank ChatMessage, as in getByOssId.
        String sql = " select * from chatmsg where sessionid = ?"
                +" and isRead = 0 order by creationDate DESC Limit 1 ";
        // String.valueOf turns a null sessionId into the text "null" instead of binding NULL.
        Cursor c =	db.rawQuery(sql, new String[]{String.valueOf(sessionId)});
        ChatMessage message = new ChatMessage();
        if (c.moveToFirst()) {
            message.setId(c.getString(0));
            message.setAccount(c.getString(1));
            message.setSessionid(c.getString(2));
            message.setType(c.getString(3));
            message.setChatfrom(c.getString(4));
            message.setMessage(c.getString(5));

            message.setMessagetype(c.getString(6));
            message.setPlatform(c.getString(7));
            message.setChattime(c.getString(8));
            message.setIsSend(c.getInt(9));
            message.setIsRead(c.getString(10));
            message.setMessageto(c.getString(11));
            message.setSoundurl(c.getString(12));
            message.setImageurl(c.getString(13));
            message.setImagepath(c.getString(14));
            message.setPrepare1(c.getString(15));
            message.setPrepare2(c.getString(16));
            message.setPrepare3(c.getString(17));
            message.setCreationDate(c.getLong(18));
            message.setToFind(c.getString(19));
            message.setOssId(c.getString(20));
            message.setFileId(c.getString(21));
            message.setFileName(c.getString(22));
            message.setExtendField1(c.getString(23));
        }
        c.close();
        return message;
    }

    public List<String> getSessionIds(List<String> ids) {
        // The ids are spliced into the SQL text through joinQuoted, not bound as parameters. group
        // by collapses them so each session appears once even when several ids share it.
        String sql =" select sessionid from chatmsg where _id in("
                +joinQuoted(ids)+") group by sessionid";
        Cursor c = db.rawQuery(sql, null);
        List<String> sessionidList = new ArrayList<String>();
        // An empty result leaves the cursor after the last row, so the loop does not run and an
        // empty list is returned.
        c.moveToFirst();
        while (c.isAfterLast() == false) {

            sessionidList.add(c.getString(0));

            c.moveToNext();
        }
        c.close();
        return sessionidList;
    }

    public List<ChatMessage> getMessagesByIds(List<String> ids) {
        // The comma join acts as an inner join, so a message whose chatfrom has no membertable row
        // is left out of the result. Rows come back in ascending creationDate order.
        String sql = "select chatmsg.*,membertable.displayname,membertable.picture from chatmsg,membertable where chatmsg._id in("
                +CommonUtils.joinQuoted(ids)+") and chatmsg.chatfrom=membertable._id order by creationDate ";
        Cursor c = db.rawQuery(sql, null);
        List<ChatMessage> list = new ArrayList<ChatMessage>();

        c.moveToFirst();
        while (c.isAfterLast() == false) {
            ChatMessage message = new ChatMessage();
            message.setId(c.getString(0));
            message.setAccount(c.getString(1));
            message.setSessionid(c.getString(2));
            message.setType(c.getString(3));
            message.setChatfrom(c.getString(4));
            message.setMessage(c.getString(5));
            message.setMessagetype(c.getString(6));
            message.setPlatform(c.getString(7));
            message.setChattime(c.getString(8));
            message.setIsSend(c.getInt(9));
            message.setIsRead(c.getString(10));
            message.setMessageto(c.getString(11));
            message.setSoundurl(c.getString(12));
            message.setImageurl(c.getString(13));
            message.setImagepath(c.getString(14));
            message.setPrepare1(c.getString(15));
            message.setPrepare2(c.getString(16));
            message.setPrepare3(c.getString(17));
            message.setCreationDate(c.getLong(18));
            message.setToFind(c.getString(19));
            message.setOssId(c.getString(20));
            message.setFileId(c.getString(21));
            message.setFileName(c.getString(22));
            message.setExtendField1(c.getString(23));
            // Positions 24 and 25 exist only because the select appends membertable.displayname
            // and picture after chatmsg.*.
            message.setDisplayname(c.getString(24));
            message.setPicture(c.getString(25));

            list.add(message);

            c.moveToNext(); // 移到下一行
        }
        c.close();
        return list;
    }

    public ChatMessage getLatestMessage(String sessionId) {
        // Sorts by chattime first and uses creationDate only to break ties, unlike
        // getLatestUnread, which sorts by creationDate alone.
        String sql = "select chatmsg.*,membertable.displayname,membertable.picture from chatmsg,membertable where sessionid = ? and chatmsg.chatfrom=membertable._id order by chattime DESC,creationDate desc Limit 1";
        String[] params = new String[] {sessionId};
        Cursor c = db.rawQuery(sql, params);

        if (c.moveToFirst()) {
            ChatMessage message = new ChatMessage();
            message.setId(c.getString(0));
            message.setAccount(c.getString(1));
            message.setSessionid(c.getString(2));
            message.setType(c.getString(3));
            message.setChatfrom(c.getString(4));
            message.setMessage(c.getString(5));
            message.setMessagetype(c.getString(6));
            message.setPlatform(c.getString(7));
            message.setChattime(c.getString(8));
            message.setIsSend(c.getInt(9));
            message.setIsRead(c.getString(10));
            message.setMessageto(c.getString(11));
            message.setSoundurl(c.getString(12));
            message.setImageurl(c.getString(13));
            message.setImagepath(c.getString(14));
            message.setPrepare1(c.getString(15));
            message.setPrepare2(c.getString(16));
            message.setPrepare3(c.getString(17));
            message.setCreationDate(c.getLong(18));
            message.setToFind(c.getString(19));
            message.setOssId(c.getString(20));
            message.setFileId(c.getString(21));
            message.setFileName(c.getString(22));
            message.setExtendField1(c.getString(23));
            message.setDisplayname(c.getString(24));
            message.setPicture(c.getString(25));
            // The cursor is closed on this early-return path and again below, so both paths
            // release it.
            c.close();
            return message;
        }
        c.close();
        // Unlike getByOssId, this returns null when the session has no message with a known
        // sender.
        return null;
    }

    public String getImagePath(String id) {
        String sql = "select imagepath from chatmsg where _id =? ";
        String[] params = new String[] {id};
        Cursor c = db.rawQuery(sql, 	params);

        // An unknown id returns the empty string, not null.
        String s = "";

        // On a fresh cursor, moveToNext lands on the first row, the same as moveToFirst.
        if (c.moveToNext()) {
            s = c.getString(0);
        }
        c.close();
        return s;
    }

    public String getLatestMessageText(String type,String sessionId) {
        // Every matching row is fetched but only the first is read, so this returns the message
        // text of the latest entry of that type by chattime, or "" when none exists.
        String sql = " select message from chatmsg where messagetype=?"
                +" and sessionid=?"
                +" order by chattime DESC ";
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(type), String.valueOf(sessionId)});
        if (c.moveToFirst()) {
            String str = c.getString(0);
            c.close();
            return str;
        }
        c.close();
        return "";
    }

    public List<String> getUnreadIds(String sessionId) {
        List<String> ids = new ArrayList<String>();
        // The "0" is bound as a string parameter; the result is the _id of each unread message in
        // the session, in no stated order.
        Cursor c = db.query("chatmsg", new String[]{"_id"}, "sessionid=? and isRead= ?", new String[]{sessionId,"0"}, null, null, null);
        c.moveToFirst();
        while (c.isAfterLast() == false) {
            ids.add(c.getString(0));
            c.moveToNext();
        }
        c.close();
        return ids;
    }

    public List<ChatMessage> getRecentMessages(String sessionId,int limit) {
        // limit is concatenated into the SQL as a number, and the offset is always 0, so this
        // returns the newest limit messages of the session.
        String sql = "select chatmsg.*,membertable.displayname,membertable.picture from chatmsg,membertable where sessionid = ? and chatmsg.chatfrom=membertable._id order by chattime DESC,creationDate DESC Limit "
                +String.valueOf(limit)
                +" Offset "
                +String.valueOf(0)
                +" ";
        String[] params = new String[] {sessionId};
        Cursor c = db.rawQuery(sql, 	params);
        ArrayList<ChatMessage> list = new ArrayList<ChatMessage>();
        c.moveToFirst();
        while (c.isAfterLast() == false) {
            ChatMessage message = new ChatMessage();
            message.setId(c.getString(0));
            message.setAccount(c.getString(1));
            message.setSessionid(c.getString(2));
            message.setType(c.getString(3));
            message.setChatfrom(c.getString(4));
            message.setMessage(c.getString(5));

            message.setMessagetype(c.getString(6));
            message.setPlatform(c.getString(7));
            message.setChattime(c.getString(8));
            message.setIsSend(c.getInt(9));
            message.setIsRead(c.getString(10));
            message.setMessageto(c.getString(11));
            message.setSoundurl(c.getString(12));
            message.setImageurl(c.getString(13));
            message.setImagepath(c.getString(14));
            message.setPrepare1(c.getString(15));
            message.setPrepare2(c.getString(16));
            message.setPrepare3(c.getString(17));
            message.setCreationDate(c.getLong(18));
            message.setToFind(c.getString(19));
            message.setOssId(c.getString(20));
            message.setFileId(c.getString(21));
            message.setFileName(c.getString(22));
            message.setExtendField1(c.getString(23));

            message.setDisplayname(c.getString(24));
            message.setPicture(c.getString(25));
            // Inserting at index 0 reverses the newest-first cursor order. For example, with limit
            // 3 and rows C, B, A coming newest first, the list ends as [A, B, C].
            list.add(0, message);

            c.moveToNext(); // 移到下一行
        }
        c.close();
        return list;
    }


    public List<ChatMessage> getMessagesBefore(String sessionId, String messageId,int limit) {
        // Only rows strictly older than the creationDate of messageId qualify. If messageId is not
        // found, the subquery is NULL and no rows come back. This supports loading the page before
        // the oldest message already shown.
        String sql = "select chatmsg.*,membertable.displayname,membertable.picture "
                + "from chatmsg,membertable where sessionid = ? and chatmsg.chatfrom=membertable._id and chatmsg.creationDate< "
                + "( select  chatmsg.creationDate from chatmsg where _id= ? ) order by chattime DESC,creationDate DESC Limit "
                +String.valueOf(limit)
                +" Offset "
                +String.valueOf(0)
                +" ";
        String[] params = new String[] {sessionId,messageId};
        Cursor c = db.rawQuery(sql, 	params);
        ArrayList<ChatMessage> list = new ArrayList<ChatMessage>();
        c.moveToFirst();
        while (c.isAfterLast() == false) {
            ChatMessage message = new ChatMessage();
            message.setId(c.getString(0));
            message.setAccount(c.getString(1));
            message.setSessionid(c.getString(2));
            message.setType(c.getString(3));
            message.setChatfrom(c.getString(4));
            message.setMessage(c.getString(5));

            message.setMessagetype(c.getString(6));
            message.setPlatform(c.getString(7));
            message.setChattime(c.getString(8));
            message.setIsSend(c.getInt(9));
            message.setIsRead(c.getString(10));
            message.setMessageto(c.getString(11));
            message.setSoundurl(c.getString(12));
            message.setImageurl(c.getString(13));
            message.setImagepath(c.getString(14));
            message.setPrepare1(c.getString(15));
            message.setPrepare2(c.getString(16));
            message.setPrepare3(c.getString(17));
            message.setCreationDate(c.getLong(18));
            message.setToFind(c.getString(19));
            message.setOssId(c.getString(20));
            message.setFileId(c.getString(21));
            message.setFileName(c.getString(22));
            message.setExtendField1(c.getString(23));

            message.setDisplayname(c.getString(24));
            message.setPicture(c.getString(25));
            // Same reversal as getRecentMessages: the newest limit older messages are returned
            // oldest-first.
            list.add(0, message);

            c.moveToNext(); // 移到下一行
        }
        c.close();
        return list;
    }

    public List<ChatMessage> getMessagesByType(String sessionId,String messageType) {
        // No join here, so only the 24 chatmsg columns are read and displayname and picture stay
        // unset. Results are ordered by ascending creationDate.
        String sql = "select chatmsg .* from chatmsg where "
                +"chatmsg.sessionid = ? and chatmsg.messagetype = ? order by creationDate";
        String[] params = new String[] {sessionId,messageType};
        Cursor c = db.rawQuery(sql, 	params);

        ArrayList<ChatMessage> list = new ArrayList<ChatMessage>();
        c.moveToFirst();
        while (c.isAfterLast() == false) {
            ChatMessage message = new ChatMessage();
            message.setId(c.getString(0));
            message.setAccount(c.getString(1));
            message.setSessionid(c.getString(2));
            message.setType(c.getString(3));
            message.setChatfrom(c.getString(4));
            message.setMessage(c.getString(5));

            message.setMessagetype(c.getString(6));
            message.setPlatform(c.getString(7));
            message.setChattime(c.getString(8));
            message.setIsSend(c.getInt(9));
            message.setIsRead(c.getString(10));
            message.setMessageto(c.getString(11));
            message.setSoundurl(c.getString(12));
            message.setImageurl(c.getString(13));
            message.setImagepath(c.getString(14));
            message.setPrepare1(c.getString(15));
            message.setPrepare2(c.getString(16));
            message.setPrepare3(c.getString(17));
            message.setCreationDate(c.getLong(18));
            message.setToFind(c.getString(19));
            message.setOssId(c.getString(20));
            message.setFileId(c.getString(21));
            message.setFileName(c.getString(22));
            message.setExtendField1(c.getString(23));
            list.add(message);

            c.moveToNext(); // 移到下一行
        }
        c.close();
        return list;
    }


    public void updateSendStatus() {
        // Applies to every session: each row with isSend 0 becomes 3 if its messagetype is 'img',
        // 4 if it is 'file', and 2 for any other type.
        String sql = " update chatmsg set isSend ="
                + "case when messagetype = 'img' then 3 when messagetype = 'file' then 4 else 2 end where isSend = 0";
        db.execSQL(sql);
    }

    public void markReadBefore(String sessionId,long time) {
        // time is concatenated as a numeric literal and the bound is inclusive, so a message
        // created exactly at time is also marked read. Only rows still at 0 are touched.
        String sql = " update chatmsg set isRead =1 where sessionid = ?"
                +" and creationDate <= "
                + time
                + " and isRead =0 ";
        db.execSQL(sql, new Object[]{sessionId});
    }

    public void markReadByIds(List<String> idList) {

        // An empty list skips the update entirely, because an empty IN () list is never built.
        if(idList.size()!=0){
            StringBuffer idStr = new StringBuffer();

            for (int i = 0; i < idList.size(); i++) {
                if(i!=idList.size()-1){
                    // sqlEscapeString wraps each id in single quotes and doubles any quote inside
                    // it. For ids a and b the list becomes 'a','b'.
                    idStr.append(DatabaseUtils.sqlEscapeString(idList.get(i))+",");
                }else{
                    idStr.append(DatabaseUtils.sqlEscapeString(idList.get(i)));
                }
            }
            String sql = "update chatmsg set isRead= 1 where _id in ("+idStr.toString()
                    +") and isRead= 0";
            db.execSQL(sql);
        }
    }

    public void markReadBySessions(List<String> sessionIdList) {
        // The session ids are inlined through joinQuoted, and the update changes only rows that
        // are still unread.
        String sql = " update chatmsg set isRead =1 where sessionid in ("
                +joinQuoted(sessionIdList)+")  and isRead =0 ";
        db.execSQL(sql);
    }

    public void saveAll(List<ChatMessage> distinctMessages) {
        // replace into removes any row that conflicts on a unique key before inserting, so
        // re-saving a message with an existing key overwrites it instead of failing.
        String sql = "replace into chatmsg(account,chatfrom,_id,message,messagetype,platform,isRead,isSend,sessionid,type,chattime,messageto,soundurl,imageurl,imagepath,prepare1,prepare2,prepare3,creationDate,toFind,ossId,fileId,fileName,extendField1) "
                + "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        // The statement is compiled once and rebound for each message, which avoids parsing the
        // SQL again per row.
        SQLiteStatement statement = db.compileStatement(sql);
        db.beginTransaction();
        try {
        for(ChatMessage m:distinctMessages){
            // SQLiteStatement.bindString throws IllegalArgumentException on a null value, so every
            // bound getter must return non-null text.
            statement.bindString(1, m.getAccount());
            statement.bindString(2, m.getChatfrom());
            statement.bindString(3, m.getId());
            // staffNotice2 messages store message and fileName swapped
            if(m.getMessagetype().equals("staffNotice2")){
                statement.bindString(4, m.getFileName());
            }else{
                statement.bindString(4, m.getMessage());
            }
            statement.bindString(5, m.getMessagetype());
            statement.bindString(6, m.getPlatform());
            statement.bindString(7, m.getIsRead());
            // isSend is an int on the model but is bound as its decimal text, for example 2
            // becomes "2".
            statement.bindString(8, m.getIsSend()+"");
            statement.bindString(9, m.getSessionid());
            statement.bindString(10, m.getType());
            statement.bindString(11, m.getChattime());
            statement.bindString(12, m.getMessageto());
            statement.bindString(13, m.getSoundurl());
            statement.bindString(14, m.getImageurl());
            statement.bindString(15, m.getImagepath());
            statement.bindString(16, m.getPrepare1());
            statement.bindString(17, m.getPrepare2());
            statement.bindString(18, m.getPrepare3());
            statement.bindLong(19, m.getCreationDate());
            statement.bindString(20, m.getToFind());
            statement.bindString(21, m.getOssId());
            statement.bindString(22, m.getFileId());
            if(m.getMessagetype().equals("staffNotice2")){
                // The second half of the staffNotice2 swap: the message text goes into the
                // fileName column.
                statement.bindString(23, m.getMessage());
            }else{
                statement.bindString(23, m.getFileName());
            }

            statement.bindString(24, m.getExtendField1());
            // executeInsert returns -1 on failure; the loop stops there, but the transaction is
            // still marked successful, so the rows written before it are committed.
            if(statement.executeInsert()<0){
                break;
            }
        }
        // If any bind or insert throws before this point, endTransaction rolls back the whole
        // batch.
        db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // The statement is closed only after the transaction ends, and it is closed whether
            // the batch succeeded or not.
            statement.close();
        }


    }

    public void markAllReadInSession(String sessionId) {
        // Covers the whole session regardless of time; markReadBefore is the variant with an
        // inclusive creationDate cut-off.
        String sql = " update chatmsg set isRead =1 where sessionid=?"
                +" and isRead=0";

        db.execSQL(sql, new Object[]{sessionId});
    }


}

/*
 * Reads and writes grouptable through the per-user database from BaseDao. Rows are mapped to Group
 * by column position in fillGroup. Id lists arrive as comma-separated quoted ids, which parseIds
 * and placeholders turn into bound IN arguments. findAll, findAllMap and joinIds return the same
 * rows in different orders and shapes, and searchIds matches free text against several columns.
 * saveAll replaces groups in one transaction, which is rolled back if any row fails.
 */
package app.chat.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.resource.Group;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupDao extends BaseDao {
    public GroupDao(Context context){
        super(context);
    }

    public void updateCreator(String groupid,String creator){
        String sql = "update grouptable set creator=? where _id=?";
        // Arguments are bound, not spliced into the SQL. If no row has the id, the table is left
        // unchanged.
        db.execSQL(sql, new Object[]{creator, groupid});
    }

    public void deleteAll() {
        // Removes every group row, outside any transaction.
        db.execSQL("delete from grouptable");
    }

    private void fillGroup(Cursor cursor,Group g){
        // Positional mapping of select * columns, so it must follow grouptable's column order.
        // type and speakstate are read as ints, and all other columns are read as text.
        g.setAccount(cursor.getString(0));
        g.setAdmin(cursor.getString(1));
        g.setAdmin_count(cursor.getString(2));
        g.setCreate_date(cursor.getString(3));
        g.setCreator(cursor.getString(4));
        g.setGroupId(cursor.getString(5));
        g.setHeader_char(cursor.getString(6));
        g.setLast_update(cursor.getString(7));
        g.setMember(cursor.getString(8));
        g.setMember_count(cursor.getString(9));
        g.setNotify_message(cursor.getString(10));
        g.setSize(cursor.getString(11));
        g.setSort_char(cursor.getString(12));
        g.setTitle(cursor.getString(13));
        g.setPicture(cursor.getString(14));
        g.setPinyin(cursor.getString(15));
        g.setType(cursor.getInt(16));
        g.setSpeakState(cursor.getInt(17));
    }

    private static String[] parseIds(String ids) {
        // Wraps the text in brackets and parses a JSON string array, so "g1","g2" gives {g1, g2}.
        // fastjson errors propagate to the caller.
        List<String> list = JSON.parseArray("[" + ids + "]", String.class);
        return list.toArray(new String[0]);
    }

    /**
     * Builds count ? markers joined by commas; 2 gives ?,? and 0 gives an empty string.
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.toString();
    }

    public Boolean deleteByIds(String ids) {
        // Exceptions from parsing or from SQL give false. True means the delete ran, even if no
        // row matched.
        try {
            String[] args = parseIds(ids);
            String sql = "delete from grouptable where _id in (" + placeholders(args.length) +")";
            db.execSQL(sql, args);
        }catch (Exception ex){
            return false;
        }
        return true;
    }

    public ArrayList<Group> findAll() {
        // Sorts by type descending first, so higher type values come first, then by sort_char
        // within each type.
        Cursor cursor = db.rawQuery("select * from grouptable order by type desc ,sort_char", null);
        ArrayList<Group> groups = new ArrayList<Group>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Group g = new Group();
            fillGroup(cursor,g);
            groups.add(g);
            cursor.moveToNext();
        }
        cursor.close();
        return groups;
    }

    public ArrayList<String> searchIds(String key){
        String sql = "select _id from grouptable where title like ? or header_char like ? or sort_char like ? or pinyin like ?";
        // The key is wrapped in % and tested against four text columns. A row matching several
        // columns is still listed once, because the ORs share one where clause.
        String pattern = "%" + key + "%";
        Cursor cursor = db.rawQuery(sql,new String[]{pattern, pattern, pattern, pattern});
        ArrayList<String> ids=new ArrayList<String>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ids.add(cursor.getString(0));
            cursor.moveToNext();
        }
        cursor.close();
        return ids;
    }

    public Map<String,Group> findAllMap() {
        Cursor cursor = db.rawQuery("select * from grouptable order by sort_char", null);
        // Keyed by group id. A HashMap does not keep the sort_char order of the query.
        Map<String,Group> retMap=new HashMap<String, Group>();
        Group g;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            g = new Group();
            fillGroup(cursor, g);
            retMap.put(g.getGroupId(), g);
            cursor.moveToNext();
        }
        cursor.close();
        return retMap;
    }

    public Group findById(String groupId){
        String sql = "select * from grouptable where _id = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{groupId});
        // An absent id yields an empty Group, not null.
        Group group = new Group();
        if(cursor.moveToFirst()){
            fillGroup(cursor,group);
        }
        cursor.close();
        return group;
    }

    public List<Group> findByIds(String ids){
        String[] args = parseIds(ids);
        String sql = "select * from grouptable where _id in (" + placeholders(args.length) +") order by sort_char";
        List<Group> groups = new ArrayList<Group>();
        Cursor cursor = db.rawQuery(sql,args);
        // Starting from the cursor's before-first position, moveToNext visits every row, the same
        // as the moveToFirst loops elsewhere.
        while(cursor.moveToNext()){
            Group g = new Group();
            fillGroup(cursor,g);
            groups.add(g);
        }
        cursor.close();
        return groups;
    }

    public String joinIds(){
        Cursor cursor = db.rawQuery("select _id from grouptable order by sort_char", null);
        // Builds unquoted ids joined by commas in sort_char order, such as g1,g2. An empty table
        // gives "".
        String ret="";
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            if(ret.length()==0) {
                ret = ret + cursor.getString(0);
            }
            else {
                ret = ret + "," + cursor.getString(0);
            }
            cursor.moveToNext();
        }
        cursor.close();
        return ret;
    }

    public void updateTitle(String grouId,String title){
        String sql = "update grouptable set title=? where _id=?";
        db.execSQL(sql, new Object[]{title, grouId});
    }
    public void updateNotifyMessage(String grouId,String notify_message){
        String sql = "update grouptable set notify_message=? where _id=?";
        db.execSQL(sql, new Object[]{notify_message, grouId});
    }
    public void updateSpeakState(String grouId,int speakState){
        // speakstate is written as an int through ContentValues, matching the getInt read in
        // fillGroup.
        final ContentValues cv;
        cv = new ContentValues();
        cv.put("speakstate", speakState);
        db.update("grouptable", cv, "_id=?", new String[] { grouId });
    }

    public Boolean saveAll(ArrayList<Group> groupArray)
    {
        try {
            // The statement is compiled before beginTransaction, so a compile failure reaches the
            // outer catch and returns false without opening a transaction.
            final SQLiteStatement stat = db.compileStatement("replace into grouptable(account,admin,admin_count,create_date,creator,_id,header_char,last_update,member,member_count,notify_message,size,sort_char,picture,title,pinyin,type,speakstate) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
            db.beginTransaction();
            try {
            for (Group g : groupArray) {
                // bindString throws on a null getter value. The inner finally rolls back, and the
                // outer catch then returns false.
                stat.bindString(1, g.getAccount());
                stat.bindString(2, g.getAdmin());
                stat.bindString(3, g.getAdmin_count());
                stat.bindString(4, g.getCreate_date());
                stat.bindString(5, g.getCreator());
                stat.bindString(6, g.getGroupId());
                stat.bindString(7, g.getHeader_char());
                stat.bindString(8, g.getLast_update());
                stat.bindString(9, g.getMember());
                stat.bindString(10, g.getMember_count());
                stat.bindString(11, g.getNotify_message());
                stat.bindString(12, g.getSize());
                stat.bindString(13, g.getSort_char());
                stat.bindString(14, g.getPicture());
                stat.bindString(15, g.getTitle());
                stat.bindString(16, g.getPinyin());
                stat.bindString(17, g.getType()+"");
                stat.bindString(18, g.getSpeakState()+"");

                // A negative result means the insert failed. Returning from inside the try skips
                // setTransactionSuccessful, so endTransaction rolls back the rows already written.
                long result=stat.executeInsert();
                if(result<0)
                {
                    return false;
                }
            }
            db.setTransactionSuccessful();
            } finally {
                // Runs on every path, including the early return, so the transaction is always
                // ended and the compiled statement always closed.
                db.endTransaction();
                stat.close();
            }
        }
        catch (Exception ex){
            return false;
        }
        return true;
    }
}

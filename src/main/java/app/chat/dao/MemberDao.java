/*
 * Stores and reads member rows in the SQLite table membertable through the db handle inherited
 * from BaseDao. saveMembers upserts a batch in one transaction, and the update methods taking a
 * userId change one column for one _id. Each query returning Member objects selects whole rows and
 * maps them by column position in fillMember. Most queries keep only rows whose enable text is
 * "true", drop ids containing "helper" or "yunying", and sort by sort_char. The level flag takes
 * two calls: resetLevels sets it to 0 on every row, then updateLevel sets 1 on chosen ids for the
 * getLevelOne queries.
 */
package app.chat.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.Member;
import com.telbetia.android.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MemberDao extends BaseDao {

    public MemberDao(Context context) {
        super(context);
    }

    // Maps a membertable row by column position; disabled members get a "former employee" suffix
    private void fillMember(Member member, Cursor cursor) {
        // Positions 0 to 24 follow the table's declared column order, not the column list in the
        // replace statement of saveMembers. Adding or reordering table columns shifts every index
        // here.
        member.setUserid(cursor.getString(0));
        member.setName(cursor.getString(1));
        member.setMobile(cursor.getString(2));
        member.setLast_update(cursor.getString(3));
        // saveMembers stores the role list as getRolelist().toString() text, and parseStringList
        // turns such text back into a list.
        member.setRolelist(CommonUtils.parseStringList(cursor.getString(4)));
        member.setExten(cursor.getString(5));
        member.setEnable(cursor.getString(6));
        member.setEmail(cursor.getString(7));
        member.setDisplayname(cursor.getString(8));
        member.setCreateDate(cursor.getString(9));
        member.setAccount(cursor.getString(10));
        member.setSort_char(cursor.getString(11));
        member.setHeader_char(cursor.getString(12));
        member.setLocalexten(cursor.getString(13));
        member.setSignature(cursor.getString(14));
        member.setTitle(cursor.getString(15));
        member.setState(cursor.getString(16));
        member.setPicture(cursor.getString(17));
        member.setUversion(cursor.getString(18));
        member.setPinyin(cursor.getString(19));
        member.setLine_state(cursor.getString(20));
        member.setLevel(cursor.getInt(21));
        member.setRange(cursor.getInt(22));
        member.setPath(cursor.getString(23));
        member.setExtendFields(cursor.getString(24));

        // Only the exact text "false" adds the suffix; null or any other value leaves the name as
        // is. For displayname "Li" the result is "Li(" plus the former_employee_1 string plus ")".
        // The suffix lives only in the object, so passing it back to saveMembers would write the
        // suffixed name to the row.
        if ("false".equals(member.getEnable())) {
            String displayName = member.getDisplayname() + "("
                    + CommonUtils.getContext().getResources().getString(R.string.former_employee_1) + ")";
            member.setDisplayname(displayName);
        }
    }

    /**
     * Writes the members with one compiled replace statement inside a single transaction and
     * returns true only when all rows were written. An empty list commits nothing and returns
     * true. A row that clashes on a unique key is replaced instead of failing.
     */
    public Boolean saveMembers(ArrayList<Member> members) {
        SQLiteStatement statement = null;
        boolean inTransaction = false;
        try {
            statement = this.db
                    .compileStatement("replace into membertable(account,create_date,displayname,email,enable,exten,header_char,isadmin,last_update,localexten,mobile,name,signature,sort_char,state,title,_id,uversion,picture,pinyin,line_state,level,range,path,extend_field)values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
            this.db.beginTransaction();
            inTransaction = true;
            Iterator<Member> i = members.iterator();
            while (i.hasNext()){
                Member pm = i.next();
                // All 25 slots are bound again for every member, so no value carries over from the
                // previous row. bindString refuses null, so any null getter value throws
                // IllegalArgumentException, which is not caught here. The finally block still ends
                // the transaction without success, rolling back the batch.
                statement.bindString(1, pm.getAccount());
                statement.bindString(2, pm.getCreateDate());
                statement.bindString(3, pm.getDisplayname());
                statement.bindString(4, pm.getEmail());
                statement.bindString(5, pm.getEnable());
                statement.bindString(6, pm.getExten());
                statement.bindString(7, pm.getHeader_char());
                statement.bindString(8, pm.getRolelist().toString());
                statement.bindString(9, pm.getLast_update());
                statement.bindString(10, pm.getLocalexten());
                statement.bindString(11, pm.getMobile());
                statement.bindString(12, pm.getName());
                statement.bindString(13, pm.getSignature());
                statement.bindString(14, pm.getSort_char());
                statement.bindString(15, pm.getState());
                statement.bindString(16, pm.getTitle());
                statement.bindString(17, pm.getUserid());
                statement.bindString(18, pm.getUversion());
                statement.bindString(19, pm.getPicture());
                statement.bindString(20, pm.getPinyin());
                statement.bindString(21, pm.getLine_state());
                // level and range are bound as their decimal text, so level 1 becomes "1".
                statement.bindString(22, pm.getLevel()+"");
                statement.bindString(23, pm.getRange()+"");
                statement.bindString(24, pm.getPath());
                statement.bindString(25, pm.getExtendFields());

                long l = statement.executeInsert();
                // executeInsert returns -1 on failure. Returning here skips
                // setTransactionSuccessful, so endTransaction in finally rolls back the rows
                // already written in this batch.
                if (l < 0L) {
                    return Boolean.valueOf(false);
                }
            }

            this.db.setTransactionSuccessful();
            return Boolean.valueOf(true);
        } catch (SQLException e) {
            // After logging, the finally block runs and control falls through to return false,
            // with the transaction rolled back.
            Log.e("MemberDao", "saveMembers failed", e);
        } finally {
            // endTransaction commits only if setTransactionSuccessful ran. The flag stops it being
            // called when beginTransaction was never reached.
            if (inTransaction) {
                this.db.endTransaction();
            }
            if (statement != null) {
                statement.close();
            }
        }
        return Boolean.valueOf(false);
    }

    /**
     * Like the other single-column updates taking a userId, the values are bound as arguments, and
     * an _id with no row changes nothing.
     */
    public void updateLineState(String userId, String lineState) {
        String sql = "update membertable set line_state=? where _id=?";
        this.db.execSQL(sql, new Object[]{lineState, userId});
    }

    public void updateEmail(String userId, String email) {
        String sql = "update membertable set email=? where _id=?";
        this.db.execSQL(sql, new Object[]{email, userId});
    }

    /**
     * Sets level to 1 for the listed ids only and leaves other rows alone, so call resetLevels
     * first when the marked set must be exactly these ids. The text from joinQuoted(ids) is placed
     * inside in(...) directly.
     */
    public void updateLevel(List<String> ids) {
        String sql = " update membertable set level = 1 where _id in(" + joinQuoted(ids) + ")";
        this.db.execSQL(sql);
    }

    public void updateMobile(String userId, String mobile) {
        Log.i("Meet", mobile);
        String sql = "update membertable set mobile=? where _id=?";
        this.db.execSQL(sql, new Object[]{mobile, userId});
    }

    public void updatePicture(String userId, String picture) {
        String sql = "update membertable set picture=? where _id=?";
        this.db.execSQL(sql, new Object[]{picture, userId});
    }

    public void updateTitle(String userId, String title) {
        String sql = "update membertable set title=? where _id=?";
        this.db.execSQL(sql, new Object[]{title, userId});
    }

    public void updateSignature(String userId, String signature) {
        String sql = "update membertable set signature=? where _id=?";
        this.db.execSQL(sql, new Object[]{signature, userId});
    }

    /**
     * Removes every row, disabled and helper rows included.
     */
    public void deleteAll() {
        this.db.execSQL("delete from membertable");
    }

    /**
     * Returns every _id, disabled and helper/yunying rows included, ordered by sort_char. An empty
     * table gives an empty list because moveToFirst on no rows leaves the cursor after the last
     * row.
     */
    public List<String> getAllIds() {
        Cursor cursor = this.db.rawQuery("select _id from membertable order by sort_char", null);
        ArrayList<String> list = new ArrayList<String>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            list.add(cursor.getString(0));
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    /**
     * Any exception during the query or mapping yields an empty list instead of propagating.
     */
    public ArrayList<Member> getEnabledMembersIn(List<String> ids) {
        String joined = joinQuoted(ids);
        try {
            String sql = "select * from membertable where _id in (" + joined + ") and enable=\"true\" order by sort_char";
            Cursor cursor = this.db.rawQuery(sql, null);
            ArrayList<Member> members = new ArrayList<Member>();
            for (cursor.moveToFirst(); !cursor.isAfterLast();
                 cursor.moveToNext()) {
                Member pm = new Member();
                fillMember(pm, cursor);
                members.add(pm);

            }

            cursor.close();

            return members;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<Member>();
        }
    }


    /**
     * The single ? binds ecid as one value, so not in (?) excludes just that one _id; a
     * comma-separated ecid is compared as one whole string. Exceptions are swallowed, and whatever
     * was collected so far is returned.
     */
    public ArrayList<Member> getEnabledMembersExcluding(String ecid) {
        ArrayList<Member> result = new ArrayList<Member>();
        try {
            String s = "select * from membertable where enable=\"true\" and _id not in (?) and _id not like '%helper%' and _id not like '%yunying%' order by sort_char";
            Cursor cc = this.db.rawQuery(s, new String[]{ecid});
            for (cc.moveToFirst(); !cc.isAfterLast();
                 cc.moveToNext()) {
                Member pm = new Member();
                this.fillMember(pm, cc);
                result.add(pm);
            }
            cc.close();
        } catch (Exception e) {
        }
        return result;
    }

    public ArrayList<Member> getEnabledVisibleMembers() {
        Cursor cursor = this.db.rawQuery("select * from membertable where enable=\"true\" and _id not like '%helper%' and _id not like '%yunying%' order by sort_char", null);
        ArrayList<Member> list = new ArrayList<Member>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Member member = new Member();
            fillMember(member, cursor);
            list.add(member);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    /**
     * count(*) yields one row holding the number of enabled rows whose _id contains neither
     * "helper" nor "yunying", the same rows getEnabledVisibleMembers returns.
     */
    public int countVisibleMembers() {
        Cursor cursor = this.db
                .rawQuery(
                        " select count(*) from membertable where _id not like '%helper%' and _id not like '%yunying%' and enable =\"true\"",
                        null);
        cursor.moveToFirst();
        int i = 0;
        if (!cursor.isAfterLast()) {
            i = cursor.getInt(0);
        }
        cursor.close();
        return i;
    }

    /**
     * Same filter as getEnabledVisibleMembers, but disabled members are included, and their
     * display names get the suffix from fillMember.
     */
    public ArrayList<Member> getVisibleMembers() {
        Cursor cursor = db.rawQuery("select * from membertable where _id not like '%helper%' and _id not like '%yunying%' order by sort_char", null);
        ArrayList<Member> list = new ArrayList<Member>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Member member = new Member();
            fillMember(member, cursor);
            list.add(member);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    /**
     * Like getEnabledMembersExcluding without the enable filter.
     */
    public ArrayList<Member> getMembersExcluding(String ecid) {
        ArrayList<Member> result = new ArrayList<Member>();
        try {
            String s = "select * from membertable where _id not in (?) and _id not like '%helper%' and _id not like '%yunying%' order by sort_char";
            Cursor cc = this.db.rawQuery(s, new String[]{ecid});
            for (cc.moveToFirst(); !cc.isAfterLast();
                 cc.moveToNext()) {
                Member pm = new Member();
                this.fillMember(pm, cc);
                result.add(pm);
            }
            cc.close();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Never returns null. When no enabled row has this _id, the result is a fresh Member with no
     * fields set, so callers must test its fields, not the reference.
     */
    public Member getMemberById(String userId) {
        String[] args = {userId};
        Cursor cursor = this.db.rawQuery("select * from membertable where _id = ? and enable=\"true\"",
                args);
        Member member = new Member();
        if (cursor.moveToFirst()) {
            fillMember(member, cursor);
        }
        cursor.close();
        return member;
    }

    /**
     * Unlike getMemberById, disabled rows match too. If several rows share the _id, the first by
     * sort_char is used.
     */
    public Member getMemberOrderedById(String userId) {
        String[] args = {userId};
        Cursor cursor = this.db.rawQuery("select * from membertable where _id = ? order by sort_char",
                args);
        Member member = new Member();
        if (cursor.moveToFirst()) {
            fillMember(member, cursor);
        }
        cursor.close();
        return member;
    }

    /**
     * Rows come back in sort_char order, not in the order of ids. Ids with no row are simply
     * absent, and disabled members are included.
     */
    public List<Member> getMembersIn(List<String> ids) {
        String joined = joinQuoted(ids);
        String sql = "select * from membertable where _id in (" + joined + ") order by sort_char";
        Cursor cursor = this.db.rawQuery(sql, null);
        ArrayList<Member> list = new ArrayList<Member>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Member member = new Member();
            fillMember(member, cursor);
            list.add(member);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    /**
     * Returns null, not an empty list, when the query throws, unlike getEnabledMembersIn, so
     * callers must check for null.
     */
    public List<Member> getEnabledMembersNotIn(List<String> ids) {
        String joined = joinQuoted(ids);
        try {
            String sql = "select * from membertable where _id not in (" + joined + ") and _id not like '%helper%' and _id not like '%yunying%' and enable=\"true\" order by sort_char";
            Cursor cursor = this.db.rawQuery(sql, null);
            ArrayList<Member> list = new ArrayList<Member>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Member member = new Member();
                fillMember(member, cursor);
                list.add(member);
                cursor.moveToNext();
            }
            cursor.close();
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same as getEnabledMembersNotIn without the enable filter, and it also returns null on any
     * exception.
     */
    public List<Member> getMembersNotIn(List<String> ids) {
        String joined = joinQuoted(ids);
        try {
            String sql = "select * from membertable where _id not in (" + joined + ") and _id not like '%helper%' and _id not like '%yunying%' order by sort_char";
            Cursor cursor = this.db.rawQuery(sql, null);
            ArrayList<Member> list = new ArrayList<Member>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Member pm = new Member();
                fillMember(pm, cursor);
                list.add(pm);
                cursor.moveToNext();
            }
            cursor.close();
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Includes helper and yunying ids, unlike getEnabledVisibleMembers.
     */
    public List<Member> getEnabledMembers() {
        Cursor cc = this.db.rawQuery("select * from membertable where enable=\"true\" order by sort_char", null);
        ArrayList<Member> result = new ArrayList<Member>();
        for (cc.moveToFirst(); !cc.isAfterLast();
             cc.moveToNext()) {
            Member pm = new Member();
            pm.setUserid(cc.getString(0));
            this.fillMember(pm, cc);
            result.add(pm);
        }
        cc.close();
        return result;
    }

    /**
     * Filters isadmin with like '%flag%', a substring match on the stored text. Flag 1 matches any
     * isadmin text containing the digit 1, including text holding 12.
     */
    public List<Member> getMembersByAdminFlag(int adminFlag) {

        String sql = " select * from membertable where isadmin like '%" + adminFlag + "%' and enable=\"true\" order by sort_char";
        Cursor cc = this.db.rawQuery(sql, null);
        ArrayList<Member> result = new ArrayList<Member>();
        for (cc.moveToFirst(); !cc.isAfterLast();
             cc.moveToNext()) {
            Member pm = new Member();
            this.fillMember(pm, cc);
            result.add(pm);
        }
        cc.close();
        return result;
    }

    /**
     * Same substring match as getMembersByAdminFlag, plus the helper/yunying exclusion.
     */
    public List<Member> getVisibleMembersByAdminFlag(int adminFlag) {
        String sql = " select * from membertable where isadmin like '%" + adminFlag + "%' and _id not like '%helper%' and _id not like '%yunying%' and enable =\"true\" order by sort_char";
        ArrayList<Member> result = new ArrayList<Member>();
        Cursor cc = this.db.rawQuery(sql, null);
        for (cc.moveToFirst(); !cc.isAfterLast();
             cc.moveToNext()) {
            Member pm = new Member();
            this.fillMember(pm, cc);
            result.add(pm);
        }
        cc.close();
        return result;
    }

    /**
     * Reads displayname directly rather than through fillMember, so disabled members here get no
     * former-employee suffix. The names follow sort_char order, not the order of ids, and ids with
     * no row add nothing.
     */
    public List<String> getDisplayNames(List<String> ids) {
        String joined = joinQuoted(ids);
        String sql = "select displayname from membertable where _id in (" + joined + ")   order by sort_char";
        Cursor cc = this.db.rawQuery(sql, null);
        List<String> result = new ArrayList<String>();
        for (cc.moveToFirst(); !cc.isAfterLast();
             cc.moveToNext()) {
            result.add(cc.getString(0));
        }
        cc.close();
        return result;
    }
    /**
     * Enabled-only variant, so every name returned belongs to an enabled row and carries no
     * suffix.
     */
    public List<String> getEnabledDisplayNames(List<String> ids) {
        String joined = joinQuoted(ids);
        String sql = "select displayname from membertable where _id in (" + joined + ")  and enable=\"true\" order by sort_char";
        Cursor cc = this.db.rawQuery(sql, null);
        List<String> result = new ArrayList<String>();
        for (cc.moveToFirst(); !cc.isAfterLast();
             cc.moveToNext()) {
            result.add(cc.getString(0));
        }
        cc.close();
        return result;
    }

    /**
     * Picks the enabled rows that the visible queries drop, those whose _id contains "helper" or
     * "yunying". With no order by clause, the row order is left to SQLite.
     */
    public List<String> getSpecialIds() {
        Cursor cc = this.db.rawQuery(
                " select _id from membertable where (_id like '%helper%' or _id like '%yunying%') and enable=\"true\" ",
                null);
        List<String> result = new ArrayList<String>();
        for (cc.moveToFirst(); !cc.isAfterLast();
             cc.moveToNext()) {
            result.add(cc.getString(0));
        }
        cc.close();
        return result;
    }

    /**
     * The ids of the same rows getEnabledVisibleMembers returns, in sort_char order.
     */
    public List<String> getEnabledIds() {
        Cursor cursor = this.db
                .rawQuery(
                        "select _id from membertable where enable=\"true\" and _id not like '%helper%' and _id not like '%yunying%' order by sort_char",
                        null);
        List<String> list = new ArrayList<String>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            list.add(cursor.getString(0));
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    /**
     * Clears the level flag on every row, disabled ones included, before updateLevel marks the new
     * ones.
     */
    public void resetLevels() {
        String sql = " update membertable set level = 0 ";
        this.db.execSQL(sql);
    }

    public List<Member> getLevelOneMembers() {

        ArrayList<Member> list = new ArrayList<Member>();
        String sql = " select * from membertable where level = 1 and enable =\"true\" order by sort_char";
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Member member = new Member();
            fillMember(member, cursor);
            list.add(member);
            cursor.moveToNext();
        }
        cursor.close();

        return list;
    }

    /**
     * Orders by header_char while getLevelOneMembers orders by sort_char, so the two lists need
     * not line up index by index.
     */
    public List<String> getLevelOneIds() {

        ArrayList<String> list = new ArrayList<String>();
        String sql = " select _id from membertable where level = 1 and enable =\"true\" order by header_char";
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String id = cursor.getString(0);
            list.add(id);
            cursor.moveToNext();
        }
        cursor.close();

        return list;
    }

    /**
     * Selects the same enabled rows with range 1 as getRangeMembers, returning only their ids.
     */
    public List<String> getRangeIds() {

        ArrayList<String> list = new ArrayList<String>();
        String sql = " select _id from membertable where range = 1 and enable =\"true\" order by sort_char";
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String id = cursor.getString(0);
            list.add(id);
            cursor.moveToNext();
        }
        cursor.close();

        return list;
    }

    public List<Member> getRangeMembers() {

        ArrayList<Member> list = new ArrayList<Member>();
        String sql = " select * from membertable where range = 1 and enable =\"true\" order by sort_char";
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Member member = new Member();
            fillMember(member, cursor);
            list.add(member);
            cursor.moveToNext();
        }
        cursor.close();

        return list;
    }

    /**
     * No enable filter, so disabled members in ids are returned with the suffix.
     * getRangeMembersInEnabled adds that filter.
     */
    public List<Member> getRangeMembersIn(List<String> ids) {
        String sql = " select * from membertable where _id in (" + joinQuoted(ids) + ") and range = 1 order by sort_char";

        ArrayList<Member> list = new ArrayList<Member>();
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Member member = new Member();
            fillMember(member, cursor);
            list.add(member);
            cursor.moveToNext();
        }
        cursor.close();

        return list;
    }

    public List<Member> getRangeMembersInEnabled(List<String> ids) {
        String sql = " select * from membertable where _id in (" + joinQuoted(ids) + ") and range = 1 and enable =\"true\" order by sort_char";

        ArrayList<Member> list = new ArrayList<Member>();
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Member member = new Member();
            fillMember(member, cursor);
            list.add(member);
            cursor.moveToNext();
        }
        cursor.close();

        return list;
    }
}

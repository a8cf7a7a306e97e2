/*
 * Reads and writes departmenttable rows, whose members and subdepartments columns hold JSON arrays
 * of id strings. Queries map rows to Department by column position through fillDepartment, and the
 * single-row finders return an empty Department rather than null when nothing matches.
 * countMembers walks the subdepartment tree recursively, and loadContents builds a
 * ContactSelection from a department's child departments and enabled members. Id lists arrive as
 * comma-separated quoted ids, which parseIds and placeholders turn into bound IN arguments.
 * saveAll replaces many rows inside one transaction.
 */
package app.chat.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteStatement;

import adapter.ContactSelection;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.resource.Department;
import com.telbetia.android.resource.Member;
import com.telbetia.android.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class DepartmentDao extends BaseDao {
    public DepartmentDao(Context context){
        super(context);
    }

    /**
     * scan tree,and calculate count of members
     *
     * @param membersId   未处理成员id
     * @param departments 未遍历的当前节点需要下挂的部门id
     */
    private int countMemberTree(List<String> membersId, List<String> departments) {
        // Counts enabled members among the direct ids through MemberDao, then adds the recursive
        // count for each listed subdepartment, read by _id from departmenttable. A member listed
        // in two departments is counted once for each.
        MemberDao memberDao = new MemberDao(CommonUtils.getContext());
        int count = memberDao.getEnabledMembersIn(membersId).size();
        for (String department : departments) {
            String sql = " select members,subdepartments from departmenttable where _id = ?";
            Cursor cursor = db.rawQuery(sql, new String[]{department});
            // If no row has this id, moveToFirst leaves the cursor past the end, so the loop adds
            // nothing for that department.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                List<String> members = JSON.parseArray(cursor.getString(0), String.class);
                List<String> subDepartments = JSON.parseArray(cursor.getString(1), String.class);
                count += countMemberTree(members, subDepartments);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return count;
    }

    private static String[] parseIds(String ids) {
        // Wraps the comma-separated text in brackets and parses it as a JSON string array, so
        // "d1","d2" gives {d1, d2}. Parse errors from fastjson propagate to the caller.
        List<String> list = JSON.parseArray("[" + ids + "]", String.class);
        return list.toArray(new String[0]);
    }

    /**
     * Builds count comma-separated ? markers for an IN list; 3 gives ?,?,? and 0 gives an empty
     * string.
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.toString();
    }

    public Boolean deleteByIds(String ids) {
        // Any parse or SQL exception becomes false. True means the delete ran, even if no row
        // matched.
        try {
            String[] args = parseIds(ids);
            String sql = "delete from departmenttable where _id in (" + placeholders(args.length) + ")";
            db.execSQL(sql, args);
        }catch (Exception ex){
            return false;
        }
        return true;
    }

    /**
     * 填充数据
     */
    private void fillDepartment(Cursor cursor, Department department) {
        // Reads by column position, so it depends on the column order that select * returns for
        // departmenttable. Positions 9, 10 and 12 are not read.
        department.setAccount(cursor.getString(0));
        department.setAdmins(cursor.getString(1));
        department.setCreate_date(cursor.getString(2));
        department.setCreate_user(cursor.getString(3));
        department.setDescription(cursor.getString(4));
        department.set_id(cursor.getString(5));
        department.setLastupdate(cursor.getString(6));
        department.setMembers(cursor.getString(7));
        department.setName(cursor.getString(8));
        department.setUpdate_user(cursor.getString(11));
        department.setRoot(cursor.getString(13));
        department.setSubdepartments(cursor.getString(14));
        department.setHeader_char(cursor.getString(15));
        department.setSort_char(cursor.getString(16));
        department.setPinyin(cursor.getString(17));
        department.setLeader(cursor.getString(18));
        department.setIsAutoCreate(cursor.getString(19));
        department.setSpeakState(cursor.getInt(20));
        department.setsNo(cursor.getInt(21));
    }

    public List<Department> findByLeader(String userid){
        // saveAll stores leader as JSON text, so the id is matched anywhere inside that text, and
        // every matching row is returned.
        String sql = " select * from departmenttable where leader like ? ";
        Cursor cursor = db.rawQuery(sql, new String[]{"%" + userid + "%"});
        List<Department> departments = new ArrayList<Department>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Department department = new Department();
            fillDepartment(cursor, department);
            departments.add(department);
            cursor.moveToNext();
        }
        cursor.close();
        return departments;
    }

    /**
     * 根据成员ID获取下挂的部门
     *
     * @param id memberId
     */
    public Department findByMember(String id) {
        // Matches the quoted id in the members JSON text. Only the first matching row is used. With
        // no match, an empty Department is returned, never null.
        String sql = "select * from departmenttable where members like ?";
        Cursor cursor = db.rawQuery(sql, new String[]{"%\"" + id + "\"%"});
        Department department = new Department();
        if (cursor.moveToFirst())
            fillDepartment(cursor, department);
        cursor.close();
        return department;
    }

    /**
     * 根据子部门获取上级部门
     *
     * @param id depId
     */
    public Department findBySubdepartment(String id) {
        // Like findByMember, this searches for the quoted id inside the subdepartments JSON text,
        // so "d1" matches an element d1 but not d10. Only the first matching row is used, and no
        // match gives an empty Department.
        String sql = " select *  from departmenttable where subdepartments like ? ";
        Cursor cursor = db.rawQuery(sql, new String[]{"%\"" + id + "\"%"});
        Department department = new Department();
        if (cursor.moveToFirst())
            fillDepartment(cursor, department);
        cursor.close();
        return department;
    }

    /**
     * 统计部门下的成员数
     */
    public int countMembers(Department department) {
        // Parses the department's JSON id arrays and passes them to countMemberTree. With members
        // ["m1"] and subdepartments ["d2"], the result counts m1 if enabled, plus everything under
        // d2.
        List<String> members = JSON.parseArray(department.getMembers(), String.class);
        List<String> subDepartments = JSON.parseArray(department.getSubdepartments(), String.class);
        return countMemberTree(members, subDepartments);
    }

    /**
     * load the subDepartments and enabled members of a department
     */
    public ContactSelection loadContents(String depId) {
        try {
            // Any exception anywhere below, including a null members or subdepartments field,
            // discards partial results and returns a ContactSelection built with 4 instead of 3.
            ContactSelection contactSelection = new ContactSelection(3);
            Department department = findById(depId);
            String subids = "";
            // Strips the outer brackets of the JSON array text, so ["d1","d2"] becomes "d1","d2",
            // which parseIds wraps again. A length of 2 or less means [] or shorter, so no query
            // runs.
            if (department.getSubdepartments().length() > 2) {
                subids = department.getSubdepartments().substring(1, department.getSubdepartments().length() - 1);
            }
            if (!subids.isEmpty()) {
                String[] args = parseIds(subids);
                // Child departments come back sorted by sno, then create_date. Ids with no row are
                // simply absent.
                String sql = "select * from departmenttable where _id in (" + placeholders(args.length) + ") order by sno, create_date ASC";
                Cursor cursor = db.rawQuery(sql, args);
                List<Department> deps = new ArrayList<Department>();
                List<String> headchar = new ArrayList<>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Uses the same positional mapping as fillDepartment, written out inline.
                    Department de = new Department();
                    de.setAccount(cursor.getString(0));
                    de.setAdmins(cursor.getString(1));
                    de.setCreate_date(cursor.getString(2));
                    de.setCreate_user(cursor.getString(3));
                    de.setDescription(cursor.getString(4));
                    de.set_id(cursor.getString(5));
                    de.setLastupdate(cursor.getString(6));
                    de.setMembers(cursor.getString(7));
                    de.setName(cursor.getString(8));
                    de.setUpdate_user(cursor.getString(11));
                    de.setRoot(cursor.getString(13));
                    de.setSubdepartments(cursor.getString(14));
                    de.setHeader_char(cursor.getString(15));
                    de.setSort_char(cursor.getString(16));
                    de.setPinyin(cursor.getString(17));
                    de.setLeader(cursor.getString(18));
                    de.setIsAutoCreate(cursor.getString(19));
                    de.setSpeakState(cursor.getInt(20));
                    de.setsNo(cursor.getInt(21));
                    deps.add(de);
                    headchar.add(cursor.getString(8));
                    cursor.moveToNext();
                }
                contactSelection.getDepartments().addAll(deps);
                cursor.close();
            }
            // Reset before reuse for the member list, so an empty members array cannot fall
            // through with the department ids left over from above.
            subids = "";
            if (department.getMembers().length() > 2) {
                subids = department.getMembers().substring(1, department.getMembers().length() - 1);
            }
            if (!subids.isEmpty()) {
                String[] args = parseIds(subids);
                // Keeps only members whose enable column holds the text true, sorted by sort_char.
                String sql = "select * from membertable where _id in (" + placeholders(args.length) + ") and enable=\"true\" order by sort_char";
                Cursor cursor = db.rawQuery(sql, args);
                List<Member> mems = new ArrayList<Member>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Member me = new Member();
                    // Member columns are read by position from membertable, so this mapping
                    // follows that table's column order. The rolelist text is converted by
                    // CommonUtils.parseStringList.
                    me.setUserid(cursor.getString(0));
                    me.setName(cursor.getString(1));
                    me.setMobile(cursor.getString(2));
                    me.setLast_update(cursor.getString(3));
                    me.setRolelist(CommonUtils.parseStringList(cursor.getString(4)));
                    me.setExten(cursor.getString(5));
                    me.setEnable(cursor.getString(6));
                    me.setEmail(cursor.getString(7));
                    me.setDisplayname(cursor.getString(8));
                    me.setCreateDate(cursor.getString(9));
                    me.setAccount(cursor.getString(10));
                    me.setSort_char(cursor.getString(11));
                    me.setHeader_char(cursor.getString(12));
                    me.setLocalexten(cursor.getString(13));
                    me.setSignature(cursor.getString(14));
                    me.setTitle(cursor.getString(15));
                    me.setState(cursor.getString(16));
                    me.setPicture(cursor.getString(17));
                    me.setUversion(cursor.getString(18));
                    me.setPinyin(cursor.getString(19));
                    me.setLine_state(cursor.getString(20));
                    me.setLevel(cursor.getInt(21));
                    me.setRange(cursor.getInt(22));
                    me.setPath(cursor.getString(23));
                    mems.add(me);
                    cursor.moveToNext();
                }
                contactSelection.getMembers().addAll(mems);
                cursor.close();
            }
            return contactSelection;
        } catch (Exception ex) {
            return new ContactSelection(4);
        }
    }

    public ArrayList<Department> findAll() {
        // Orders by sno, then by create_date ascending. findByIds and findRoots use the same
        // order.
        String sql = "select * from departmenttable order by sno,create_date ASC";
        Cursor cursor = db.rawQuery(sql, null);
        ArrayList<Department> deps = new ArrayList<Department>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Department de = new Department();
            fillDepartment(cursor, de);
            deps.add(de);
            cursor.moveToNext();
        }
        cursor.close();
        return deps;
    }

    public Department findByCreator(String creator) {
        // Exact match on create_user. Only the first row is used, and an empty Department is
        // returned when none matches.
        String sql = " select * from departmenttable where create_user = ? ";
        Cursor cursor = db.rawQuery(sql, new String[]{creator});
        Department d = new Department();
        if (cursor.moveToFirst())
            fillDepartment(cursor, d);
        cursor.close();
        return d;
    }

    public Department findById(String id) {
        // Returns an empty Department, not null, when the id is absent, so callers must check its
        // fields.
        String sql = "select * from departmenttable where _id = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{id});
        Department de = new Department();
        if (cursor.moveToFirst()) {
            fillDepartment(cursor, de);
        }
        cursor.close();
        return de;
    }

    public List<Department> findByIds(String ids) {
        // Takes quoted comma-separated ids as parseIds reads them. Ids with no row are skipped,
        // and the result follows sno, create_date order rather than input order.
        String[] args = parseIds(ids);
        String sql = "select * from departmenttable where _id in (" + placeholders(args.length) + ") order by sno,create_date ASC";
        Cursor cursor = db.rawQuery(sql, args);
        List<Department> deps = new ArrayList<Department>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Department de = new Department();
            fillDepartment(cursor, de);
            deps.add(de);
            cursor.moveToNext();
        }
        cursor.close();
        return deps;
    }

    public ArrayList<Department> findRoots() {
        // root is compared with the text true, so only rows stored with that exact value count as
        // roots.
        Cursor cursor = db.rawQuery("select * from departmenttable where root = \"true\" order by sno,create_date ASC", null);
        ArrayList<Department> deps = new ArrayList<Department>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Department de = new Department();
            fillDepartment(cursor, de);
            deps.add(de);
            cursor.moveToNext();
        }
        cursor.close();
        return deps;
    }

    public void updateSpeakState(String groupid, int speakstate) {
        final ContentValues cv;
        cv = new ContentValues();
        // Changes only speakstate of the row whose _id equals groupid. If no row matches, the
        // table is left unchanged.
        cv.put("speakstate", speakstate);
        db.update("departmenttable", cv, "_id=?", new String[]{groupid});
    }

    /**
     * @param departments 需要replace的部门信息
     * @return 是否成功
     */
    public Boolean saveAll(ArrayList<Department> departments) {
        // The transaction opens before the try, so finally always ends it.
        // setTransactionSuccessful is reached only after every row is written; any earlier exit
        // rolls back all rows written by this call.
        db.beginTransaction();
        try {
            // replace into deletes any existing row that conflicts on a unique constraint and
            // inserts the new one, so saving a department again overwrites it.
            final SQLiteStatement stat = db.compileStatement("replace into departmenttable(account,admins,create_date,create_user,description,_id,lastupdate,members,name,prepare1,prepare2,prepare3,root,subdepartments,update_user,header_char,sort_char,pinyin,leader,auto_create,speakstate,sno) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
            for (Department de : departments) {
                // bindString throws IllegalArgumentException on null. That is not caught here, but
                // finally still ends the uncommitted transaction.
                stat.bindString(1, de.getAccount());
                stat.bindString(2, de.getAdmins());
                stat.bindString(3, de.getCreate_date());
                stat.bindString(4, de.getCreate_user());
                stat.bindString(5, de.getDescription());
                stat.bindString(6, de.get_id());
                stat.bindString(7, de.getLastupdate());
                stat.bindString(8, de.getMembers());
                stat.bindString(9, de.getName());
                stat.bindString(10, de.getIsAutoCreate());
                stat.bindString(11, "");
                stat.bindString(12, "");
                stat.bindString(13, de.getRoot());
                stat.bindString(14, de.getSubdepartments());
                stat.bindString(15, de.getUpdate_user());
                stat.bindString(16, de.getHeader_char());
                stat.bindString(17, de.getSort_char());
                stat.bindString(18, de.getPinyin());
                // leader is stored as its JSON text, which findByLeader searches by substring.
                stat.bindString(19, JSON.toJSONString(de.getLeader()));
                stat.bindString(20, de.getIsAutoCreate());
                // Numeric fields are bound as their decimal text.
                stat.bindString(21, de.getSpeakState()+"");
                stat.bindString(22, de.getsNo()+"");
                // executeInsert returns -1 on failure. Returning false here skips
                // setTransactionSuccessful, so the whole batch is rolled back.
                long result = stat.executeInsert();
                if (result < 0) {
                    return false;
                }
            }
            db.setTransactionSuccessful();
        } catch (SQLException ex) {
            return false;
        } finally {
            db.endTransaction();
        }
        return true;
    }

    public void deleteAll() {
        // Removes every department row, outside any transaction.
        db.execSQL("delete from departmenttable");
    }
}

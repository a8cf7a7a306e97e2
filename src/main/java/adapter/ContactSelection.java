/*
 * Holds the outcome of a multi-select contact pick: the chosen members, departments and groups
 * plus display names, tagged with an int type fixed at construction. Each list getter creates an
 * empty list on its first call and returns that same list afterwards. Callers therefore fill the
 * selection by adding to the returned lists, since there are no setters.
 */
package adapter;

import com.telbetia.android.resource.Department;
import com.telbetia.android.resource.Group;
import com.telbetia.android.resource.Member;

import java.util.ArrayList;
import java.util.List;

/**
 * 返回多选结果，加上名称
 */
public class ContactSelection {

    private List<Member> members;
    private List<String> names;

    /*** 部门*/
    private List<Department> departments;

    /**群组*/
    private List<Group> groups;

    private int type;

    public ContactSelection(int type){
        this.type=type;
    }

    public List<Member> getMembers() {
        if(members==null)
            members=new ArrayList<Member>();
        return members;
    }

    public List<Department> getDepartments() {
        if(departments==null)
            departments=new ArrayList<Department>();
        return departments;
    }

    public List<Group> getGroups() {
        if(groups==null)
            groups=new ArrayList<Group>();
        return groups;
    }

    public int getType() {
        return type;
    }

    public List<String> getNames() {
        if(null == names) names = new ArrayList<String>();
        return names;
    }
}

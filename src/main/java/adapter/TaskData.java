/*
 * Holds the two lists TaskListAdapter shows, sections first and then tasks; both start empty and
 * the getters return the live lists, so callers fill them in place.
 */
package adapter;

import com.telbetia.android.resource.TaskInfo;
import com.telbetia.android.resource.TaskSectionsInfo;

import java.util.ArrayList;
import java.util.List;

public class TaskData {
    private List<TaskSectionsInfo> sections = new ArrayList<TaskSectionsInfo>();
    private List<TaskInfo> tasks = new ArrayList<TaskInfo>();

    public List<TaskSectionsInfo> getSections() {
        return sections;
    }

    public List<TaskInfo> getTasks() {
        return tasks;
    }
}

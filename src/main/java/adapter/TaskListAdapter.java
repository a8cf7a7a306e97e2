/*
 * Shows a TaskData as one list in which every section comes before every task. Positions below the
 * section count are section rows using item_task_childtaskgroup, and the rest are task rows using
 * item_task_childtask. getItem, getItemViewType and getView all apply this same split, and
 * getViewTypeCount reports the two kinds, so the list hands each row a convert view of its own
 * layout.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.CircleProgressView;
import com.telbetia.android.holly.uc.view.avatarLabelView.LabelView;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.TaskInfo;
import com.telbetia.android.resource.TaskSectionsInfo;
import com.telbetia.android.utils.CommonUtils;

public class TaskListAdapter extends BaseAdapter {
    /**
     * View type codes returned by getItemViewType; their number has to match getViewTypeCount.
     */
    private static final int TYPE_SECTION = 0;
    private static final int TYPE_TASK = 1;
    private Context context;
    private TaskData taskData;

    public TaskListAdapter(Context context, TaskData taskData) {
        super();
        this.context = context;
        this.taskData = taskData;
    }

    @Override
    public int getCount() {
        // A null TaskData yields no rows; the other methods expect it to be set.
        if (taskData == null) {
            return 0;
        }
        return taskData.getSections().size() + taskData.getTasks().size();
    }

    @Override
    public Object getItem(int i) {
        // With 2 sections, position 1 is sections.get(1) and position 2 is tasks.get(0).
        if (i < taskData.getSections().size()) {
            return taskData.getSections().get(i);
        } else {
            return taskData.getTasks().get(i - taskData.getSections().size());
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position < taskData.getSections().size()) {
            return TYPE_SECTION;
        } else {
            return TYPE_TASK;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == TYPE_SECTION) {
            TaskSectionsInfo section = (TaskSectionsInfo) getItem(position);
            ViewHolder viewHolder = ViewHolder.obtain(context, convertView, parent, R.layout.item_task_childtaskgroup);
            TextView tv_name_item_childTaskGroup = (TextView) viewHolder.findView(R.id.tv_name_item_childTaskGroup);
            TextView tv_desc_item_childTaskGroup = (TextView) viewHolder.findView(R.id.tv_desc_item_childTaskGroup);
            tv_name_item_childTaskGroup.setText(section.getTilte());

            // Assignee display names are joined with a trailing comma that the substring below
            // drops, e.g. "A,B," becomes "A,B"; with no assignees the string stays empty and the
            // description is hidden.
            String aaaaa = "";
            for (Member member : section.getAssigneeMembers()) {
                aaaaa += member.getDisplayname() + ",";
            }
            tv_desc_item_childTaskGroup.setVisibility(TextUtils.isEmpty(aaaaa) ? View.GONE : View.VISIBLE);
            tv_desc_item_childTaskGroup.setText(TextUtils.isEmpty(aaaaa) ? "" : CommonUtils.getContext().getResources().getString(R.string.group_responsible) + aaaaa.substring(0, aaaaa.length() - 1));
            return viewHolder.getRootView();
        } else if (getItemViewType(position) == 1) {
            TaskInfo task = (TaskInfo) getItem(position);
            ViewHolder viewHolder = ViewHolder.obtain(context, convertView, parent, R.layout.item_task_childtask);
            LabelView largeLabelInfo = (LabelView) viewHolder.findView(R.id.largeLabel_item_task_childTask);
            TextView tv_index_item_task_childTask = (TextView) viewHolder.findView(R.id.tv_index_item_task_childTask);
            CircleProgressView pb_item_task_childTask = (CircleProgressView) viewHolder.findView(R.id.pb_item_task_childTask);
            TextView tv_name_item_task_childTask = (TextView) viewHolder.findView(R.id.tv_name_item_task_childTask);
            ImageView img_mileStone_item_task_childTask = (ImageView) viewHolder.findView(R.id.img_mileStone_item_task_childTask);
            TextView tv_desc_item_task_childTask = (TextView) viewHolder.findView(R.id.tv_desc_item_task_childTask);
            TextView tv_assignee_item_task_childTask = (TextView) viewHolder.findView(R.id.tv_assignee_item_task_childTask);
            TextView tv_time_item_task_childTask = (TextView) viewHolder.findView(R.id.tv_time_item_task_childTask);
            TextView tv_task_grade_childTask = (TextView) viewHolder.findView(R.id.tv_task_grade_childTask);
            TextView tv_checkState_item_task_childTask = (TextView) viewHolder.findView(R.id.tv_checkState_item_task_childTask);
            // Task numbering restarts at 1 after the sections: with 2 sections, position 2 shows
            // 1.
            tv_index_item_task_childTask.setText((position - taskData.getSections().size() + 1) + "");
            // The large label shows only for state 2.
            largeLabelInfo.setVisibility(task.getState() == 2 ? View.VISIBLE : View.GONE);
            pb_item_task_childTask.setProgress(task.getProgressNum());
            // Template 1 prefixes the title with the template text.
            if (task.getTemplate() == 1) {
                tv_name_item_task_childTask.setText(CommonUtils.getContext().getResources().getString(R.string.template) + task.getTitle());
            } else {
                tv_name_item_task_childTask.setText(task.getTitle());
            }
            img_mileStone_item_task_childTask.setVisibility(task.getMilestone() ? View.VISIBLE : View.GONE);

            // Empty task text shows task_description_none; otherwise the row shows the
            // task_description prefix followed by the trimmed text.
            tv_desc_item_task_childTask.setText(TextUtils.isEmpty(task.getText()) ? CommonUtils.getContext().getResources().getString(R.string.task_description_none) : CommonUtils.getContext().getResources().getString(R.string.task_description) + task.getText().trim());

            // Assignee names use the same trailing-comma join as the section row, and the row
            // falls back to responsible_none when there are none.
            String names = "";
            for (String name : task.getAssigneeNames()) {
                names += name + ",";
            }
            tv_assignee_item_task_childTask.setText(TextUtils.isEmpty(names) ? CommonUtils.getContext().getResources().getString(R.string.responsible_none) : CommonUtils.getContext().getResources().getString(R.string.responsible) + names.substring(0, names.length() - 1));

            // Start and end days are each optional; the start part ends in a full-width space that
            // separates it from the end part, and the line is hidden when both are empty.
            String time = "";
            if (!TextUtils.isEmpty(task.getPlanStartDay()))
                time = CommonUtils.getContext().getResources().getString(R.string.start_time) + task.getPlanStartDay() + "　";
            if (!TextUtils.isEmpty(task.getPlanEndDay()))
                time += CommonUtils.getContext().getResources().getString(R.string.end_time) + task.getPlanEndDay();
            tv_time_item_task_childTask.setText(time);
            tv_time_item_task_childTask.setVisibility(TextUtils.isEmpty(time) ? View.GONE : View.VISIBLE);
            // The rating text is filled in, but the view is then always hidden.
            tv_task_grade_childTask.setText(CommonUtils.getContext().getResources().getString(R.string.task_rating) + task.getScoreName());
            tv_task_grade_childTask.setVisibility(View.GONE);

            // Colour codes 0 to 3 each pick a title and description colour pair; any other value
            // sets no colour.
            if ("0".equals(task.getColor())) {
                tv_name_item_task_childTask.setTextColor(CommonUtils.getColor(R.color.deepGreen));
                tv_desc_item_task_childTask.setTextColor(CommonUtils.getColor(R.color.lightgreen));
            } else if ("1".equals((task.getColor()))) {
                tv_name_item_task_childTask.setTextColor(CommonUtils.getColor(R.color.XXXDeepGrey));
                tv_desc_item_task_childTask.setTextColor(CommonUtils.getColor(R.color.XDeepGrey));
            } else if ("2".equals(task.getColor())) {
                tv_name_item_task_childTask.setTextColor(CommonUtils.getColor(R.color.deepYellow));
                tv_desc_item_task_childTask.setTextColor(CommonUtils.getColor(R.color.lightDeepYellow));
            } else if ("3".equals(task.getColor())) {
                tv_name_item_task_childTask.setTextColor(CommonUtils.getColor(R.color.red));
                tv_desc_item_task_childTask.setTextColor(CommonUtils.getColor(R.color.XLightRed));
            }
            // The check-state line shows only for state 2 tasks with checkFlag set; checkState 2
            // reads verification_passed, and anything else not_verified.
            tv_checkState_item_task_childTask.setVisibility(task.getState() == 2 && task.isCheckFlag() ? View.VISIBLE : View.GONE);
            tv_checkState_item_task_childTask.setText(task.getCheckState() == 2 ? CommonUtils.getContext().getResources().getString(R.string.verification_passed) : CommonUtils.getContext().getResources().getString(R.string.not_verified));
            return viewHolder.getRootView();
        }
        // getItemViewType only returns 0 or 1, so this return is not reached.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}

/*
 * Shows an assignment dialog whose title depends on mode, and collects one assignee and a list of
 * attendees through an AppointListener. Tapping the assignee or attendee rows only asks the
 * listener to pick them. The caller then pushes the picks back with setAssigneeInfo and
 * setAttendees, which also refresh the row labels. Tapping the member row hands appointType, the
 * assignee id and the attendee ids to onAppointConfirm, but only once an assignee is set. Both
 * setters write to views bound in onCreate, so they must run after the dialog has been created,
 * for example after show().
 */
package com.telbetia.android.holly.uc.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.chat.dao.MemberDao;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.Member;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;

import java.util.ArrayList;
import java.util.List;

public class AppointDialog extends Dialog {

    private Context context;
    /**
     * mode picks the title in onCreate: 0 gives assign, 1 gives reassign, 2 gives reassign_to, and
     * any other value leaves the layout's own title. appointType is set by setAssigneeInfo and
     * passed back on confirm.
     */
    private int mode, spare, appointType;
    private AppointListener listener;

    /**
     * An empty string means no assignee has been chosen yet; the confirm branch checks this with
     * TextUtils.isEmpty.
     */
    private String assignee = "";
    /**
     * This same list instance is handed to the listener callbacks, so a listener that keeps it
     * will see later setAttendees changes.
     */
    private ArrayList<String> attendees = new ArrayList<String>();
    private TextView assigneeView, attendView;

    public AppointDialog(@NonNull Context context, int mode, int spare, AppointListener listener) {
        super(context, R.style.Dialog_NoTitle);
        this.context = context;
        this.mode = mode;
        this.spare = spare;
        this.listener = listener;
    }

    /**
     * Records the picked assignee and shows its name. assigneeView is null until onCreate has run.
     */
    public void setAssigneeInfo(int appointType, String assignee, String assigneeName) {
        this.appointType = appointType;
        this.assignee = assignee;
        assigneeView.setText(assigneeName);
    }

    /**
     * Replaces the attendee ids with the contents of list, then builds the label from the members
     * MemberDao returns, not from the ids themselves. For example, names A and B build "A,B,", and
     * the trailing comma is cut to give "A,B". An empty result stays empty.
     */
    public void setAttendees(List<String> list) {
        attendees.clear();
        attendees.addAll(list);

        List<Member> attendModelList = new MemberDao(context).getEnabledMembersIn(attendees);
        String attendName = "";
        for (Member attendModel : attendModelList)
            attendName += attendModel.getDisplayname() + ",";
        if (!TextUtils.isEmpty(attendName))
            attendName = attendName.substring(0, attendName.length() - 1);
        attendView.setText(attendName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_appoint);

        TextView titleView = (TextView) findViewById(R.id.tv_title_appointDialog);
        TextView chanChiView = (TextView) findViewById(R.id.appointChanChi_appointDialog);
        assigneeView = (TextView) findViewById(R.id.tv_selectAssgine_appointDialog);
        attendView = (TextView) findViewById(R.id.tv_selectAttendList_appointDialog);
        TextView memberView = (TextView) findViewById(R.id.tv_appointMember_appointDialog);

        if (mode == 0)
            titleView.setText(context.getResources().getString(R.string.assign));
        else if (mode == 1)
            titleView.setText(context.getResources().getString(R.string.reassign));
        else if (mode == 2)
            titleView.setText(context.getResources().getString(R.string.reassign_to));

        //是否显示产池
        chanChiView.setVisibility(View.GONE);

        // One shared listener routes all four clicks by view id.
        AppointClickListener clickListener = new AppointClickListener();
        chanChiView.setOnClickListener(clickListener);
        assigneeView.setOnClickListener(clickListener);
        attendView.setOnClickListener(clickListener);
        memberView.setOnClickListener(clickListener);

        setCancelable(true);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // The dialog is six sevenths of the screen width, with the integer division done
            // first: a 1080 px screen gives 1080/7 = 154, and 154 × 6 = 924 px.
            lp.width = UCApplication.screenWidth / 7 * 6;
            window.setAttributes(lp);
        }
    }


    /**
     * 点击监听
     */
    private class AppointClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.appointChanChi_appointDialog:
                    // The pool row confirms with type 0, an empty assignee and no attendees.
                    // onCreate hides this row, so this branch only fires if the row is made
                    // visible again.
                    if (listener != null)
                        listener.onAppointConfirm(AppointDialog.this, 0, "", new ArrayList<String>());
                    break;
                case R.id.tv_appointMember_appointDialog:
                    if (listener != null) {
                        // Without an assignee, the confirm is refused with a toast and the dialog
                        // stays open. On success nothing here dismisses the dialog; that is left
                        // to the listener, which receives the dialog.
                        if(TextUtils.isEmpty(assignee))
                            CommonUtils.showShortToast(context.getResources().getString(R.string.select_responsible_person));
                        else
                           listener.onAppointConfirm(AppointDialog.this, appointType, assignee, attendees);
                    }
                    break;
                case R.id.tv_selectAssgine_appointDialog:
                    if (listener != null)
                        listener.onAssignClick();
                    break;
                case R.id.tv_selectAttendList_appointDialog:
                    // Passes the live attendee list itself rather than a new list.
                    if (listener != null)
                        listener.onAttendClick(attendees);
                    break;
            }
        }
    }


    /**
     * 回调接口
     */
    public interface AppointListener {
        /**
         * On the member-row path assigneeId is never empty. On the pool-row path it is empty and
         * appointType is 0.
         */
        void onAppointConfirm(Dialog dialog, int appointType, String assigneeId, ArrayList<String> attendIdList);

        void onAssignClick();

        void onAttendClick(ArrayList<String> attendIdList);
    }
}

package com.telbetia.android.holly.uc;

import static com.telbetia.android.holly.uc.OfficeJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telbetia.android.holly.uc.log.LogAppealActivity;
import com.telbetia.android.holly.uc.log.LogCreateActivity;
import com.telbetia.android.holly.uc.log.LogModelListActivity;
import com.telbetia.android.holly.uc.log.LogReportActivity;
import com.telbetia.android.holly.uc.log.LogReportFilterActivity;
import com.telbetia.android.resource.LogModel;
import com.telbetia.android.holly.uc.log.LogTemplateManagerActivity;
import com.telbetia.android.holly.uc.log.LogTemplatePigeonholeActivity;
import com.telbetia.android.holly.uc.log.LogTemplatePigeonholeDetailsActivity;
import com.telbetia.android.holly.uc.log.LogDetailActivity;
import com.telbetia.android.holly.uc.log.LogMySendActivity;
import com.telbetia.android.holly.uc.log.LogUpdateActivity;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.resource.LogEditableFields;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

/** One form and the templates' forms, through their screens, as the logged-in user "alice" (u1001). */
@RunWith(RobolectricTestRunner.class)
public class OfficeFormsTest {

    private Application app;

    @Before
    public void logIn() throws Exception {
        app = OfficeJobsTest.logInAs("alice", "alice123");
    }

    /** Alice submits the daily report with the given work text. */
    static void submitDailyReport(String user, String work, ArrayList<String> to) throws Exception {
        ArrayList<LogEditableFields> fields = new ArrayList<>();
        LogEditableFields field = new LogEditableFields();
        field.set_id("f1");
        field.setInfoName("今日工作");
        field.setInfoContent(work);
        fields.add(field);
        OfficeJobsTest.call(cb -> WorkOrderApi.getInstance().submitLogsInfo("demo", user, "t1", "", "日报", "", "",
                to, null, "", "", new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), fields, "",
                (IndexedCallback<String>) (IndexedCallback<?>) cb));
    }

    /** The list of forms alice submitted, loaded. */
    private LogMySendActivity mySent(int count) throws Exception {
        LogMySendActivity sent = Robolectric.buildActivity(LogMySendActivity.class,
                new Intent(app, LogMySendActivity.class).putExtra("type", 1)).setup().get();
        ListView list = sent.findViewById(R.id.mListView_logMySendActivity);
        waitFor(() -> list.getAdapter().getCount() == count);
        return sent;
    }

    /** The first form of the list, opened and loaded. */
    private LogDetailActivity openFirst(LogMySendActivity sent) throws Exception {
        ListView list = sent.findViewById(R.id.mListView_logMySendActivity);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        LogDetailActivity detail = Robolectric.buildActivity(LogDetailActivity.class, shadowOf(sent).getNextStartedActivity()).setup().get();
        TextView title = detail.findViewById(R.id.publicTitle).findViewById(R.id.tv_title);
        waitFor(() -> "日报".equals(title.getText().toString()));
        return detail;
    }

    /** Opens the form's action menu and picks the action of that label. */
    private static void action(LogDetailActivity detail, String label) {
        detail.findViewById(R.id.publicTitle).findViewById(R.id.tv_modify).performClick();
        ListView actions = ShadowDialog.getLatestDialog().findViewById(R.id.lv_listView_dialog);
        for (int i = 0; i < actions.getAdapter().getCount(); i++) {
            if (label.equals(actions.getAdapter().getItem(i))) {
                actions.performItemClick(actions.getAdapter().getView(i, null, actions), i, i);
                return;
            }
        }
        throw new AssertionError("no " + label);
    }

    /** The form editor the detail opened, with its fields shown; the first field set to the text. */
    private LogUpdateActivity editor(LogDetailActivity detail, String work) throws Exception {
        LogUpdateActivity edit = Robolectric.buildActivity(LogUpdateActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        LinearLayout fields = edit.findViewById(R.id.ll_editable_logUpdateActivity);
        waitFor(() -> fields.getChildCount() == 2);
        ((EditText) fields.getChildAt(0).findViewById(R.id.et_desc_view_editableFields)).setText(work);
        return edit;
    }

    @Test
    public void aFormIsCommentedEditedSharedCopiedAndDeletedFromItsDetail() throws Exception {
        submitDailyReport("u1001", "Planned", new ArrayList<>());
        LogDetailActivity detail = openFirst(mySent(1));

        detail.findViewById(R.id.bt_sendComment_logDetailActivity).performClick();
        assertEquals(app.getString(R.string.please_enter_comment), ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.et_comment_logDetailActivity)).setText("Looks good");
        detail.findViewById(R.id.bt_sendComment_logDetailActivity).performClick();
        ListView comments = detail.findViewById(R.id.listView_comment_logDetailActivity);
        waitFor(() -> comments.getAdapter().getCount() == 1);

        // edit: the required field can't be emptied; the changed text is saved and the detail reloads
        action(detail, app.getString(R.string.modify));
        LogUpdateActivity edit = editor(detail, "");
        edit.findViewById(R.id.bt_comfirm_logUpdateActivity).performClick();
        assertEquals(app.getString(R.string.please_fill_in) + "今日工作" + app.getString(R.string.information),
                ShadowToast.getTextOfLatestToast());
        ((EditText) ((LinearLayout) edit.findViewById(R.id.ll_editable_logUpdateActivity)).getChildAt(0)
                .findViewById(R.id.et_desc_view_editableFields)).setText("Fixed the router");
        edit.findViewById(R.id.bt_comfirm_logUpdateActivity).performClick();
        waitFor(edit::isFinishing);
        ListView content = detail.findViewById(R.id.listView_editContent_logDetailActivity);
        waitFor(() -> Screens.find(content.getAdapter().getView(0, null, content), TextView.class, "Fixed the router") != null);

        action(detail, app.getString(R.string.action_share));
        ChatMessage shared = (ChatMessage) shadowOf(detail).getNextStartedActivity().getSerializableExtra("Message");
        assertEquals(detail.getIntent().getStringExtra("logId"), shared.getFileId());

        // copy: a new form filled from this one
        action(detail, app.getString(R.string.copy));
        LogUpdateActivity copy = editor(detail, "Copied");
        copy.findViewById(R.id.bt_comfirm_logUpdateActivity).performClick();
        waitFor(copy::isFinishing);
        mySent(2);

        action(detail, app.getString(R.string.delete));
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        waitFor(detail::isFinishing);
        mySent(1);
    }

    @Test
    public void anApprovalPageTakesOneOfMySubmittedFormsFilteredByNumber() throws Exception {
        submitDailyReport("u1001", "Planned", new ArrayList<>());
        submitDailyReport("u1002", "Bob's", new ArrayList<>());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, new Intent(app, WebActivity.class)
                .putExtra("url", "https://h5.example/vue_project/mobile_app_project/dist/index.html?page=HCApproval_Request.html")).setup().get();
        android.webkit.WebView page = WebActivityTest.webView(web.findViewById(R.id.mHtmlWebView_webActivity));
        WebActivityTest.call(shadowOf(page).getJavascriptInterface("AndroidXM"), "pushListRecord");
        waitFor(() -> shadowOf(web).peekNextStartedActivityForResult() != null);
        Intent pick = shadowOf(web).getNextStartedActivityForResult().intent;
        LogAppealActivity forms = Robolectric.buildActivity(LogAppealActivity.class, pick).setup().get();
        ListView list = forms.findViewById(R.id.mListView_logMySendActivity);
        // only alice's own
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(web).receiveResult(pick, Activity.RESULT_OK, shadowOf(forms).getResultIntent());
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:listRecordBack('log"));
    }

    @Test
    public void theFormsOfTheApprovalPickerAreFilteredByTheCreatorPicked() throws Exception {
        submitDailyReport("u1001", "Planned", new ArrayList<>());
        LogAppealActivity forms = Robolectric.buildActivity(LogAppealActivity.class).setup().get();
        ListView list = forms.findViewById(R.id.mListView_logMySendActivity);
        waitFor(() -> list.getAdapter().getCount() == 1);
        forms.findViewById(R.id.tv_fliter_logMySendActivity).performClick();
        forms.findViewById(R.id.tv_crator_logMySendActivity).performClick();
        Intent pick = shadowOf(forms).getNextStartedActivityForResult().intent;
        MemberSelectCallbackActivity people = Robolectric.buildActivity(MemberSelectCallbackActivity.class, pick).setup().get();
        android.widget.ExpandableListView members = people.findViewById(R.id.epListView_memberSelectCallbackActivity);
        waitFor(() -> members.getExpandableListAdapter().getGroupCount() > 0);
        for (int g = 0; g < members.getExpandableListAdapter().getGroupCount(); g++) {
            for (int c = 0; c < members.getExpandableListAdapter().getChildrenCount(g); c++) {
                if ("u1002".equals(((com.telbetia.android.resource.Member) members.getExpandableListAdapter().getChild(g, c)).getUserid())
                        && !people.isFinishing()) {
                    members.expandGroup(g);
                    members.performItemClick(null, members.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(g, c)), 0);
                }
            }
        }
        shadowOf(forms).receiveResult(pick, Activity.RESULT_OK, shadowOf(people).getResultIntent());
        assertEquals("Bob Li", ((TextView) forms.findViewById(R.id.tv_crator_logMySendActivity)).getText().toString());
        // none of alice's submitted forms was created by bob
        forms.findViewById(R.id.bt_comfirm_logMySendActivity).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void aTemplateArchivedInTheManagerIsRestoredFromTheArchive() throws Exception {
        LogTemplateManagerActivity manager = Robolectric.buildActivity(LogTemplateManagerActivity.class).setup().get();
        RecyclerView templates = (RecyclerView) Screens.find(manager.findViewById(R.id.recycleView_logTemplateManagerActivity),
                RecyclerView.class, null);
        waitFor(() -> templates.getAdapter().getItemCount() == 1);
        templates.measure(0, 0);
        templates.layout(0, 0, 1000, 1000);
        templates.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_pigeonhole_item_logtemplate_setting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        waitFor(() -> templates.getAdapter().getItemCount() == 0);

        manager.findViewById(R.id.publicTitle).findViewById(R.id.tv_modify).performClick();
        LogTemplatePigeonholeActivity archive = Robolectric.buildActivity(LogTemplatePigeonholeActivity.class,
                shadowOf(manager).getNextStartedActivity()).setup().get();
        ListView archived = archive.findViewById(R.id.mListView_logTemplatePigenholeActivity);
        waitFor(() -> archived.getAdapter().getCount() == 1);
        archived.performItemClick(archived.getAdapter().getView(0, null, archived), 0, 0);
        LogTemplatePigeonholeDetailsActivity details = Robolectric.buildActivity(LogTemplatePigeonholeDetailsActivity.class,
                shadowOf(archive).getNextStartedActivity()).setup().get();
        assertEquals(2, ((LinearLayout) details.findViewById(R.id.ll_editable_LogTemplatePigeonholeDetailsActivity)).getChildCount());
        details.findViewById(R.id.bt_restore_LogTemplatePigeonholeDetailsActivity).performClick();
        waitFor(details::isFinishing);
        waitFor(() -> archived.getAdapter().getCount() == 0 && templates.getAdapter().getItemCount() == 1);
    }

    @Test
    public void aFormPickedFromAGroupChatIsSentToTheGroup() throws Exception {
        ChatAndTaskActivity chat = Robolectric.buildActivity(ChatAndTaskActivity.class, new Intent(app, ChatAndTaskActivity.class)
                .putExtra("type", "Group").putExtra("messageto", "g200").putExtra("title", "Project team")).setup().get();
        waitFor(() -> chat.findViewById(R.id.gv_chat_emote) != null);
        GridView menu = chat.findViewById(R.id.gv_chat_emote);
        String form = app.getString(R.string.form);
        int item = 0;
        while (Screens.find(menu.getAdapter().getView(item, null, menu), TextView.class, form) == null) {
            item++;
        }
        menu.performItemClick(null, item, item);
        LogModelListActivity templates = Robolectric.buildActivity(LogModelListActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        ListView list = templates.findViewById(R.id.mListView_logModelListActivity);
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        LogCreateActivity create = Robolectric.buildActivity(LogCreateActivity.class, shadowOf(templates).getNextStartedActivity()).setup().get();
        LinearLayout fields = create.findViewById(R.id.ll_editable_logCreateActivity);
        waitFor(() -> fields.getChildCount() == 2);
        assertEquals("Project team", ((TextView) create.findViewById(R.id.tv_group_logCreateActivity)).getText().toString());
        ((EditText) fields.getChildAt(0).findViewById(R.id.et_desc_view_editableFields)).setText("Fixed the router");
        create.findViewById(R.id.bt_comfirm_logCreateActivity).performClick();
        waitFor(create::isFinishing);
        LogDetailActivity detail = openFirst(mySent(1));
        assertEquals("Project team", ((TextView) detail.findViewById(R.id.tv_groupName_logDetailActivity)).getText().toString());
    }

    @Test
    public void theFormsHomeOffersTheTemplatesToFillAndToViewAndTheFormLists() throws Exception {
        LogMainActivity home = Robolectric.buildActivity(LogMainActivity.class).setup().get();
        RecyclerView fill = (RecyclerView) Screens.find(home.findViewById(R.id.mRecycler_tempLogActivity), RecyclerView.class, null);
        ListView statistics = home.findViewById(R.id.mListView_tempLogActivity);
        waitFor(() -> fill.getAdapter().getItemCount() == 1 && statistics.getAdapter().getCount() == 1);
        fill.measure(0, 0);
        fill.layout(0, 0, 1000, 1000);
        fill.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("t1", shadowOf(home).getNextStartedActivity().getStringExtra("logModelId"));
        statistics.performItemClick(statistics.getAdapter().getView(0, null, statistics), 0, 0);
        assertEquals(LogReportActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // the form lists: sent to me is the second
        home.findViewById(R.id.publicTitle).findViewById(R.id.tv_modify).performClick();
        ListView lists = ShadowDialog.getLatestDialog().findViewById(R.id.lv_listView_dialog);
        lists.performItemClick(lists.getAdapter().getView(1, null, lists), 1, 1);
        assertEquals(2, shadowOf(home).getNextStartedActivity().getIntExtra("type", 0));
    }

    @Test
    public void aTemplatesStatisticsAreFilteredByTheMemberWhoFilledThem() throws Exception {
        submitDailyReport("u1002", "Cabling", new ArrayList<>());
        submitDailyReport("u1003", "Testing", new ArrayList<>());
        LogModel model = (LogModel) OfficeJobsTest.call(cb -> WorkOrderApi.getInstance().queryModelById("demo", "t1",
                (IndexedCallback<LogModel>) (IndexedCallback<?>) cb));
        LogReportActivity report = Robolectric.buildActivity(LogReportActivity.class,
                new Intent(app, LogReportActivity.class).putExtra("logModel", model)).setup().get();
        ListView submitters = report.findViewById(R.id.mListView_content_left_logReprotActivity);
        waitFor(() -> submitters.getAdapter() != null && submitters.getAdapter().getCount() == 2);

        report.findViewById(R.id.tv_filter_logReportActvity).performClick();
        Intent filter = shadowOf(report).getNextStartedActivityForResult().intent;
        LogReportFilterActivity screen = Robolectric.buildActivity(LogReportFilterActivity.class, filter).setup().get();
        screen.findViewById(R.id.tv_member_LogReportFilterActivity).performClick();
        Intent who = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(who, Activity.RESULT_OK, new Intent().putExtra("single_select", "u1003"));
        screen.findViewById(R.id.bt_comfirm_LogReportFilterActivity).performClick();
        shadowOf(report).receiveResult(filter, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        waitFor(() -> submitters.getAdapter().getCount() == 1);
        assertEquals("Carol Wang", ((TextView) submitters.getAdapter().getView(0, null, submitters).findViewById(R.id.tv_center)).getText().toString());
    }

    @Test
    public void aTemplatesStatisticsEndingTodayKeepTodaysForms() throws Exception {
        submitDailyReport("u1002", "Cabling", new ArrayList<>());
        submitDailyReport("u1003", "Testing", new ArrayList<>());
        LogModel model = (LogModel) OfficeJobsTest.call(cb -> WorkOrderApi.getInstance().queryModelById("demo", "t1",
                (IndexedCallback<LogModel>) (IndexedCallback<?>) cb));
        LogReportActivity report = Robolectric.buildActivity(LogReportActivity.class,
                new Intent(app, LogReportActivity.class).putExtra("logModel", model)).setup().get();
        ListView submitters = report.findViewById(R.id.mListView_content_left_logReprotActivity);
        waitFor(() -> submitters.getAdapter() != null && submitters.getAdapter().getCount() == 2);

        // the end picker opens on today; it is confirmed as it is, and carol is picked
        report.findViewById(R.id.tv_filter_logReportActvity).performClick();
        Intent filter = shadowOf(report).getNextStartedActivityForResult().intent;
        LogReportFilterActivity screen = Robolectric.buildActivity(LogReportFilterActivity.class, filter).setup().get();
        screen.findViewById(R.id.tv_endTime_LogReportFilterActivity).performClick();
        Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.widget.Button.class, "确定").performClick();
        screen.findViewById(R.id.tv_member_LogReportFilterActivity).performClick();
        Intent who = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(who, Activity.RESULT_OK, new Intent().putExtra("single_select", "u1003"));
        screen.findViewById(R.id.bt_comfirm_LogReportFilterActivity).performClick();
        shadowOf(report).receiveResult(filter, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        waitFor(() -> submitters.getAdapter().getCount() == 1);
        assertEquals("Carol Wang", ((TextView) submitters.getAdapter().getView(0, null, submitters).findViewById(R.id.tv_center)).getText().toString());
    }

    /** The forms module picked as the landing entry (the "me" tab's DoorActivity) makes the main screen's third tab the forms home. */
    @Test
    public void formsPickedAsTheLandingEntryBecomeTheThirdTab() throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        DoorActivity door = Robolectric.buildActivity(DoorActivity.class).setup().get();
        TextView label = door.findViewById(R.id.tv_doorName_doorActivity);
        door.findViewById(R.id.ll_change_doorActivity).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && Screens.find(
                ShadowDialog.getLatestDialog().getWindow().getDecorView(), com.contrarywind.view.WheelView.class, null) != null);
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((com.contrarywind.view.WheelView) Screens.find(picker, com.contrarywind.view.WheelView.class, null)).setCurrentItem(3);
        Screens.find(picker, android.widget.Button.class, app.getString(R.string.ok_)).performClick();
        waitFor(() -> app.getString(R.string.form).equals(label.getText().toString()));
        waitFor(() -> main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof com.telbetia.android.holly.uc.fragment.LogFragment && f.getView() != null));
        RecyclerView grid = (RecyclerView) Screens.find(main.findViewById(R.id.mRecycler_logFragment), RecyclerView.class, null);
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        RecyclerView.ViewHolder first = grid.getAdapter().createViewHolder(grid, grid.getAdapter().getItemViewType(0));
        grid.getAdapter().bindViewHolder(first, 0);
        assertEquals("日报", ((TextView) first.itemView.findViewById(R.id.tv_name_item_logmodel)).getText().toString());
    }
}

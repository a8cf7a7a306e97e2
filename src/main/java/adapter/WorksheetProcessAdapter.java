/*
 * Builds the rows of a ticket's process timeline for a ListView. Each entry gets one of four
 * layouts chosen from its numeric state: comment, worksheet edit, receipt, or a common layout for
 * everything else. getView first fills the shared header (divider, dot, title, time, SLA icon). It
 * then builds one styled content text by filling name placeholders, appending a clickable location
 * link and SLA deadline lines, and finally adds the parts specific to each layout, such as custom
 * fields, attachment lists, cost tables and relocation prompts. The worksheet model must be
 * supplied through setWorksheetModel before rows that read it are bound, and the current user is
 * read once in the constructor. Comment deletion is handed to the DeleteListener given by the host
 * screen, and attachment rows are drawn by the inner FileInfoAdapter.
 */
package adapter;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.holly.uc.AttendanceLocationActivity;
import com.telbetia.android.holly.uc.MapActivity;
import com.telbetia.android.holly.uc.PreImageActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.MyListView;
import com.telbetia.android.holly.uc.view.SplitTextItemView;
import com.telbetia.android.holly.uc.view.customField.CustomFieldFactory;
import com.telbetia.android.holly.uc.view.imageloader.GlideImageLoader;
import com.telbetia.android.resource.AttendItem;
import com.telbetia.android.resource.AttendanceLocation;
import com.telbetia.android.resource.LogisiticsInfo;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.SparePartStore;
import com.telbetia.android.resource.UploadFileBean;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.resource.WorkSheetModel;
import com.telbetia.android.resource.WorkSheetProcess;
import com.telbetia.android.resource.WorkSheetProcessRecipt;
import com.telbetia.android.resource.WorkSheetServer;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.android.utils.OssUtils;
import com.telbetia.phone.ui.base.UCApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Adapter over a list of WorkSheetProcess entries. It only reads the list passed in and never adds
 * to or removes from it, so changes made by the owner appear only after the owner notifies the
 * adapter that the data set changed.
 */
public class WorksheetProcessAdapter extends BaseAdapter {
    /**
     * View type ids returned by getItemViewType. ListView requires every type to lie between 0 and
     * getViewTypeCount() minus one, so a new type needs both a new constant here and a larger
     * viewTypeCount.
     */
    private static final int TYPE_COMMON = 0;
    private static final int TYPE_COMMENT = 1;
    private static final int TYPE_EDIT_WORKSHEET = 2;
    private static final int TYPE_EDIT_RECEIPT = 3;
    /**
     * Must match the number of distinct layouts getView can choose, four here. A smaller count
     * would let ListView hand a row a recycled view built from a different layout, and the
     * findView lookups for that type would then miss.
     */
    private final int viewTypeCount = 4;
    /**
     * Host activity. It is used to inflate rows, start the map, preview and location screens (the
     * last through startActivityForResult, so its result reaches this activity) and show the
     * delete confirmation dialog.
     */
    private Activity activity;
    private List<WorkSheetProcess> processes;
    /**
     * Holds the location check-in switches and the receipt field configuration read during
     * binding. It stays null until setWorksheetModel is called.
     */
    private WorkSheetModel worksheetModel;
    /**
     * Current user's info, taken from the application once when the adapter is built. Its id
     * decides who may delete a comment, and its account name is used to cut attachment addresses
     * before opening them.
     */
    private UserInfo userInfo;
    /**
     * Receives the id of a comment the user confirmed for deletion. The adapter itself removes
     * nothing from its list.
     */
    private DeleteListener deleteListener;

    /**
     * Must be called before any row with state 6, 7, 8, 9, 21 or 31 is bound, because those paths
     * read worksheetModel without a null check. The adapter does not redraw itself here, so a
     * model set after rows are shown takes effect on their next bind.
     */
    public void setWorksheetModel(WorkSheetModel worksheetModel) {
        this.worksheetModel = worksheetModel;
    }

    public WorksheetProcessAdapter(Activity activity, List<WorkSheetProcess> processes, DeleteListener deleteListener) {
        this.activity = activity;
        this.processes = processes;
        // The user info is fetched once here. A change of user while this adapter lives is not
        // seen by the delete check or the attachment path cutting.
        this.userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        this.deleteListener = deleteListener;
    }

    @Override
    public int getViewTypeCount() {
        // Always four, matching the four layout resources picked in getView.
        return viewTypeCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps state to layout: 16 gives the comment layout, 19 the worksheet edit layout, and 7,
        // 9, 21 and 31 the receipt layout. Any other state falls to the common layout; for example
        // state 9 returns TYPE_EDIT_RECEIPT, so getView builds cost tables for it.
        WorkSheetProcess item = getItem(position);
        if (item.getState() == 16) {
            return TYPE_COMMENT;
        } else if (item.getState() == 19) {
            return TYPE_EDIT_WORKSHEET;
        } else if (item.getState() == 7 || item.getState() == 9 || item.getState() == 21 || item.getState() == 31) {
            return TYPE_EDIT_RECEIPT;
        } else {
            return TYPE_COMMON;
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so ListView draws no rows instead of failing. getItem does
        // not guard against null, but ListView only asks for positions below this count.
        return processes == null ? 0 : processes.size();
    }

    @Override
    public WorkSheetProcess getItem(int position) {
        return processes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when entries are inserted or removed and are
        // not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WorkSheetProcess workSheetProcess = getItem(position);
        // The view type is derived again from the item's state and must agree with what ListView
        // used to pick convertView, which holds as long as the state of an entry does not change
        // between calls.
        int viewType = getItemViewType(position);

        ViewHolder viewHolder;
        // The layout passed to ViewHolder.obtain follows the view type. A recycled convertView for
        // this type therefore already contains the child views each branch below looks up.
        if (viewType == TYPE_COMMENT) {
            viewHolder = ViewHolder.obtain(activity, convertView, parent, R.layout.item_worksheet_process_comment);
        } else if (viewType == TYPE_EDIT_WORKSHEET) {
            viewHolder = ViewHolder.obtain(activity, convertView, parent, R.layout.item_worksheet_process_edit_worksheet);
        } else if (viewType == TYPE_EDIT_RECEIPT) {
            viewHolder = ViewHolder.obtain(activity, convertView, parent, R.layout.item_worksheet_process_edit_receipt);
        } else {
            viewHolder = ViewHolder.obtain(activity, convertView, parent, R.layout.item_worksheet_process_common);
        }

        View view_divide_item_worksheet_processs = viewHolder.findView(R.id.view_divide_item_worksheet_processs);
        ImageView img_flag_item_worksheet_processs = viewHolder.findView(R.id.img_flag_item_worksheet_processs);
        TextView tv_title_item_worksheet_processs = viewHolder.findView(R.id.tv_title_item_worksheet_processs);
        TextView tv_time_item_worksheet_processs = viewHolder.findView(R.id.tv_time_item_worksheet_processs);
        ImageView img_sla_item_worksheet_processs = viewHolder.findView(R.id.img_sla_item_worksheet_processs);
        TextView tv_content_item_worksheet_processs = viewHolder.findView(R.id.tv_content_item_worksheet_processs);
        // Only the first row gets the blue divider and blue dot; every later row gets grey ones.
        // Both branches set colours explicitly because a recycled view keeps whatever the previous
        // bind left on it.
        if (position == 0) {
            view_divide_item_worksheet_processs.setBackgroundColor(CommonUtils.getColor(R.color.normalBlue));
            img_flag_item_worksheet_processs.setBackgroundResource(R.drawable.normal_blue_grey);
        } else {
            view_divide_item_worksheet_processs.setBackgroundColor(CommonUtils.getColor(R.color.border_color));
            img_flag_item_worksheet_processs.setBackgroundResource(R.drawable.grey_circle);
        }
        tv_title_item_worksheet_processs.setText(workSheetProcess.getTitle());
        // Creation time is shown with seconds, while the SLA deadline lines further down use
        // minute precision.
        tv_time_item_worksheet_processs.setText(CommonUtils.formatTime(workSheetProcess.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
        // The SLA icon shows only for a positive overtime value; zero or a negative value hides
        // it.
        img_sla_item_worksheet_processs.setVisibility(workSheetProcess.getSlaOverTime() > 0 ? View.VISIBLE : View.GONE);

        //评论
        if (viewType == TYPE_COMMENT) {
            // Comment rows show the creator's name, the localized "commented" label, a full-width
            // colon and the raw content as plain text. No placeholder substitution, location link
            // or SLA lines apply to them.
            tv_content_item_worksheet_processs.setText(workSheetProcess.getCreatorMember().getDisplayname() + " " + CommonUtils.getContext().getResources().getString(R.string.commented_ticket) + "：" + workSheetProcess.getContent());
            MyListView mListView_item_worksheet_processs_comment = viewHolder.findView(R.id.mListView_item_worksheet_processs_comment);
            // A new FileInfoAdapter is made on every bind for this comment's attachments. The
            // click handler reads the same file list by position and opens the file by its OSS id.
            mListView_item_worksheet_processs_comment.setAdapter(new FileInfoAdapter(activity, workSheetProcess.getFileList(), R.layout.item_file_info));
            mListView_item_worksheet_processs_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    UploadFileBean data = workSheetProcess.getFileList().get(position);
                    CommonUtils.openFileDetails(data.getOssId(), "", data.getFileName());
                }
            });
            TextView tv_del_item_worksheet_processs = viewHolder.findView(R.id.tv_del_item_worksheet_processs);
            // Only the comment's creator sees the delete action, decided by comparing createUser
            // with the current user's id. The else branch hides it so a recycled row does not keep
            // a visible button from another user's comment.
            if (workSheetProcess.getCreateUser().equals(userInfo.getId())) {
                tv_del_item_worksheet_processs.setVisibility(View.VISIBLE);
                tv_del_item_worksheet_processs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Asks for confirmation first. Only onPositive forwards the process id to
                        // the listener; cancelling does nothing.
                        new DialogHelper().showConfirmDialog(activity, activity.getResources().getString(R.string.del_work_order_common), activity.getResources().getString(R.string.comfirm) + activity.getResources().getString(R.string.delete) + "?", activity.getResources().getString(R.string.comfirm), activity.getResources().getString(R.string.cancel), new DialogHelper.UpdateListener() {
                            @Override
                            public void onPositive() {
                                deleteListener.onDelete(workSheetProcess.get_id());
                            }

                            @Override
                            public void onNegative() {

                            }
                        });

                    }
                });
            } else {
                tv_del_item_worksheet_processs.setVisibility(View.GONE);
            }


        } else {
            // Collects attendee names and approver display names, which are joined with commas for
            // the {attentionList} and {approvalList} placeholders.
            List<String> attentionList = new ArrayList<>();
            for (AttendItem user : workSheetProcess.getAttendItems()) {
                attentionList.add(user.getName());
            }
            List<String> approvalList = new ArrayList<>();
            for (Member user : workSheetProcess.getApprovalMembers()) {
                approvalList.add(user.getDisplayname());
            }
            // Placeholders in the content are replaced with member names. The creator and current
            // user get a trailing space and the delegate does not, and every opening "<mark>" tag
            // is dropped; for example "{createUser}closed it" with creator "A" becomes "A closed
            // it".
            String title = workSheetProcess.getContent()
                    .replace("{createUser}", workSheetProcess.getCreatorMember().getDisplayname() + " ")
                    .replace("{currentUser}", workSheetProcess.getCurrentMember().getDisplayname() + " ")
                    .replace("{attentionList}", CommonUtils.joinWithComma(attentionList))
                    .replace("{approvalList}", CommonUtils.joinWithComma(approvalList))
                    .replace("{delegateUser}", workSheetProcess.getDelegateMember().getDisplayname())
                    .replace("<mark>", "");
            // In the first and last branches below the relocation view is null-checked before use,
            // so those paths tolerate a layout that lacks it.
            TextView tv_local_fail_item_worksheet_processs = viewHolder.findView(R.id.tv_local_fail_item_worksheet_processs);
            TextView tv_local_again_item_worksheet_processs = viewHolder.findView(R.id.tv_local_again_item_worksheet_processs);
            AttendanceLocation addressMap = workSheetProcess.getAddressMap();
            // Location check-in is enabled with relocation allowed, but the recorded location is incomplete
            if (((workSheetProcess.getState() == 6 && worksheetModel.getIsOpenStartLocation()) && worksheetModel.getIs_start_relocation() ||
                    (workSheetProcess.getState() == 7 && worksheetModel.getIsOpenOverLocation()) && worksheetModel.getIs_over_relocation() ||
                    (workSheetProcess.getState() == 8 && worksheetModel.getIsOpenOverLocation()) && worksheetModel.getIs_over_relocation())
                    && (addressMap.getLatitude() == 0 || addressMap.getLongitude() == 0 || TextUtils.isEmpty(addressMap.getLocationName()))) {

                if (tv_local_again_item_worksheet_processs != null) {
                    // The relocation branch below overwrites this view's text and colour and
                    // stores the originals in the view's tag under its own id. When such a
                    // recycled view comes back here, the saved text and colour are restored before
                    // the prompt is shown.
                    Object[] localAgainDefaults = (Object[]) tv_local_again_item_worksheet_processs.getTag(R.id.tv_local_again_item_worksheet_processs);
                    if (localAgainDefaults != null) {
                        tv_local_again_item_worksheet_processs.setText((CharSequence) localAgainDefaults[0]);
                        tv_local_again_item_worksheet_processs.setTextColor((ColorStateList) localAgainDefaults[1]);
                    }
                    tv_local_again_item_worksheet_processs.setVisibility(View.VISIBLE);
                    tv_local_again_item_worksheet_processs.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the location screen for this process with request code 102.
                            // The result goes to the host activity's onActivityResult, not to this
                            // adapter.
                            activity.startActivityForResult(new Intent(activity, AttendanceLocationActivity.class).putExtra("_id", workSheetProcess.get_id()), 102);
                        }
                    });
                }
            } else if ((workSheetProcess.getState() == 6 && worksheetModel.getIsOpenStartLocation() ||
                    workSheetProcess.getState() == 7 && worksheetModel.getIsOpenOverLocation() ||
                    workSheetProcess.getState() == 8 && worksheetModel.getIsOpenOverLocation())
                    && workSheetProcess.isRelocation()) {
                // Reached when check-in is on for the stage and the record is marked as relocated.
                // The original text and colour are saved into the tag only the first time, so a
                // later save cannot capture the red supplement text instead.
                if (tv_local_again_item_worksheet_processs.getTag(R.id.tv_local_again_item_worksheet_processs) == null) {
                    tv_local_again_item_worksheet_processs.setTag(R.id.tv_local_again_item_worksheet_processs, new Object[]{tv_local_again_item_worksheet_processs.getText(), tv_local_again_item_worksheet_processs.getTextColors()});
                }
                tv_local_again_item_worksheet_processs.setVisibility(View.VISIBLE);
                // Shows a red "(supplement)" label in place of the prompt text; this label has no
                // click action.
                tv_local_again_item_worksheet_processs.setText("(" + CommonUtils.getContext().getResources().getString(R.string.supplement) + ")");
                tv_local_again_item_worksheet_processs.setTextColor(UCApplication.getAppContext().getResources().getColor(R.color.red));
                // Clearing the listener matters because a recycled view may still carry the
                // handler set by the first branch, which would otherwise open the location screen.
                tv_local_again_item_worksheet_processs.setOnClickListener(null);
            } else {
                if (tv_local_again_item_worksheet_processs != null) {
                    // Hidden in every other case so a recycled row does not show a stale prompt.
                    tv_local_again_item_worksheet_processs.setVisibility(View.GONE);
                }

            }

            // The content starts from the substituted title. Then come the location link, the
            // stage SLA line and one whole-ticket SLA line, and for edit rows the bracket
            // placeholders are later replaced inside this same builder.
            SpannableStringBuilder builder = new SpannableStringBuilder(title);
            // A non-empty location name is appended straight after the title, with no separator,
            // as a clickable span that opens the map screen with the whole AttendanceLocation.
            if (!TextUtils.isEmpty(workSheetProcess.getAddressMap().getLocationName())) {
                SpannableString spannableString = new SpannableString(workSheetProcess.getAddressMap().getLocationName());
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        AttendanceLocation addressMap = workSheetProcess.getAddressMap();
                        activity.startActivity(new Intent(activity, MapActivity.class).putExtra("Location", addressMap));
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Only the colour is set and super is not called, so the link is drawn
                        // blue without the underline the default ClickableSpan style would add.
                        ds.setColor(CommonUtils.getColor(R.color.blue));
                    }
                };
                // EXCLUSIVE_EXCLUSIVE keeps text appended after the name, such as the SLA lines,
                // outside the clickable range.
                spannableString.setSpan(clickableSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(spannableString);
            }

            if (workSheetProcess.getSlaOverTime() > 0) {
                builder.append("\n");
                // The stage timeout goes on its own line as the localized label, a full-width
                // colon and a minute-precision time. Red colouring begins at the fixed character
                // index 7 and runs to the end, whatever the label's length.
                SpannableString span = new SpannableString(CommonUtils.getContext().getResources().getString(R.string.stage_timeout) + "：" + CommonUtils.formatTime(workSheetProcess.getSlaOverTime(), "yyyy-MM-dd HH:mm"));
                span.setSpan(new ForegroundColorSpan(CommonUtils.getColor(R.color.red)), 7, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(span);
            }

            // At most one whole-ticket SLA line is added. The reopen deadline wins when its value
            // exceeds 10; otherwise the overall deadline is shown when that exceeds 10, and values
            // of 10 or less add nothing.
            if (workSheetProcess.getReopenLimitTime() > 10) {
                builder.append("\n");
                SpannableString span = new SpannableString(CommonUtils.getContext().getResources().getString(R.string.reopen_sla_timeout) + "：" + CommonUtils.formatTime(workSheetProcess.getReopenLimitTime(), "yyyy-MM-dd HH:mm"));
                // When the reopen deadline has passed, the span is rebuilt with a "(timed out)"
                // suffix and coloured red from index 10 to the end. Otherwise the plain span built
                // above is used unchanged and stays uncoloured.
                if (workSheetProcess.getIsReopenOverTime()) {
                    //重开SLA
                    span = new SpannableString(CommonUtils.getContext().getResources().getString(R.string.reopen_sla_timeout) + "：" + CommonUtils.formatTime(workSheetProcess.getReopenLimitTime(), "yyyy-MM-dd HH:mm") + "(" + CommonUtils.getContext().getResources().getString(R.string.timed_out) + ")");
                    span.setSpan(new ForegroundColorSpan(CommonUtils.getColor(R.color.red)), 10, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                builder.append(span);
            } else if (workSheetProcess.getWholeLimitTime() > 10) {
                builder.append("\n");
                SpannableString span = new SpannableString(CommonUtils.getContext().getResources().getString(R.string.all_sla_timeout) + "：" + CommonUtils.formatTime(workSheetProcess.getWholeLimitTime(), "yyyy-MM-dd HH:mm"));
                // Same rule for the overall deadline: a passed deadline adds the "(timed out)"
                // suffix and red colour from index 8 to the end.
                if (workSheetProcess.getIsWholeOverTime()) {
                    //整体SLA
                    span = new SpannableString(CommonUtils.getContext().getResources().getString(R.string.all_sla_timeout) + "：" + CommonUtils.formatTime(workSheetProcess.getWholeLimitTime(), "yyyy-MM-dd HH:mm") + "(" + CommonUtils.getContext().getResources().getString(R.string.timed_out) + ")");
                    span.setSpan(new ForegroundColorSpan(CommonUtils.getColor(R.color.red)), 8, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                builder.append(span);
            }

            if (viewType == TYPE_COMMON) {
                // Common rows show custom fields only for states 4, 13, 25 and 32.
                LinearLayoutCompat ll_customField_item_worksheet_processs_edit_accept = viewHolder.findView(R.id.ll_customField_item_worksheet_processs_edit_accept);
                WorkSheetProcessRecipt wsrUpContent = workSheetProcess.getWsrUpContent();
                // Cleared and hidden first because a recycled row may still hold field views from
                // another entry. It is shown again only when there are fields to add.
                ll_customField_item_worksheet_processs_edit_accept.removeAllViews();
                ll_customField_item_worksheet_processs_edit_accept.setVisibility(View.GONE);
                if (workSheetProcess.getState() == 4 || workSheetProcess.getState() == 13 || workSheetProcess.getState() == 25 || workSheetProcess.getState() == 32) {

                    // fieldsList, a list of maps, takes precedence; the flat fields map is used
                    // only when fieldsList is empty. Each key and value pair becomes one field
                    // view titled by its key.
                    if (wsrUpContent.getFieldsList().size() != 0) {
                        ll_customField_item_worksheet_processs_edit_accept.setVisibility(View.VISIBLE);
                        for (Map<String, String> stringMap : wsrUpContent.getFieldsList()) {
                            for (Map.Entry<String, String> entry : stringMap.entrySet()) {
                                String value = entry.getValue();
                                try {
                                    // Each value is first tried as a JSON array of files. If it
                                    // parses, it is shown as an attachment field; if parsing
                                    // throws, the raw string is shown as a text field instead. For
                                    // example a file array becomes attachments, while "Done" fails
                                    // to parse and appears as text.
                                    List<UploadFileBean> fileList = JSON.parseArray(value, UploadFileBean.class);
                                    ll_customField_item_worksheet_processs_edit_accept.addView(
                                            CustomFieldFactory.createDecoratedFieldView(activity,
                                                    CustomFieldFactory.newAttachmentData(
                                                            1, "", "", entry.getKey(), fileList, CommonUtils.getColor(R.color.normalGrey1), true), null));
                                } catch (Exception e) {
                                    ll_customField_item_worksheet_processs_edit_accept.addView(
                                            CustomFieldFactory.createDecoratedFieldView(activity,
                                                    CustomFieldFactory.newTitleWidthData(
                                                            1, "", "", entry.getKey(), value, value, CommonUtils.getColor(R.color.normalGrey1), CommonUtils.getColor(R.color.normalGrey1), 70, true), null));
                                }
                            }
                        }

                    } else if (wsrUpContent.getFields().size() != 0) {
                        ll_customField_item_worksheet_processs_edit_accept.setVisibility(View.VISIBLE);
                        // Same parse-or-text rule, applied to each entry of the flat fields map.
                        for (Map.Entry<String, String> entry : wsrUpContent.getFields().entrySet()) {
                            String value = entry.getValue();
                            try {
                                List<UploadFileBean> fileList = JSON.parseArray(value, UploadFileBean.class);
                                ll_customField_item_worksheet_processs_edit_accept.addView(
                                        CustomFieldFactory.createDecoratedFieldView(activity,
                                                CustomFieldFactory.newAttachmentData(
                                                        1, "", "", entry.getKey(), fileList, CommonUtils.getColor(R.color.normalGrey1), true), null));
                            } catch (Exception e) {
                                ll_customField_item_worksheet_processs_edit_accept.addView(
                                        CustomFieldFactory.createDecoratedFieldView(activity,
                                                CustomFieldFactory.newTitleWidthData(
                                                        1, "", "", entry.getKey(), value, value, CommonUtils.getColor(R.color.normalGrey1), CommonUtils.getColor(R.color.normalGrey1), 70, true), null));
                            }
                        }
                    }
                }
                tv_content_item_worksheet_processs.setText(builder);
                // LinkMovementMethod is what delivers taps to the ClickableSpans in the builder.
                // Without it the location link would be drawn but could not be clicked.
                tv_content_item_worksheet_processs.setMovementMethod(LinkMovementMethod.getInstance());
                // Shows the entry's attachments. When there are none, the adapter and listener are
                // cleared so a recycled row neither shows nor opens another entry's files.
                if (workSheetProcess.getFileList().size() > 0) {

                    MyListView mListView_item_worksheet_processs_comment = viewHolder.findView(R.id.mListView_item_worksheet_processs_comment);
                    mListView_item_worksheet_processs_comment.setAdapter(new FileInfoAdapter(activity, workSheetProcess.getFileList(), R.layout.item_file_info));
                    mListView_item_worksheet_processs_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            UploadFileBean data = workSheetProcess.getFileList().get(position);
                            CommonUtils.openFileDetails(data.getOssId(), "", data.getFileName());
                        }
                    });
                } else {
                    MyListView mListView_item_worksheet_processs_comment = viewHolder.findView(R.id.mListView_item_worksheet_processs_comment);
                    mListView_item_worksheet_processs_comment.setAdapter(null);
                    mListView_item_worksheet_processs_comment.setOnItemClickListener(null);
                }


            } else if (viewType == TYPE_EDIT_WORKSHEET) {
                // Replace the 【key】 placeholders in the content with the values from the data map
                for (String key : workSheetProcess.getDataMap().keySet()) {
                    // Each data-map key is tested against three placeholder forms in the title:
                    // "【{atList}】" for the atList key only, "【key】" for courier lists, and
                    // "【{key}】" for other file lists. Tests run on the title, while the
                    // replacements are made in the builder.
                    if (title.contains("【{atList}】") && key.equals("atList")) {
                        // The map value is serialised to JSON and parsed back, turning whatever
                        // object the map holds into a typed list of UploadFileBean.
                        List<UploadFileBean> fileList = JSON.parseArray(JSON.toJSONString(workSheetProcess.getDataMap().get(key)), UploadFileBean.class);
                        SpannableStringBuilder name_builder = new SpannableStringBuilder();
                        for (int i = 0; i < fileList.size(); i++) {
                            UploadFileBean bean = fileList.get(i);
                            SpannableString name_span = new SpannableString(bean.getFileName());
                            ClickableSpan name_clickableSpan = new ClickableSpan() {
                                @Override
                                public void onClick(@NonNull View widget) {
                                    // Opens the file by the part of its address after
                                    // "<account>/", using the current user's account. For example,
                                    // with account "acct" an address ending "acct/docs/a.pdf"
                                    // passes "docs/a.pdf".
                                    CommonUtils.openFileDetails(bean.getAddress().split(userInfo.getAccount() + "/")[1], "", bean.getFileName());
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    ds.setColor(CommonUtils.getColor(R.color.blue));
                                }
                            };
                            name_span.setSpan(name_clickableSpan, 0, name_span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            name_builder.append(name_span);
                            if (i != fileList.size() - 1) {
                                // Names are separated by " ," between items, with nothing after
                                // the last one.
                                name_builder.append(" ,");
                            }
                        }
                        // The position is looked up in the builder rather than the title because
                        // earlier replacements in this loop change its length. indexOf returns
                        // only the first occurrence, so only that one is replaced.
                        int fileStartIndex = builder.toString().indexOf("【{atList}】");
                        builder.replace(fileStartIndex, fileStartIndex + "【{atList}】".length(), name_builder);
                    } else if (title.contains("【" + key + "】")) {
                        // String.valueOf turns a missing value into "null". The next check treats
                        // that, and an empty JSON array, as no data and leaves empty brackets "【】"
                        // in the text.
                        String str = String.valueOf(workSheetProcess.getDataMap().get(key));
                        SpannableStringBuilder item_name_builder = new SpannableStringBuilder();
                        if (str == null || "[]".equals(str) || "null".equals(str)) {
                            item_name_builder.append("【】");
                        } else {
                            List<LogisiticsInfo> mList = JSON.parseArray(str, LogisiticsInfo.class);
                            if (null != mList && !mList.isEmpty()) {
                                for (int item_i = 0; item_i < mList.size(); item_i++) {
                                    LogisiticsInfo bean = mList.get(item_i);
                                    // Each courier number is wrapped in its own brackets and the
                                    // entries are separated by " ,". For example "A1" and "B2"
                                    // become "【A1】 ,【B2】".
                                    SpannableString name_span = new SpannableString("【" + bean.getCourierNum() + "】");
                                    item_name_builder.append(name_span);
                                    if (item_i != mList.size() - 1) {
                                        item_name_builder.append(" ,");
                                    }
                                }
                            } else {
                                item_name_builder.append("【】");
                            }

                        }
                        int item_fileStartIndex = builder.toString().indexOf("【" + key + "】");
                        // The replaced length is the key length plus the two bracket characters,
                        // exactly the "【key】" placeholder. For key "express" (7 characters) this
                        // replaces 9 characters.
                        builder.replace(item_fileStartIndex, item_fileStartIndex + key.length() + "【】".length(), item_name_builder);

                    }
                    else if (title.contains("【{" + key + "}】")) {
                        // General file placeholder; it uses the same JSON round trip and blue
                        // clickable names as the atList case.
                        List<UploadFileBean> list = JSON.parseArray(JSON.toJSONString(workSheetProcess.getDataMap().get(key)), UploadFileBean.class);
                        SpannableStringBuilder builder2 = new SpannableStringBuilder();
                        for (int i = 0; i < list.size(); i++) {
                            UploadFileBean bean = list.get(i);
                            SpannableString span = new SpannableString(bean.getFileName());
                            ClickableSpan clickableSpan = new ClickableSpan() {
                                @Override
                                public void onClick(@NonNull View widget) {
                                    CommonUtils.openFileDetails(bean.getAddress().split(userInfo.getAccount() + "/")[1], "", bean.getFileName());
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    ds.setColor(CommonUtils.getColor(R.color.blue));
                                }
                            };
                            span.setSpan(clickableSpan, 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            builder2.append(span);
                            if (i != list.size() - 1) {
                                builder2.append(" ,");
                            }
                        }
                        int fileStartIndex = builder.toString().indexOf("【{" + key + "}】");
                        // The replaced length is the key length plus the four characters of
                        // "【{}】". For key "files" this replaces 9 characters, the whole
                        // "【{files}】".
                        builder.replace(fileStartIndex, fileStartIndex + key.length() + "【{}】".length(), builder2);
                    }
                }
                tv_content_item_worksheet_processs.setText(builder);
                // Needed so the file-name spans inserted above, like the location link, receive
                // taps.
                tv_content_item_worksheet_processs.setMovementMethod(LinkMovementMethod.getInstance());
            } else if (viewType == TYPE_EDIT_RECEIPT) {

                // Receipt rows show the built content first, then fill the receipt body below it
                // from the process's receipt data.
                tv_content_item_worksheet_processs.setText(builder);
                tv_content_item_worksheet_processs.setMovementMethod(LinkMovementMethod.getInstance());

                TextView tv_remark_item_worksheet_processs_edit_receipt = viewHolder.findView(R.id.tv_remark_item_worksheet_processs_edit_receipt);
                TextView tv_estimatedFinishTime_item_worksheet_processs_edit_receipt = viewHolder.findView(R.id.tv_estimatedFinishTime_item_worksheet_processs_edit_receipt);
                MyListView myListView_atList_item_worksheet_processs_edit_receipt = viewHolder.findView(R.id.myListView_atList_item_worksheet_processs_edit_receipt);
                LinearLayoutCompat ll_sign_item_worksheet_processs_edit_receipt = viewHolder.findView(R.id.ll_sign_item_worksheet_processs_edit_receipt);
                ImageView img_sign_item_worksheet_processs_edit_receipt = viewHolder.findView(R.id.img_sign_item_worksheet_processs_edit_receipt);
                LinearLayoutCompat ll_customField_item_worksheet_processs_edit_receipt = viewHolder.findView(R.id.ll_customField_item_worksheet_processs_edit_receipt);

                LinearLayoutCompat ll_part_item_worksheet_processs_edit_receipt = viewHolder.findView(R.id.ll_part_item_worksheet_processs_edit_receipt);

                LinearLayoutCompat ll_partCost_item_worksheet_processs_edit_receipt = viewHolder.findView(R.id.ll_partCost_item_worksheet_processs_edit_receipt);
                TextView tv_partCost_item_worksheet_processs_edit_receipt = viewHolder.findView(R.id.tv_partCost_item_worksheet_processs_edit_receipt);

                LinearLayoutCompat ll_serviceCost_item_worksheet_processs_edit_receipt = viewHolder.findView(R.id.ll_serviceCost_item_worksheet_processs_edit_receipt);
                TextView tv_serviceCost_item_worksheet_processs_edit_receipt = viewHolder.findView(R.id.tv_serviceCost_item_worksheet_processs_edit_receipt);

                LinearLayoutCompat ll_recycleCost_item_worksheet_processs_edit_receipt = viewHolder.findView(R.id.ll_recycleCost_item_worksheet_processs_edit_receipt);
                TextView tv_recycleCost_item_worksheet_processs_edit_receipt = viewHolder.findView(R.id.tv_recycleCost_item_worksheet_processs_edit_receipt);

                LinearLayoutCompat ll_otherCost_item_worksheet_processs_edit_receipt = viewHolder.findView(R.id.ll_otherCost_item_worksheet_processs_edit_receipt);
                TextView tv_otherCost_item_worksheet_processs_edit_receipt = viewHolder.findView(R.id.tv_otherCost_item_worksheet_processs_edit_receipt);

                LinearLayoutCompat ll_zk_item_worksheet_processs_edit_receipt = viewHolder.findView(R.id.ll_zk_item_worksheet_processs_edit_receipt);
                TextView tv_zk_item_worksheet_processs_edit_receipt = viewHolder.findView(R.id.tv_zk_item_worksheet_processs_edit_receipt);

                LinearLayoutCompat ll_total_item_worksheet_processs_edit_receipt = viewHolder.findView(R.id.ll_total_item_worksheet_processs_edit_receipt);
                TextView tv_total_item_worksheet_processs_edit_receipt = viewHolder.findView(R.id.tv_total_item_worksheet_processs_edit_receipt);
                //回执列表

                WorkSheetProcessRecipt wsrUpContent = workSheetProcess.getWsrUpContent();
                // The remark label comes from the worksheet model's receipt field configuration,
                // entry "remark", key "fieldName". The whole line is hidden when the remark itself
                // is empty.
                Map<String, String> remarkData = worksheetModel.getReceiptFieldData().get("remark");
                String remark = remarkData.get("fieldName");
                tv_remark_item_worksheet_processs_edit_receipt.setText(remark + "：" + wsrUpContent.getRemark());
                tv_remark_item_worksheet_processs_edit_receipt.setVisibility(TextUtils.isEmpty(wsrUpContent.getRemark()) ? View.GONE : View.VISIBLE);

                // The finish time is a boxed Long, so both null and non-positive values hide the
                // estimated finish line.
                Long estimatedFinishTime = wsrUpContent.getEstimatedFinishTime();
                if (estimatedFinishTime != null && estimatedFinishTime > 0) {
                    tv_estimatedFinishTime_item_worksheet_processs_edit_receipt.setVisibility(View.VISIBLE);
                    tv_estimatedFinishTime_item_worksheet_processs_edit_receipt.setText(CommonUtils.getContext().getResources().getString(R.string.estimated_finish_time) + "：" + CommonUtils.formatTime(estimatedFinishTime, "yyyy-MM-dd HH:mm"));

                } else {
                    tv_estimatedFinishTime_item_worksheet_processs_edit_receipt.setVisibility(View.GONE);
                }
//                at列表
                myListView_atList_item_worksheet_processs_edit_receipt.setVisibility(wsrUpContent.getAtList().size() == 0 ? View.GONE : View.VISIBLE);
                // Receipt attachments get their own list. Its click handler reads from the same
                // receipt list by position and opens the file by OSS id.
                myListView_atList_item_worksheet_processs_edit_receipt.setAdapter(new FileInfoAdapter(activity, wsrUpContent.getAtList(), R.layout.item_file_info));
                myListView_atList_item_worksheet_processs_edit_receipt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        UploadFileBean data = wsrUpContent.getAtList().get(position);
                        CommonUtils.openFileDetails(data.getOssId(), "", data.getFileName());
                    }
                });

                // The signature block shows only for a non-empty sign value. The image is
                // requested from OssUtils at a 0.2 scale.
                ll_sign_item_worksheet_processs_edit_receipt.setVisibility(TextUtils.isEmpty(wsrUpContent.getSign()) ? View.GONE : View.VISIBLE);
                new GlideImageLoader().loadWithThumbnail(activity, Uri.parse(OssUtils.getInstance().getResizedImageUrl(wsrUpContent.getSign(), 0.2)), img_sign_item_worksheet_processs_edit_receipt, null);
                // Cleared and hidden before refilling, as on common rows, and filled with the same
                // precedence of fieldsList over the flat fields map and the same parse-or-text
                // rule.
                ll_customField_item_worksheet_processs_edit_receipt.removeAllViews();
                ll_customField_item_worksheet_processs_edit_receipt.setVisibility(View.GONE);
                if (wsrUpContent.getFieldsList().size() != 0) {
                    ll_customField_item_worksheet_processs_edit_receipt.setVisibility(View.VISIBLE);
                    for (Map<String, String> stringMap : wsrUpContent.getFieldsList()) {
                        for (Map.Entry<String, String> entry : stringMap.entrySet()) {
                            String value = entry.getValue();
                            try {
                                List<UploadFileBean> fileList = JSON.parseArray(value, UploadFileBean.class);
                                ll_customField_item_worksheet_processs_edit_receipt.addView(
                                        CustomFieldFactory.createDecoratedFieldView(activity,
                                                CustomFieldFactory.newAttachmentData(
                                                        1, "", "", entry.getKey(), fileList, CommonUtils.getColor(R.color.normalGrey1), true), null));
                            } catch (Exception e) {
                                ll_customField_item_worksheet_processs_edit_receipt.addView(
                                        CustomFieldFactory.createDecoratedFieldView(activity,
                                                CustomFieldFactory.newTitleWidthData(
                                                        1, "", "", entry.getKey(), value, value, CommonUtils.getColor(R.color.normalGrey1), CommonUtils.getColor(R.color.normalGrey1), 70, true), null));
                            }
                        }
                    }

                } else if (wsrUpContent.getFields().size() != 0) {
                    ll_customField_item_worksheet_processs_edit_receipt.setVisibility(View.VISIBLE);
                    for (Map.Entry<String, String> entry : wsrUpContent.getFields().entrySet()) {
                        String value = entry.getValue();
                        try {
                            List<UploadFileBean> fileList = JSON.parseArray(value, UploadFileBean.class);
                            ll_customField_item_worksheet_processs_edit_receipt.addView(
                                    CustomFieldFactory.createDecoratedFieldView(activity,
                                            CustomFieldFactory.newAttachmentData(
                                                    1, "", "", entry.getKey(), fileList, CommonUtils.getColor(R.color.normalGrey1), true), null));
                        } catch (Exception e) {
                            ll_customField_item_worksheet_processs_edit_receipt.addView(
                                    CustomFieldFactory.createDecoratedFieldView(activity,
                                            CustomFieldFactory.newTitleWidthData(
                                                    1, "", "", entry.getKey(), value, value, CommonUtils.getColor(R.color.normalGrey1), CommonUtils.getColor(R.color.normalGrey1), 70, true), null));
                        }
                    }
                }
                // All four cost sections share this one container, cleared here and then filled in
                // a fixed order: sales parts, recycled parts, service fees, other costs. Each
                // section adds a bold heading, a tinted header row and one row per item, and
                // appears only when its list is non-empty.
                ll_part_item_worksheet_processs_edit_receipt.removeAllViews();
                ll_part_item_worksheet_processs_edit_receipt.setVisibility(View.VISIBLE);
                // Each section's total row is shown or hidden by whether its own list is empty,
                // independently of the other sections.
                ll_partCost_item_worksheet_processs_edit_receipt.setVisibility(wsrUpContent.getPartList().size() == 0 ? View.GONE : View.VISIBLE);
                if (wsrUpContent.getPartList().size() != 0) {

                    TextView tv = new TextView(activity);
                    tv.setText(CommonUtils.getContext().getResources().getString(R.string.sales_product));
                    tv.setTextSize(14);
                    tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tv.setTextColor(CommonUtils.getColor(R.color.normalGrey));
                    ll_part_item_worksheet_processs_edit_receipt.addView(tv);

                    SplitTextItemView view0 = new SplitTextItemView(activity);
                    view0.setBackground(Color.parseColor("#e1eff7"));
                    view0.setTexts(CommonUtils.getContext().getResources().getString(R.string.product), CommonUtils.getContext().getResources().getString(R.string.unit_price), CommonUtils.getContext().getResources().getString(R.string.quantity));
                    ll_part_item_worksheet_processs_edit_receipt.addView(view0);
                    // The section total is the sum of price times number over all items. If any
                    // item hides its price, that item's row shows "****" and so does the total,
                    // while the other rows keep their prices. For example 12.5 × 2 plus 3 × 1
                    // gives 28.
                    double piecePrice = 0.0;
                    boolean hideAllPrice = false;
                    for (SparePartStore data : wsrUpContent.getPartList()) {
                        SplitTextItemView view1 = new SplitTextItemView(activity);
                        view1.setTexts(data.getPartName(), data.getHidePrice() ? "****" : CommonUtils.formatPlainDecimal(data.getPrice()), "X" + data.getNumber());
                        ll_part_item_worksheet_processs_edit_receipt.addView(view1);

                        if (data.getHidePrice()) {
                            hideAllPrice = true;
                        }
                        piecePrice = piecePrice + (data.getPrice() * data.getNumber());

                    }
                    tv_partCost_item_worksheet_processs_edit_receipt.setText(hideAllPrice ? "****" : CommonUtils.formatPlainDecimal(piecePrice));
                }


                ll_recycleCost_item_worksheet_processs_edit_receipt.setVisibility(wsrUpContent.getRecyclePartList().size() == 0 ? View.GONE : View.VISIBLE);
                if (wsrUpContent.getRecyclePartList().size() != 0) {

                    TextView tv = new TextView(activity);
                    tv.setText(CommonUtils.getContext().getResources().getString(R.string.recycled_products));
                    // This heading and the service and other-cost headings use size 13, while the
                    // sales heading above uses 14.
                    tv.setTextSize(13);
                    tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tv.setTextColor(CommonUtils.getColor(R.color.normalGrey));
                    ll_part_item_worksheet_processs_edit_receipt.addView(tv);

                    SplitTextItemView view0 = new SplitTextItemView(activity);
                    view0.setBackground(Color.parseColor("#e1eff7"));
                    view0.setTexts(CommonUtils.getContext().getResources().getString(R.string.product), CommonUtils.getContext().getResources().getString(R.string.unit_price), CommonUtils.getContext().getResources().getString(R.string.quantity));
                    ll_part_item_worksheet_processs_edit_receipt.addView(view0);
                    double piecePrice = 0.0;
                    boolean hideAllPrice = false;
                    for (SparePartStore data : wsrUpContent.getRecyclePartList()) {
                        SplitTextItemView view1 = new SplitTextItemView(activity);
                        view1.setTexts(data.getPartName(), data.getHidePrice() ? "****" : CommonUtils.formatPlainDecimal(data.getPrice()), "X" + data.getNumber());
                        ll_part_item_worksheet_processs_edit_receipt.addView(view1);

                        if (data.getHidePrice()) {
                            hideAllPrice = true;
                        }
                        piecePrice = piecePrice + (data.getPrice() * data.getNumber());

                    }
                    // The recycled total is shown with a leading minus unless masked; for example
                    // items summing to 40 display as "-40" in the format of formatPlainDecimal.
                    tv_recycleCost_item_worksheet_processs_edit_receipt.setText(hideAllPrice ? "****" : "-" + CommonUtils.formatPlainDecimal(piecePrice));
                }

                ll_serviceCost_item_worksheet_processs_edit_receipt.setVisibility(wsrUpContent.getServiceList().size() == 0 ? View.GONE : View.VISIBLE);
                if (wsrUpContent.getServiceList().size() != 0) {

                    TextView tv = new TextView(activity);
                    tv.setText(CommonUtils.getContext().getResources().getString(R.string.service_fee));
                    tv.setTextSize(13);
                    tv.setTextColor(CommonUtils.getColor(R.color.normalGrey));
                    tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    ll_part_item_worksheet_processs_edit_receipt.addView(tv);

                    SplitTextItemView view0 = new SplitTextItemView(activity);
                    view0.setBackground(Color.parseColor("#e1eff7"));
                    view0.setTexts(CommonUtils.getContext().getResources().getString(R.string.product), CommonUtils.getContext().getResources().getString(R.string.unit_price), CommonUtils.getContext().getResources().getString(R.string.quantity));
                    ll_part_item_worksheet_processs_edit_receipt.addView(view0);
                    // The service total uses the same sum of price times number and the same
                    // masking, over WorkSheetServer items.
                    double serviceCost = 0.0;
                    boolean hideAllPrice = false;
                    for (WorkSheetServer data : wsrUpContent.getServiceList()) {
                        SplitTextItemView view1 = new SplitTextItemView(activity);
                        view1.setTexts(data.getName(), data.getHidePrice() ? "****" : CommonUtils.formatPlainDecimal(data.getPrice()), "X" + data.getNumber());
                        ll_part_item_worksheet_processs_edit_receipt.addView(view1);
                        if (data.getHidePrice()) {
                            hideAllPrice = true;
                        }
                        serviceCost = serviceCost + (data.getPrice() * data.getNumber());
                    }
                    tv_serviceCost_item_worksheet_processs_edit_receipt.setText(hideAllPrice ? "****" : CommonUtils.formatPlainDecimal(serviceCost));
                }


                ll_otherCost_item_worksheet_processs_edit_receipt.setVisibility(wsrUpContent.getOtherFeesList().size() == 0 ? View.GONE : View.VISIBLE);
                if (wsrUpContent.getOtherFeesList().size() != 0) {
                    TextView tv = new TextView(activity);
                    tv.setText(CommonUtils.getContext().getResources().getString(R.string.other_costs));
                    tv.setTextSize(13);
                    tv.setTextColor(CommonUtils.getColor(R.color.normalGrey));
                    tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    ll_part_item_worksheet_processs_edit_receipt.addView(tv);

                    SplitTextItemView view0 = new SplitTextItemView(activity);
                    view0.setBackground(Color.parseColor("#e1eff7"));
                    view0.setTexts(CommonUtils.getContext().getResources().getString(R.string.product), CommonUtils.getContext().getResources().getString(R.string.unit_price), CommonUtils.getContext().getResources().getString(R.string.quantity));
                    ll_part_item_worksheet_processs_edit_receipt.addView(view0);

                    // Other fees are SparePartStore items like parts and are totalled and masked
                    // the same way.
                    double otherFees = 0.0;
                    boolean hideAllPrice = false;
                    for (SparePartStore data : wsrUpContent.getOtherFeesList()) {
                        SplitTextItemView view1 = new SplitTextItemView(activity);
                        view1.setTexts(data.getPartName(), data.getHidePrice() ? "****" : CommonUtils.formatPlainDecimal(data.getPrice()), "X" + data.getNumber());
                        ll_part_item_worksheet_processs_edit_receipt.addView(view1);

                        if (data.getHidePrice()) {
                            hideAllPrice = true;
                        }
                        otherFees = otherFees + (data.getPrice() * data.getNumber());
                    }
                    tv_otherCost_item_worksheet_processs_edit_receipt.setText(hideAllPrice ? "****" : CommonUtils.formatPlainDecimal(otherFees));
                }
                ll_zk_item_worksheet_processs_edit_receipt.setVisibility(View.VISIBLE);
                // A zkModel of 1 shows freeCost as a deduction with a leading minus; any other
                // value shows it as a percentage. For example freeCost 15 gives "-15" or "15%".
                tv_zk_item_worksheet_processs_edit_receipt.setText(wsrUpContent.getZkModel() == 1 ? "-" + wsrUpContent.getFreeCost() : wsrUpContent.getFreeCost() + "%");

                ll_total_item_worksheet_processs_edit_receipt.setVisibility(View.VISIBLE);
                // The total comes straight from the receipt and is not recomputed from the section
                // totals above. It is masked when the receipt says to hide it.
                tv_total_item_worksheet_processs_edit_receipt.setText(wsrUpContent.isHideTotalCost() ? "****" : CommonUtils.formatPlainDecimal(wsrUpContent.getTotalCost()));

                // This must come after the two VISIBLE calls above, so that a receipt flagged as
                // empty ends with its discount and total rows hidden.
                if (wsrUpContent.getEmptyFlag() == 1) {
                    ll_zk_item_worksheet_processs_edit_receipt.setVisibility(View.GONE);
                    ll_total_item_worksheet_processs_edit_receipt.setVisibility(View.GONE);
                }
            } else {
                tv_content_item_worksheet_processs.setText(builder);
                tv_content_item_worksheet_processs.setMovementMethod(LinkMovementMethod.getInstance());
            }

        }

        View rootView = viewHolder.getRootView();
        // Horizontal padding of 12 dp and no vertical padding are applied on every bind, including
        // to recycled views.
        rootView.setPadding(CommonUtils.dpToPx(activity, 12), 0, CommonUtils.dpToPx(activity, 12), 0);
        return rootView;
    }

    /**
     * Inner adapter for one attachment row: a thumbnail or type icon, the file name and its
     * formatted size. It uses the outer activity to load images and start screens.
     */
    private class FileInfoAdapter extends ViewHolderAdapter<UploadFileBean> {

        public FileInfoAdapter(Context context, List<UploadFileBean> data, int layoutId) {
            super(context, data, layoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, UploadFileBean item) {
            ImageView img_picture_item_file_info = holder.findView(R.id.img_picture_item_file_info);
            ImageView img_video_item_file_info = holder.findView(R.id.img_video_item_file_info);
            TextView tv_name_item_file_info = (TextView) holder.findView(R.id.tv_name_item_file_info);
            TextView tv_fileSize_item_file_info = (TextView) holder.findView(R.id.tv_fileSize_item_file_info);

            // The video badge is hidden first and shown again only for .mp4, so a recycled row
            // does not keep it.
            img_video_item_file_info.setVisibility(View.GONE);
            // Image types are matched exactly and case-sensitively, so ".JPG" falls through to the
            // generic file icon, whereas ".mp4" ignores case. Images load a 0.2-scaled URL with
            // centre crop and a placeholder that also serves as the error image.
            if (item.getType().equals(".jpg") || item.getType().equals(".jpeg") || item.getType().equals(".png") || item.getType().equals(".jfif")) {
                new GlideImageLoader().applyTransform("centerCrop").setPlaceholder(R.drawable.pictures_no).setErrorRes(R.drawable.pictures_no).loadWithThumbnail(activity, Uri.parse(OssUtils.getInstance().getResizedImageUrl(item.getAddress(), 0.2)), img_picture_item_file_info, null);
            } else {

                if (item.getType().equals(".word")) {
                    // Known document types show a fixed drawable for their type, loaded through
                    // the same Glide wrapper.
                    new GlideImageLoader().applyTransform("centerCrop").setPlaceholder(R.drawable.word).loadWithThumbnail(activity, R.drawable.word, img_picture_item_file_info, null);
                } else if (item.getType().equals(".ppt")) {
                    new GlideImageLoader().applyTransform("centerCrop").setPlaceholder(R.drawable.ppt).loadWithThumbnail(activity, R.drawable.ppt, img_picture_item_file_info, null);
                } else if (item.getType().equals(".pdf")) {
                    new GlideImageLoader().applyTransform("centerCrop").setPlaceholder(R.drawable.pdf).loadWithThumbnail(activity, R.drawable.pdf, img_picture_item_file_info, null);
                } else if (item.getType().equals(".xls")) {
                    new GlideImageLoader().applyTransform("centerCrop").setPlaceholder(R.drawable.xls).loadWithThumbnail(activity, R.drawable.xls, img_picture_item_file_info, null);
                } else if (item.getType().equalsIgnoreCase(".mp4")) {
                    img_video_item_file_info.setVisibility(View.VISIBLE);
                    // Videos show a snapshot image URL built from their address by OssUtils, with
                    // the badge visible.
                    new GlideImageLoader().applyTransform("centerCrop").setPlaceholder(R.drawable.pictures_no).loadWithThumbnail(activity, Uri.parse(OssUtils.getInstance().getVideoSnapshotUrl(item.getAddress())), img_picture_item_file_info, null);

                } else {
                    // Any other type gets the generic file icon.
                    new GlideImageLoader().applyTransform("centerCrop").setPlaceholder(R.drawable.icon_file).loadWithThumbnail(activity, R.drawable.icon_file, img_picture_item_file_info, null);
                }
            }
            img_picture_item_file_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the same image test as above. Images open PreImageActivity with a
                    // shared-element transition named "preview" from the tapped view; other files
                    // open by the last path segment of their address.
                    if (item.getType().equals(".jpg") || item.getType().equals(".jpeg") || item.getType().equals(".png") || item.getType().equals(".jfif")) {
                        Intent intent = new Intent(activity, PreImageActivity.class);
                        intent.putExtra("url", item.getAddress());
                        activity.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity, v, "preview").toBundle());
                    } else {
                        CommonUtils.openFileDetails(new File(item.getAddress()).getName(), "", item.getFileName());
                    }
                }
            });
            tv_name_item_file_info.setText(item.getFileName());
            // The size is shown in the format produced by CommonUtils.formatFileSize.
            tv_fileSize_item_file_info.setText(CommonUtils.formatFileSize(item.getFileSize()));
        }
    }


    /**
     * Callback through which a confirmed comment deletion leaves this adapter, carrying the
     * process id of the comment.
     */
    public interface DeleteListener {
        void onDelete(String _id);
    }
}

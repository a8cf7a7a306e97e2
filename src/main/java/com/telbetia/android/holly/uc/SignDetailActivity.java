/*
 * Shows one check-in record, chosen by the "signId" intent extra, in a read-only detail screen.
 * onCreate sets the layout and calls initView. initView reads the logged-in user and the record
 * id, wires the back button and starts loadData. loadData asks WorkOrderApi for the record and
 * moves the result onto the main thread, where bindData fills the views or a failure toast is
 * shown. bindData also fills a horizontal photo list and a tag flow layout through the two inner
 * adapters; clicks on them open an image preview, a task web page or a CRM client page.
 */
package com.telbetia.android.holly.uc;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.IndexedCallback;
import app.chat.dao.MemberDao;
import app.remote.api.ServerConfig;
import app.remote.api.WorkOrderApi;

import com.telbetia.android.holly.uc.crm.CrmClientDetailsActivity;
import com.telbetia.android.holly.uc.view.flowlayout.FlowLayout;
import com.telbetia.android.holly.uc.view.flowlayout.TagAdapter;
import com.telbetia.android.holly.uc.view.flowlayout.TagFlowLayout;
import com.telbetia.android.holly.uc.view.imageloader.NormalImageView;
import com.telbetia.android.holly.uc.view.imageloader.UserImageView;
import com.telbetia.android.holly.uc.view.recycleview.LayoutManager.FullyLinearLayoutManager;
import com.telbetia.android.holly.uc.view.recycleview.adapter.SingleTypeAdapter;
import com.telbetia.android.holly.uc.view.recycleview.adapter.CommonViewHolder2;
import com.telbetia.android.holly.uc.view.recycleview.decoration.DividerItemDecoration;
import com.telbetia.android.holly.uc.view.recycleview.listener.OnItemClickListener;
import com.telbetia.android.resource.CRMClient;
import com.telbetia.android.resource.LogAttchFile;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.SignInfo;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SignDetailActivity extends UcBaseActivity {

    /**
     * Logged-in user taken from the application object; only its account is used, as the first
     * argument of the detail query.
     */
    private UserInfo userInfo;
    /**
     * Record id read from the "signId" extra and passed unchanged to the query; it is null when
     * the extra is absent.
     */
    private String signId;

    /**
     * Must run after setContentView, because it looks up views in that layout. It also sets both
     * fields before loadData reads them.
     */
    private void initView() {
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        signId = this.getIntent().getStringExtra("signId");

        View title = findViewById(R.id.publicTitle);
        TextView titleName = (TextView) title.findViewById(R.id.tv_title);
        titleName.setText(getResources().getString(R.string.checkin_details));
        LinearLayout backLl = (LinearLayout) title.findViewById(R.id.img_pb_title_back);
        backLl.setVisibility(View.VISIBLE);
        backLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Called last so that userInfo and signId are already set.
        loadData();
    }

    private void loadData() {
        // The progress indicator is dismissed in both callback branches, so every finished
        // request, success or failure, removes it.
        showProgress(getResources().getString(R.string.please_wait), false);
        WorkOrderApi.getInstance().querySignDetail(userInfo.getAccount(), signId,
                new IndexedCallback<SignInfo>() {
                    @Override
                    public void onItem(int index, final SignInfo signInfo) {
                        // Both callbacks hand their work to runOnMainThread before touching views
                        // or the dialog. The index argument is ignored, so only the delivered
                        // record counts.
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                bindData(signInfo);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int status, String error) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                showToast(getResources().getString(R.string.query_failed));
                            }
                        });
                    }
                });
    }

    /**
     * Looks up every view on each call and runs once per successful query. A section with no data
     * is hidden with GONE, but its text or adapter is still set.
     */
    private void bindData(final SignInfo signInfo) {
        NormalImageView img = findViewById(R.id.img_location_signDetailActivity);
        TextView tvLocation = findViewById(R.id.tv_location_signDetailActivity);
        UserImageView userImageView = findViewById(R.id.img_memberPicture_signDetailActivity);
        TextView tvName = findViewById(R.id.tv_memberName_signDetailActivity);
        TextView tvTime = findViewById(R.id.tv_time_signDetailActivity);
        TextView tvDate = findViewById(R.id.tv_date_signDetailActivity);
        LinearLayout llvisitor = findViewById(R.id.ll_vistor_signDetailActivity);
        TextView tvVisitor = findViewById(R.id.tv_visitor_signDetailActivity);
        LinearLayout llRemark = findViewById(R.id.ll_remark_signDetailActivity);
        TextView tvRemark = findViewById(R.id.tv_remark_signDetailActivity);
        LinearLayout llPhoto = findViewById(R.id.ll_photo_signDetailActivity);
        RecyclerView photoRecyclerView = findViewById(R.id.recyclerView_signDetailActivity);
        LinearLayout llTask = findViewById(R.id.ll_task_signDetailActivity);
        TextView tvTaskName = findViewById(R.id.tv_task_signDetailActivity);
        LinearLayout llCrm = findViewById(R.id.ll_crm_SignInDetailActivity);
        TagFlowLayout tagFlowLayout = findViewById(R.id.mFlowLayout_select_crm_SignInDetailActivity);

        // Builds a static map URL with longitude before latitude. For example, longitude 116.39
        // and latitude 39.90 give "location=116.39,39.90" and a marker labelled A at the same
        // point, at zoom 14 and size 375*280.
        String imgUrl = "http://restapi.amap.com/v3/staticmap?location="
                + signInfo.getLocation().getLongitude() + "," + signInfo.getLocation().getLatitude()
                + "&zoom=14&size=375*280&markers=mid,,A:"
                + signInfo.getLocation().getLongitude() + "," + signInfo.getLocation().getLatitude()
                + "&key=YOUR_AMAP_KEY";
        img.setTransform("centerCrop");
        img.loadWithThumbnail(this, Uri.parse(imgUrl), null);
        tvLocation.setText(signInfo.getLocation().getLocationName());

        // The signer's name and avatar come from the local member database, keyed by the record's
        // signUser id, not from the query response.
        MemberDao memberDao = new MemberDao(getApplicationContext());
        Member member = memberDao.getMemberById(signInfo.getSignUser());
        String url = FileTransferManager.getInstance().getImageUrl(1, member.getPicture());
        userImageView.loadWithThumbnail(this, Uri.parse(url), null);
        tvName.setText(member.getDisplayname());

        // The same signDate is formatted twice: once as hour:minute, and once with the localized
        // date pattern from resources.
        tvTime.setText(CommonUtils.formatTime(signInfo.getSignDate(), "HH:mm"));
        tvDate.setText(CommonUtils.formatTime(signInfo.getSignDate(), getResources().getString(R.string.date_format_ymd)));

        // The row is hidden when the text is null or empty.
        llvisitor.setVisibility(TextUtils.isEmpty(signInfo.getVisitObject()) ? View.GONE : View.VISIBLE);
        tvVisitor.setText(signInfo.getVisitObject());

        llRemark.setVisibility(TextUtils.isEmpty(signInfo.getRemark()) ? View.GONE : View.VISIBLE);
        tvRemark.setText(signInfo.getRemark());

        // With an empty file list the photo section is hidden, although the adapter is still
        // attached below.
        llPhoto.setVisibility(signInfo.getFile().size() == 0 ? View.GONE : View.VISIBLE);
        photoRecyclerView.setLayoutManager(new FullyLinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        // A transparent divider 10dp wide only spaces the thumbnails apart.
        photoRecyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext(), LinearLayoutManager.HORIZONTAL, CommonUtils.dpToPx(getApplicationContext(), 10), CommonUtils.getColor(R.color.transparent)));
        SingleTypeAdapter<LogAttchFile> pictureAdapter = new PictureAdapter(getApplicationContext(), R.layout.item_picture_80, signInfo.getFile());
        photoRecyclerView.setAdapter(pictureAdapter);
        // Rebuilds the full URL list from the record's files on each tap. It passes the tapped
        // position so the preview opens on that image.
        pictureAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //图片预览
                ArrayList<String> data = new ArrayList<>();
                for (LogAttchFile t : signInfo.getFile()) {
                    data.add(t.getFileUrl());
                }
                Intent i = new Intent(SignDetailActivity.this, PreviewActivity.class);
                i.putExtra("mypic", 2);
                i.putExtra("urls", data);
                i.putExtra("position", position);
                startActivity(i);
            }
        });

        // The task row is always clickable. The tap does nothing unless taskID is non-empty;
        // otherwise it opens the task page with the id as the tid query parameter.
        llTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(signInfo.getTaskID())) {
                    Intent i = new Intent(SignDetailActivity.this, WebActivity.class);
                    i.putExtra("url", ServerConfig.getH5IndexUrl() + "HCGroupTask_Desc.html?tid=" + signInfo.getTaskID());
                    startActivity(i);
                }
            }
        });
        tvTaskName.setText(signInfo.getTaskTitle());

        // The CRM section is hidden when the tag list is empty. The same list backs the adapter
        // and the click handler, so a click position indexes it directly.
        llCrm.setVisibility(signInfo.getTagsList().size() == 0 ? View.GONE : View.VISIBLE);
        tagFlowLayout.setAdapter(new ClientTagAdapter(signInfo.getTagsList()));
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                startActivity(new Intent(SignDetailActivity.this, CrmClientDetailsActivity.class)
                        .putExtra("clientId",signInfo.getTagsList().get(position).get_id()));
                // Returning true marks the tag click as handled.
                return true;
            }
        });
    }

    /**
     * setContentView must come before initView, because initView and bindData look up views in
     * this layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_detail);
        initView();
    }

    /**
     * Shows read-only thumbnails. Only the last path segment of each fileUrl is passed to
     * getImageUrl; for example, "/a/b/p.jpg" becomes "p.jpg". The delete icon in the shared item
     * layout is always hidden.
     */
    private class PictureAdapter extends SingleTypeAdapter<LogAttchFile> {

        public PictureAdapter(Context context, int layoutId, List<LogAttchFile> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(CommonViewHolder2 holder, LogAttchFile item, int position) {
            NormalImageView img = (NormalImageView) holder.getView(R.id.img_item_picture);
            ImageView imgDelete = (ImageView) holder.getView(R.id.img_delete_item_picture);
            // The placeholder is set before loading, so it shows until the thumbnail arrives.
            img.setPlaceholder(R.drawable.sendfile);
            img.loadWithThumbnail(SignDetailActivity.this, Uri.parse(FileTransferManager.getInstance().getImageUrl(1, new File(item.getFileUrl()).getName())), null);
            imgDelete.setVisibility(View.GONE);
        }
    }

    /**
     * Turns each CRMClient into one chip of the flow layout, labelled with its tag name.
     */
    private class ClientTagAdapter extends TagAdapter<CRMClient> {

        public ClientTagAdapter(List<CRMClient> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, CRMClient data) {
            // The item is inflated with the flow layout as parent but not attached (false), so the
            // layout params apply and the flow layout adds the view itself.
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_select_flow, parent, false);
            TextView textView = view.findViewById(R.id.tv_name_item_select_department);
            textView.setText(data.getTagName());
            return view;
        }
    }

}

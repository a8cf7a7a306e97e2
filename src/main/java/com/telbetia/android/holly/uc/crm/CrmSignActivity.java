/*
 * Records a check-in for one CRM client. The location client tracks the device position, and the
 * user can then refine it on a map, attach compressed photos, pick a related task and add a remark
 * before submitting everything in a single createSign call. Location fixes, map results and task
 * picks all write into shared fields (location, taskId, taskName, attachments), which the sign
 * button reads only when it is clicked. A photo goes from the camera result through compression
 * and upload via FileUploadCallback, and it joins the attachments list only after the upload
 * succeeds. On success the activity returns the new follow record as JSON under "crmSign" and
 * finishes.
 */
package com.telbetia.android.holly.uc.crm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.telbetia.android.holly.uc.MapInchingActivity;
import com.telbetia.android.holly.uc.PreviewActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.SignInCameraActivity;
import com.telbetia.android.holly.uc.view.imageloader.NormalImageView;
import com.telbetia.android.holly.uc.view.recycleview.LayoutManager.FullyLinearLayoutManager;
import com.telbetia.android.holly.uc.view.recycleview.adapter.CommonViewHolder2;
import com.telbetia.android.holly.uc.view.recycleview.adapter.SingleTypeAdapter;
import com.telbetia.android.holly.uc.view.recycleview.decoration.DividerItemDecoration;
import com.telbetia.android.holly.uc.view.recycleview.listener.OnItemClickListener;
import com.telbetia.android.resource.AttendanceLocation;
import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.android.resource.CRMClient;
import com.telbetia.android.resource.CRMTeamFollowInfo;
import com.telbetia.android.resource.LogAttchFile;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.android.utils.PictureUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.callback.IndexedCallback;
import app.chat.dao.MemberDao;
import app.remote.api.WorkOrderApi;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CrmSignActivity extends UcBaseActivity {

    private NormalImageView mapImage;
    private EditText remarkInput;
    private TextView locationText;
    /**
     * Set on the first successful fix. From then on centerLatitude and centerLongitude keep that
     * first position, while location follows every later fix; the pair is passed to the map
     * screen.
     */
    private boolean centerSet;
    private double centerLatitude;
    private double centerLongitude;
    private CRMClient crmClient;
    private UserInfo userInfo;
    /**
     * Starts empty. Its locationName stays empty until a fix succeeds, and that empty check blocks
     * both the map button and submission. A map result replaces the whole object.
     */
    private AttendanceLocation location;
    private String modelName;
    /**
     * This same list instance is handed to AttachmentAdapter and read by UploadSuccessTask, so
     * adapter add/remove calls change what submission sends.
     */
    List<LogAttchFile> attachments;
    AttachmentAdapter adapter;
    /**
     * Stays an empty string until a task is picked, and it is sent to createSign as is.
     */
    private String taskId = "";
    private String taskName = "";
    private TextView taskText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_sign);
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        modelName = getIntent().getStringExtra("crmModelName");
        // Required: initViews reads its tag name and submission reads its id and type id, so a
        // missing extra fails there.
        crmClient = (CRMClient) getIntent().getSerializableExtra("crmClient");
        attachments = new ArrayList<>();
        location = new AttendanceLocation();
        initLocation();
        // The listener is attached before initViews calls startLocation, so the first fix is
        // delivered here.
        locationClient.setLocationListener(new LocationHandler());
        initViews();
    }

    // 13: photo taken, 18: location adjusted on the map, 19: task selected
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 13 && resultCode == Activity.RESULT_OK && data != null) {
            try {
                // Compression reports back through the listener. The attachment gets a storage key
                // made of a random UUID followed by whatever getFileExtension returns for the file
                // name, and its URL is derived from that key before the upload starts.
                PictureUtils.compressPicture(data.getStringExtra("picture"), new PictureUtils.OnFileCompressedListener() {
                    @Override
                    public void onCompressed(File compressedFile) {
                        LogAttchFile file = new LogAttchFile();
                        file.setLocationPath(compressedFile.getAbsolutePath());
                        file.setFileName(compressedFile.getName());
                        file.setFileSize(compressedFile.length());
                        file.setOssId(UUID.randomUUID() + CommonUtils.getFileExtension(compressedFile.getName()));
                        file.setFileUrl(FileTransferManager.getInstance().getFileUrl(file.getOssId()));
                        uploadAttachment(file);
                    }
                });
            } catch (Exception e) {
                // Only logged: no attachment is created and no progress dialog is open yet.
                e.printStackTrace();
            }
        } else if (requestCode == 18 && resultCode == Activity.RESULT_OK && data != null) {
            // The map screen returns a complete location. Later fixes from LocationHandler still
            // write their fields into this new object.
            location = (AttendanceLocation) data.getSerializableExtra("location");
            locationText.setText(location.getArea() + location.getLocationName());
        } else if (requestCode == 19 && resultCode == Activity.RESULT_OK && data != null) {
            taskId = data.getStringExtra("taskId");
            taskName = data.getStringExtra("taskName");
            taskText.setText(taskName);
        }
    }

    private void initViews() {
        View header = findViewById(R.id.publicTitle);
        LinearLayout back = header.findViewById(R.id.img_pb_title_back);
        TextView title = header.findViewById(R.id.tv_title);
        title.setText(getResources().getString(R.string.check_in));
        back.setVisibility(View.VISIBLE);

        TextView companyName = findViewById(R.id.tv_companyName_crmSignActivity);
        TextView date = findViewById(R.id.tv_date_crmSignActivity);
        RelativeLayout locationRl = findViewById(R.id.rl_loction_crmSignActivity);
        mapImage = findViewById(R.id.simpleDraweeView_loction_crmSignActivity);
        locationText = findViewById(R.id.tv_location_crmSignActivity);
        remarkInput = findViewById(R.id.et_remark_crmSignActivity);
        RelativeLayout takePhotoRl = findViewById(R.id.rl_take_photo_crmSignActivity);
        RecyclerView attachmentRc = findViewById(R.id.recyclerView_crmSignActivity);
        LinearLayout taskLl = findViewById(R.id.ll_task_crmSignActivity);
        taskText = findViewById(R.id.tv_task_crmSignActivity);
        TextView tagTitle = findViewById(R.id.tv_tagTitle_crmSignActivity);
        TextView tagName = findViewById(R.id.tv_tagName_crmSignActivity);
        Button sign = findViewById(R.id.bt_sign_crmSignActivity);

        companyName.setText(CommonUtils.getSharedPrefString(getApplicationContext(),
                BroadcastConstant.COMPANYINFO, BroadcastConstant.COMPANYNAME, ""));
        date.setText(CommonUtils.formatDate(new Date(), getResources().getString(R.string.date_format_ymd)));
        // Thumbnails scroll horizontally, separated by a 10dp white divider.
        attachmentRc.setLayoutManager(new FullyLinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        attachmentRc.addItemDecoration(new DividerItemDecoration(getApplicationContext()
                , LinearLayoutManager.HORIZONTAL, CommonUtils.dpToPx(getApplicationContext(), 10), CommonUtils.getColor(R.color.white)));
        // The adapter is assigned inside the call so that it can be used right below, and by the
        // upload tasks, through the adapter field.
        attachmentRc.setAdapter(adapter = new AttachmentAdapter(getApplicationContext(), R.layout.item_picture_80, attachments));
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The preview receives every attachment URL plus the tapped index, so it opens on
                // that photo within the full set.
                ArrayList<String> urls = new ArrayList<>();
                for (LogAttchFile file : attachments) {
                    urls.add(file.getFileUrl());
                }
                startActivity(new Intent(CrmSignActivity.this, PreviewActivity.class)
                        .putExtra("mypic", 2)
                        .putExtra("urls", urls)
                        .putExtra("position", position)
                );
            }
        });
        tagTitle.setText(modelName);
        tagName.setText(crmClient.getTagName());
        ClickHandler handler = new ClickHandler();
        back.setOnClickListener(handler);
        locationRl.setOnClickListener(handler);
        takePhotoRl.setOnClickListener(handler);
        taskLl.setOnClickListener(handler);
        sign.setOnClickListener(handler);
        // Started only after the views exist, because LocationHandler writes into locationText and
        // mapImage.
        locationClient.startLocation();
    }


    private class ClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_pb_title_back:
                    finish();
                    break;
                case R.id.rl_loction_crmSignActivity:
                    // Ignored until a fix has produced a place name. That same fix has also set
                    // the map centre.
                    if (TextUtils.isEmpty(location.getLocationName())) {
                        return;
                    }
                    startActivityForResult(new Intent(CrmSignActivity.this, MapInchingActivity.class)
                            .putExtra("location", location)
                            .putExtra("centerLatitude", centerLatitude)
                            .putExtra("centerLongitude", centerLongitude), 18);
                    break;
                case R.id.rl_take_photo_crmSignActivity:
                    // The camera is not opened once five photos are attached.
                    if (attachments.size() >= 5) {
                        showToast(getResources().getString(R.string.max_images_5));
                        return;
                    }
                    startActivityForResult(new Intent(CrmSignActivity.this, SignInCameraActivity.class)
                            .putExtra("memberName", userInfo.getDisplayname())
                            .putExtra("location", location.getSimpleLocationName() + "·" + location.getArea())
                        , 13);
                    break;
                case R.id.ll_task_crmSignActivity:
                    startActivityForResult(new Intent(CrmSignActivity.this, CrmSignTaskListActivity.class), 19);
                    break;
                case R.id.bt_sign_crmSignActivity:
                    // Submission needs a resolved place name, whether from a fix or from the map
                    // screen.
                    if (TextUtils.isEmpty(location.getLocationName())) {
                        showToast(getResources().getString(R.string.location_failed_));
                        return;
                    }
                    showProgress(getResources().getString(R.string.please_wait), false);
                    // The check-in is linked to this client only, through a one-element tag list.
                    ArrayList<String> tagIds = new ArrayList<>();
                    tagIds.add(crmClient.get_id());
                    WorkOrderApi.getInstance().createSign(userInfo.getAccount(), userInfo.getId(), userInfo.getDisplayname(), "",
                            remarkInput.getText().toString().trim(), location, attachments, taskId, tagIds, new IndexedCallback<Map<String, String>>() {
                                @Override
                                public void onItem(int index, final Map<String, String> item) {
                                    // The callback result is posted to the main thread because the
                                    // steps below touch views and finish the activity.
                                    CommonUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgress();
                                            // The response map is expected to carry the ids of the
                                            // created follow record and sign record.
                                            String followId = item.get("followId");
                                            String signId = item.get("signId");
                                            // The follow record handed back to the caller is
                                            // assembled from local state and the two returned ids,
                                            // not fetched again.
                                            CRMTeamFollowInfo info = new CRMTeamFollowInfo();
                                            info.set_id(followId);
                                            info.setSignId(signId);
                                            info.setAccountId(userInfo.getAccount());
                                            info.setCreateUser(userInfo.getId());
                                            info.setMember(new MemberDao(getApplicationContext()).getMemberById(userInfo.getId()));
                                            info.setCreateTimeLong(new Date().getTime());
                                            info.setCreateTime(CommonUtils.formatTime(info.getCreateTimeLong(), "yyyy-MM-dd HH:mm:ss"));
                                            info.setTypeId(crmClient.getTypeId());
                                            info.setTagId(crmClient.get_id());
                                            info.setTaskId(taskId);
                                            info.setFollowType("4");
                                            // Content is the place name, the check-in note, the
                                            // remark, then the related-task part if a task was
                                            // picked, then the attachments label and file names.
                                            // For example, files a.jpg and b.jpg give
                                            // "a.jpg\nb.jpg\n", and the trailing newline is cut to
                                            // leave "a.jpg\nb.jpg".
                                            String content = location.getLocationName() + getResources().getString(R.string.check_in_note) +
                                                    remarkInput.getText().toString();
                                            if (!TextUtils.isEmpty(taskName)) {
                                                content += getResources().getString(R.string.related_task_) + taskName;
                                            }
                                            if (attachments.size() != 0) {
                                                content += getResources().getString(R.string.attachments_);
                                                String temp = "";
                                                for (LogAttchFile attachment : attachments) {
                                                    temp += attachment.getFileName() + "\n";
                                                }
                                                if (!TextUtils.isEmpty(temp)) {
                                                    temp = temp.substring(0, temp.length() - 1);
                                                }
                                                content += temp;
                                            }
                                            info.setContent(content);
                                            // The caller gets the record serialised by fastjson
                                            // under "crmSign".
                                            setResult(Activity.RESULT_OK, new Intent().putExtra("crmSign", JSON.toJSONString(info)));
                                            CommonUtils.showShortToast(getResources().getString(R.string.check_in_success));
                                            finish();
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(int statusCode, final String message) {
                                    dismissProgress();
                                    CommonUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgress();
                                            showToast(message);
                                        }
                                    });
                                }
                            });
                    break;
            }
        }
    }


    private class LocationHandler implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Null results and error codes not handled below are ignored.
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    double longitude = aMapLocation.getLongitude();
                    double latitude = aMapLocation.getLatitude();
                    location.setLatitude(latitude);
                    location.setLongitude(longitude);
                    // The centre is taken only from the first successful fix, so later fixes do
                    // not move it.
                    if (!centerSet) {
                        centerLatitude = latitude;
                        centerLongitude = longitude;
                        centerSet = true;
                    }

                    // The name joins street, AOI and POI names. The area is the city, so the label
                    // reads city followed by that name.
                    String name = aMapLocation.getStreet() + aMapLocation.getAoiName() + aMapLocation.getPoiName();
                    location.setLocationName(name);
                    location.setArea(aMapLocation.getCity());
                    location.setSimpleLocationName(aMapLocation.getStreet());
                    locationText.setText(location.getArea() + location.getLocationName());

                    mapImage.setTransform("centerCrop");
                    // The static map is built from longitude then latitude, at zoom 14 and 375*280
                    // in size, with a marker A at the same point.
                    mapImage.load(CrmSignActivity.this, Uri.parse("http://restapi.amap.com/v3/staticmap" +
                            "?location=" + location.getLongitude() + "," + location.getLatitude() + "&zoom=14&size=375*280&markers=mid,,A:" +
                            location.getLongitude() + "," + location.getLatitude() +
                            "&key=YOUR_AMAP_WEB_KEY"));
                } else if (aMapLocation.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION) {
                    // A permission failure opens a dialog with Settings and close buttons, while a
                    // failure with no Wi-Fi or access point only shows a toast.
                    showChoiceDialog(getResources().getString(R.string.tip), getResources().getString(R.string.No_Location_Permission_Setting),
                            getResources().getString(R.string.Settings), getResources().getString(R.string.closed),
                            1, new DialogHelper.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                        }
                    });
                } else if (aMapLocation.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_NOWIFIANDAP) {
                    showToast(getResources().getString(R.string.Check_Network_Connection));
                }
            }
        }
    }

    /**
     * The progress dialog stays open until FileUploadCallback's main-thread task closes it. The
     * file is uploaded under its storage key and joins the list only on success.
     */
    private void uploadAttachment(final LogAttchFile file) {
        showProgress(getResources().getString(R.string.please_wait), false);
        FileTransferManager.getInstance().uploadFile(file.getOssId(), file.getLocationPath(),
                new FileUploadCallback(CrmSignActivity.this, file));
    }

    /**
     * Binds each attachment as a thumbnail with a delete button.
     */
    class AttachmentAdapter extends SingleTypeAdapter<LogAttchFile> {

        public AttachmentAdapter(Context context, int layoutResId, List<LogAttchFile> items) {
            super(context, layoutResId, items);
        }

        @Override
        public void convert(CommonViewHolder2 holder, final LogAttchFile item, int position) {
            NormalImageView picture = (NormalImageView) holder.getView(R.id.img_item_picture);
            ImageView delete = (ImageView) holder.getView(R.id.img_delete_item_picture);

            picture.setPlaceholder(R.drawable.sendfile);
            // The thumbnail comes from the storage key, with the sendfile drawable shown until it
            // loads.
            picture.load(CrmSignActivity.this, Uri.parse(FileTransferManager.getInstance().getImageUrl(2, item.getOssId())));
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showChoiceDialog(getResources().getString(R.string.tip), getResources().getString(R.string.confirm_delete),
                            getResources().getString(R.string.delete), getResources().getString(R.string.cancel), 0, new DialogHelper.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // The item is looked up by indexOf instead of the bound position,
                            // which can be stale after earlier removals.
                            adapter.removeItem(attachments.indexOf(item));
                        }
                    });
                }
            });
        }
    }

}

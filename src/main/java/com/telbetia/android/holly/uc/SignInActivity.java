/*
 * Builds a check-in screen that records the device's position from the location client and lets
 * the user add up to five photos, a task, CRM clients and a remark before submitting them through
 * WorkOrderApi.createSign. onCreate runs initData before initViews, because the views bind to the
 * attachment and client lists and then start locating with the listener that initData installs.
 * Each successful location fix fills the shared attendanceLocation and enables the sign button.
 * The map, camera, task and client screens return through onActivityResult under request codes 18,
 * 13, 19 and 28. Photos are compressed and uploaded first, and join the list only after
 * UploadCallback reports success.
 */
package com.telbetia.android.holly.uc;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.telbetia.android.holly.uc.crm.CrmSelectActivity;
import com.telbetia.android.holly.uc.view.flowlayout.FlowLayout;
import com.telbetia.android.holly.uc.view.flowlayout.TagAdapter;
import com.telbetia.android.holly.uc.view.flowlayout.TagFlowLayout;
import com.telbetia.android.holly.uc.view.imageloader.NormalImageView;
import com.telbetia.android.holly.uc.view.recycleview.LayoutManager.FullyLinearLayoutManager;
import com.telbetia.android.holly.uc.view.recycleview.adapter.CommonViewHolder2;
import com.telbetia.android.holly.uc.view.recycleview.adapter.SingleTypeAdapter;
import com.telbetia.android.holly.uc.view.recycleview.decoration.DividerItemDecoration;
import com.telbetia.android.holly.uc.view.recycleview.listener.OnItemClickListener;
import com.telbetia.android.resource.AttendanceLocation;
import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.android.resource.CRMClient;
import com.telbetia.android.resource.LogAttchFile;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.android.utils.PermissionHelper;
import com.telbetia.android.utils.PictureUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;
import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public class SignInActivity extends UcBaseActivity {
    private TextView taskNameText;
    private EditText remarkEdit;
    private TextView locationText;
    private NormalImageView locationImage;

    private Button signButton;


    private UserInfo userInfo;



    /**
     * Both come from the launching intent and are passed unchanged to the task list screen
     * (sessionId only) and to createSign.
     */
    private String sessionId;
    private String groupType;
    /**
     * Uploaded photos; given to PictureAdapter at creation and read for the preview list, the
     * five-photo limit and submission. Items enter and leave only through the adapter.
     */
    List<LogAttchFile> attachments;

    PictureAdapter pictureAdapter;
    /**
     * Filled field by field by each location fix, or swapped for the object returned by the map
     * screen; its location name being empty is how the code tells that no position is known yet.
     */
    private AttendanceLocation attendanceLocation = new AttendanceLocation();
    private FileTransferManager fileTransferManager;
    private ClientTagAdapter clientTagAdapter;
    /**
     * Shared with ClientTagAdapter, so it is changed in place and followed by notifyDataChanged
     * rather than replaced.
     */
    private List<CRMClient> selectedClients;
    /**
     * Stays null unless a task was picked under request code 19; sent as is with the check-in.
     */
    private String taskId;

    //是否第一次定位
    private boolean centerInitialized;
    //地图中心点坐标
    private double centerLatitude;
    /**
     * Both are taken from the first successful fix only and sent to the map screen as its starting
     * center; later fixes leave them alone.
     */
    private double centerLongitude;

    /**
     * Needs initData to have run first: the adapters wrap attachments and selectedClients, and
     * startLocation relies on the listener set there.
     */
    private void initViews() {
        View publicTitle = findViewById(R.id.publicTitle);
        TextView tv_title = (TextView) publicTitle.findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.check_in));
        LinearLayout btn_back = (LinearLayout) publicTitle.findViewById(R.id.img_pb_title_back);
        btn_back.setVisibility(View.VISIBLE);

        RelativeLayout rl_location = (RelativeLayout) findViewById(R.id.rl_location_SignInActivity);
        TextView tv_companyName = (TextView) findViewById(R.id.tv_companyName_SignInActivity);
        TextView tv_date = (TextView) findViewById(R.id.tv_date_SignInActivity);
        locationImage = (NormalImageView) findViewById(R.id.simpleDraweeView_loction_SignInActivity);
        locationText = (TextView) findViewById(R.id.tv_location_SignInActivity);
        remarkEdit = (EditText) findViewById(R.id.et_remark_SignInActivity);
        RelativeLayout rl_take_photo = (RelativeLayout) findViewById(R.id.rl_take_photo_SignInActivity);
        RecyclerView rv_picture = (RecyclerView) findViewById(R.id.recyclerView_SignInActivity);
        LinearLayout ll_task = (LinearLayout) findViewById(R.id.ll_task_SignInActivity);
        taskNameText = (TextView) findViewById(R.id.tv_task_SignInActivity);
        TextView tv_select_crm = (TextView) findViewById(R.id.tv_select_crm_SignInActivity);
        TagFlowLayout mFlowLayout_select_crm = (TagFlowLayout) findViewById(R.id.mFlowLayout_select_crm_SignInActivity);
        signButton = (Button) findViewById(R.id.bt_sign_SignInActivity);


        tv_companyName.setText(CommonUtils.getSharedPrefString(getApplicationContext(), BroadcastConstant.COMPANYINFO, BroadcastConstant.COMPANYNAME, ""));
        tv_date.setText(CommonUtils.formatDate(new Date(), getResources().getString(R.string.date_format_ymd)));
        rv_picture.setLayoutManager(new FullyLinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));
        rv_picture.addItemDecoration(new DividerItemDecoration(getApplicationContext(), RecyclerView.HORIZONTAL, CommonUtils.dpToPx(getApplicationContext(), 10), CommonUtils.getColor(R.color.white)));
        // R.layout.item_picture_80 is the row layout; PictureAdapter.convert fills it with the
        // thumbnail and a delete icon.
        pictureAdapter = new PictureAdapter(getApplicationContext(), R.layout.item_picture_80, attachments);
        rv_picture.setAdapter(pictureAdapter);
        pictureAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Rebuilt on each tap so the preview gets every current attachment's URL, opened
                // at the tapped position.
                List<String> urls = new ArrayList<>();
                for (LogAttchFile attch : attachments) {
                    urls.add(attch.getFileUrl());
                }
                startActivity(new Intent(SignInActivity.this, PreviewActivity.class).putExtra("mypic", 2).putExtra("urls", (Serializable) urls).putExtra("position", position));
            }
        });
        clientTagAdapter = new ClientTagAdapter(selectedClients);
        mFlowLayout_select_crm.setAdapter(clientTagAdapter);
        mFlowLayout_select_crm.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Tapping a client tag removes that client; the position is the tag's index in
                // selectedClients.
                selectedClients.remove(position);
                clientTagAdapter.notifyDataChanged();
                return true;
            }
        });
        SignClickListener signClickListener = new SignClickListener();
        btn_back.setOnClickListener(signClickListener);
        rl_location.setOnClickListener(signClickListener);
        rl_take_photo.setOnClickListener(signClickListener);
        ll_task.setOnClickListener(signClickListener);
        tv_select_crm.setOnClickListener(signClickListener);
        signButton.setOnClickListener(signClickListener);

        // Signing stays off until LocationChangeListener gets a successful fix.
        setSignEnabled(false);
        locationClient.startLocation();
    }


    /**
     * One listener serves all six clickable views and tells them apart by view id.
     */
    private class SignClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_pb_title_back:
                    finish();
                    break;
                case R.id.rl_location_SignInActivity:
                    // Without a fix there is nothing to adjust, so the tap is ignored.
                    if (TextUtils.isEmpty(attendanceLocation.getLocationName())) {
                        return;
                    }
                    // The result comes back as request code 18 carrying the adjusted
                    // AttendanceLocation.
                    startActivityForResult(new Intent(SignInActivity.this, MapInchingActivity.class).putExtra("location", attendanceLocation).putExtra("centerLatitude", centerLatitude).putExtra("centerLongitude", centerLongitude), 18);
                    break;
                case R.id.rl_take_photo_SignInActivity:
                    // Five is the cap; a sixth photo is refused before any permission request.
                    if (attachments.size() >= 5) {
                        showToast(getResources().getString(R.string.max_images_5));
                        return;
                    }
                    int permission = new PermissionHelper(SignInActivity.this).requestCameraPermission();
                    // A result of 0 opens the camera at once; any other result leaves it to
                    // onRequestPermissionsResult to open the camera later.
                    if (permission == 0) {
                        // The camera screen gets the member's name and a label made of the street,
                        // "•" and the city, e.g. "Main St•Springfield".
                        startActivityForResult(new Intent(SignInActivity.this, SignInCameraActivity.class).putExtra("memberName", userInfo.getDisplayname()).putExtra("location", attendanceLocation.getSimpleLocationName() + "•" + attendanceLocation.getArea()), 13);
                    }
                    break;
                case R.id.ll_task_SignInActivity:
                    startActivityForResult(new Intent(SignInActivity.this, TaskListActivity.class).putExtra("type", 1).putExtra("sessionId",sessionId), 19);
                    break;
                case R.id.tv_select_crm_SignInActivity:
                    // The current selection's ids go to the picker so it can show them
                    // pre-selected; its answer replaces the whole selection.
                    List<String> crmClientIds = new ArrayList<>();
                    for (CRMClient crmClient : selectedClients) {
                        crmClientIds.add(crmClient.get_id());
                    }
                    startActivityForResult(new Intent(SignInActivity.this, CrmSelectActivity.class).putExtra("selectType",1).putExtra("type", 3).putExtra("crmClientIds", (ArrayList<String>) crmClientIds), 28);
                    break;
                case R.id.bt_sign_SignInActivity:
                    // Checked again here because the map screen can return a location whose name
                    // is empty.
                    if (TextUtils.isEmpty(attendanceLocation.getLocationName())) {
                        showToast(getResources().getString(R.string.checkin_after_location));
                        return;
                    }
                    List<String> clientIdsSubmit = new ArrayList<>();
                    for (CRMClient crmClient : selectedClients) {
                        clientIdsSubmit.add(crmClient.get_id());
                    }
                    showProgress(getResources().getString(R.string.please_wait), false);
                    // The empty fourth argument is passed as is. The callbacks may arrive off the
                    // main thread, so both post their UI work back to it.
                    WorkOrderApi.getInstance().createSign(userInfo.getAccount(), userInfo.getId(), userInfo.getDisplayname(), "", remarkEdit.getText().toString().trim(), sessionId, groupType, attendanceLocation, attachments, taskId, clientIdsSubmit, new IndexedCallback<String>() {
                        @Override
                        public void onItem(int index, String item) {
                            CommonUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgress();
                                    // After a successful check-in the screen closes; on failure it
                                    // stays open so the user can try again.
                                    finish();
                                }
                            });
                        }

                        @Override
                        public void onFailure(int statusCode, final String message) {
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

    /**
     * Swaps the background and clickability together, so a grey button never responds to taps.
     */
    private void setSignEnabled(boolean enabled) {
        if(enabled){
            signButton.setBackgroundResource(R.drawable.solid_blue_coners_2);
            signButton.setClickable(true);
        }else{
            signButton.setBackgroundResource(R.drawable.solid_grey_coners_2);
            signButton.setClickable(false);
        }
    }

    /**
     * Shows each selected client as a tag labelled with getTagName.
     */
    private class ClientTagAdapter extends TagAdapter<CRMClient> {
        public ClientTagAdapter(List<CRMClient> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, CRMClient client) {
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_tv_delete_margin5, parent, false);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title_item_tv_delete);
            tv_title.setText(client.getTagName());
            return view;
        }
    }

    class PictureAdapter extends SingleTypeAdapter<LogAttchFile> {

        public PictureAdapter(Context context, int layoutResId, List<LogAttchFile> datas) {
            super(context, layoutResId, datas);
        }

        @Override
        public void convert(CommonViewHolder2 holder, final LogAttchFile file, final int position) {
            NormalImageView img_item_picture = (NormalImageView) holder.getView(R.id.img_item_picture);
            ImageView img_delete_item_picture = (ImageView) holder.getView(R.id.img_delete_item_picture);
            img_item_picture.setPlaceholder(R.drawable.sendfile);
            // The thumbnail is loaded from the address that fileTransferManager builds from the
            // attachment's ossId, not from the local file.
            img_item_picture.loadWithThumbnail(SignInActivity.this,Uri.parse(fileTransferManager.getImageUrl(1, file.getOssId())),null);
            img_delete_item_picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showChoiceDialog(getResources().getString(R.string.tip), getResources().getString(R.string.confirm_delete), getResources().getString(R.string.delete), getResources().getString(R.string.cancel), 0, new DialogHelper.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // The index is looked up when the user confirms, because the position
                            // captured at bind time can be out of date after earlier removals.
                            pictureAdapter.removeItem(attachments.indexOf(file));
                        }
                    });
                }
            });
        }
    }

    /**
     * The attachment is not added to the list here; UploadSuccessTask adds it, and
     * UploadFailureTask only reports the error.
     */
    private void uploadAttachment(LogAttchFile attachment) {
        showProgress(getResources().getString(R.string.please_wait), false);
        this.fileTransferManager.uploadFile(attachment.getOssId(), attachment.getLocationPath(), new UploadCallback(this, attachment));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 13 is the camera. The picture path is compressed, and the compressed file becomes a
        // new attachment.
        if (requestCode == 13 && resultCode == RESULT_OK && data != null) {
            try {
                PictureUtils.compressPicture(data.getStringExtra("picture"), new PictureUtils.OnFileCompressedListener() {
                    @Override
                    public void onCompressed(File file) {
                        LogAttchFile attachment = new LogAttchFile();
                        attachment.setLocationPath(file.getAbsolutePath());
                        attachment.setFileName(file.getName());
                        attachment.setFileSize(file.length());
                        // The storage id is a random UUID followed by the file's extension, so two
                        // photos with the same file name don't collide.
                        attachment.setOssId(UUID.randomUUID() + CommonUtils.getFileExtension(file.getName()));
                        attachment.setFileUrl(fileTransferManager.getFileUrl(attachment.getOssId()));
                        uploadAttachment(attachment);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // Only exceptions thrown by the compressPicture call itself end up here.
                showToast(e.toString());
            }
        } else if (requestCode == 18 && resultCode == RESULT_OK && data != null) {
            // Code 18 replaces the whole location with the map screen's choice. This label shows
            // only the location name, with no city in front as after a fix.
            AttendanceLocation location = (AttendanceLocation) data.getSerializableExtra("location");
            this.attendanceLocation = location;
            locationText.setText(location.getLocationName());
        }else if(requestCode == 19 && resultCode == RESULT_OK && data != null){
            // Code 19 stores the picked task's id for submission and shows its name.
            taskId = data.getStringExtra("taskId");
            String taskName=data.getStringExtra("taskName");
            taskNameText.setText(taskName);
        }else if (requestCode == 28 && resultCode == RESULT_OK && data != null) {
            // Code 28 returns the chosen clients as a JSON array, which replaces the current
            // selection.
            List<CRMClient> clients = JSON.parseArray(data.getStringExtra("crmClient"), CRMClient.class);
            selectedClients.clear();
            selectedClients.addAll(clients);
            clientTagAdapter.notifyDataChanged();
        }
    }

    /* .............................................................权限授权回调........................................................................... */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NotNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The camera is opened here only for request code 1 with the first permission granted; in
        // that case it opens exactly as from the photo button.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivityForResult(new Intent(SignInActivity.this, SignInCameraActivity.class).putExtra("memberName", userInfo.getDisplayname()).putExtra("location", attendanceLocation.getSimpleLocationName() + "•" + attendanceLocation.getArea()), 13);
        }
    }

    private class LocationChangeListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location == null) {
                return;
            }
            // Only three outcomes are handled: success, missing location permission and no
            // network. Any other error code leaves the screen unchanged.
            int errorCode = location.getErrorCode();
            if (errorCode == AMapLocation.LOCATION_SUCCESS) {
                int locationType = location.getLocationType();
                double longitude = location.getLongitude();
                double latitude = location.getLatitude();

                attendanceLocation.setLatitude(latitude);
                attendanceLocation.setLongitude(longitude);

                // The center is locked to the first fix so the map screen opens where locating
                // began, even if later fixes drift.
                if(!centerInitialized){
                    centerLatitude = latitude;
                    centerLongitude = longitude;
                    centerInitialized = true;
                }

                // The name joins street, area of interest and point of interest with no separator,
                // e.g. "Main St" + "Park" + "Gate" gives "Main StParkGate".
                attendanceLocation.setLocationName(location.getStreet() + location.getAoiName() + location.getPoiName());
                attendanceLocation.setArea(location.getCity());
                attendanceLocation.setSimpleLocationName(location.getStreet());

                locationText.setText(attendanceLocation.getArea() + attendanceLocation.getLocationName());
                // The static map image is centered on the fix at zoom 14, 375*280 in size, with a
                // marker at the same point; longitude comes before latitude.
                String staticMap = "http://restapi.amap.com/v3/staticmap?location=" + attendanceLocation.getLongitude() + "," + attendanceLocation.getLatitude() + "&zoom=14&size=375*280&markers=mid,,A:" + attendanceLocation.getLongitude() + "," + attendanceLocation.getLatitude() + "&key=YOUR_AMAP_KEY";
                locationImage.setTransform("centerCrop").loadWithThumbnail(SignInActivity.this,Uri.parse(staticMap),null);
                // This runs on every successful fix, so later fixes keep the button on.
                setSignEnabled(true);
            }else if(errorCode == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION){
                // Without location permission no fix can come, so the dialog's confirm button
                // opens this app's system settings page where the user can grant it.
                showChoiceDialog(getResources().getString(R.string.tip), getResources().getString(R.string.No_Location_Permission_Setting), getResources().getString(R.string.Settings), getResources().getString(R.string.closed), 0, new DialogHelper.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                });
            }else if(errorCode == AMapLocation.ERROR_CODE_FAILURE_NOWIFIANDAP){
                showToast(getResources().getString(R.string.Check_Network_Connection));
            }
        }
    }



    /**
     * Reads the signed-in user and the intent extras and creates the empty lists. It then calls
     * initLocation and installs the listener before initViews starts locating.
     */
    private void initData() {
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        sessionId = getIntent().getStringExtra("sessionId");
        groupType = getIntent().getStringExtra("groupType");
        attachments = new ArrayList<>();

        fileTransferManager = FileTransferManager.getInstance();
        selectedClients = new ArrayList<>();

        initLocation();
        locationClient.setLocationListener(new LocationChangeListener());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        initData();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The location client is destroyed and set to null so it cannot be used after the activity
        // is gone.
        if (null != locationClient) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            locationClient.onDestroy();
            locationClient = null;
        }
    }

}

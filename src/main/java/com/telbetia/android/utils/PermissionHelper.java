/*
 * Wraps Android runtime-permission checks and requests for a host Activity or androidx Fragment,
 * pairing each request with app dialogs. A single request goes through requestPermission. It
 * returns 0 if the permission is already granted. If the system reports an explanation is due, it
 * shows a dialog leading to the app's settings page and returns 1. Otherwise it asks the system
 * through the host with a request code, shows a shared remark dialog kept in
 * UCApplication.callView, and returns 2. The host's onRequestPermissionsResult can then check
 * results with allGranted and close the remark dialog with dismissReminderDialog.
 */
package com.telbetia.android.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.PermissionRemarkDialog;
import com.telbetia.phone.ui.base.UCApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PermissionHelper
{
    // 相机：1
    // 写通讯录：2
    // 读通讯录：3
    // 存储：6
    // 录音：8
    // 定位：9
    public static final int CODE_NONE = 0;
    /**
     * Request codes passed with each system permission request; the host's
     * onRequestPermissionsResult receives the same code, which tells the requests apart.
     */
    public static final int CODE_CAMERA = 1;
    public static final int CODE_WRITE_CONTACTS = 2;
    public static final int CODE_READ_CONTACTS = 3;
    public static final int CODE_WRITE_STORAGE = 6;
    public static final int CODE_READ_STORAGE = 7;
    public static final int CODE_RECORD_AUDIO = 8;
    public static final int CODE_LOCATION = 9;


    /**
     * Set only by the one-argument constructor, which accepts an Activity or an androidx Fragment;
     * the no-argument constructor leaves it null. The methods that request permissions or show
     * dialogs cast it to one of those two types.
     */
    private Object host; // 假装两者拥有 "共同基类"，这里是需要 Activity 或 Fragment 对象处理结果 !

    public PermissionHelper() {
    }

    /**
     * 返回给用户看的权限名字
     *
     * @param permissions
     * @return
     */
    private List<String> toPermissionLabels(List<String> permissions) {
        // 先转集合去噪，再转ArrayList
        Set<String> names = new HashSet<>();
        // Collecting into a set merges permissions that share a label: WRITE and READ external
        // storage give one storage label, and fine and coarse location give one location label.
        // Permissions with no case, such as WRITE_CONTACTS, add nothing, and the returned order
        // follows the HashSet rather than the input.
        for (String perm : permissions) {
            String permName;
            switch (perm) {
                case Manifest.permission.CAMERA:
                    // Labels come from the app's string resources through
                    // CommonUtils.getContext(), so they follow the device language.
                    permName = CommonUtils.getContext().getResources().getString(R.string.camera);
                    names.add(permName);
                    break;
                case Manifest.permission.RECORD_AUDIO:
                    permName = CommonUtils.getContext().getResources().getString(R.string.microphone);
                    names.add(permName);
                    break;
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                    permName = CommonUtils.getContext().getResources().getString(R.string.storage);
                    names.add(permName);
                    break;
                case Manifest.permission.READ_CONTACTS:
                    permName = CommonUtils.getContext().getResources().getString(R.string.Contact_Person);
                    names.add(permName);
                    break;
                case Manifest.permission.CALL_PHONE:
                    permName = CommonUtils.getContext().getResources().getString(R.string.phone_call);
                    names.add(permName);
                    break;

                case Manifest.permission.ACCESS_FINE_LOCATION:
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                    permName = CommonUtils.getContext().getResources().getString(R.string.location_1);
                    names.add(permName);
            }
        }
        return new ArrayList<>(names);
    }

    /**
     * 过滤出需要解释说明的权限
     *
     * @param permissions
     * @return
     */
    private List<String> filterRationalePermissions(List<String> permissions) {
        List<String> need = new ArrayList<>();
        for (String perm : permissions) {
            // Keeps only the permissions the system marks as due an explanation, that is, ones the
            // user denied before without choosing not to be asked again.
            if (shouldShowRationale(perm)) {
                need.add(perm);
            }
        }
        return need;
    }

    /**
     * 本次动作(拒绝)之前是否保持对话框，不再提醒
     *
     * @param permission
     * @return
     */
    private boolean shouldShowRationale(String permission) {
        if (host instanceof Activity) {
            return ActivityCompat.shouldShowRequestPermissionRationale((Activity) host, permission);
        } else if (host instanceof Fragment) {
            return ((Fragment) host).shouldShowRequestPermissionRationale(permission);
        } else {
            // 假装有面向接口编程的多态
            return false;
        }
    }

    /**
     * 判断用户是否允许此权限
     *
     * @param permission
     * @return
     */
    public boolean isPermissionGranted(String permission) {
        // Below Android 6.0 (API 23) permissions are granted at install time, so no check is made
        // and true is returned; hasPermission computes the same answer.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(CommonUtils.getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Filter out ungranted permissions.
     *
     * @param permissions
     * @return
     */
    public List<String> filterUngrantedPermissions(String[] permissions) {
        List<String> ungranted = new ArrayList<>();
        for (String perm : permissions) {
            // Keeps input order and any duplicates; an empty array gives an empty list.
            if (!hasPermission(perm)) {
                ungranted.add(perm);
            }
        }
        return ungranted;
    }

    public boolean hasPermission(String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(CommonUtils.getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 关闭提示框
     */
    public void dismissReminderDialog() {
        // callView is a static dialog shared through UCApplication. Clearing it makes the next
        // request build a fresh PermissionRemarkDialog for the current host's Activity.
        if (UCApplication.callView != null) {
            if (UCApplication.callView.isShowing()) {
                UCApplication.callView.dismiss();
            }
            UCApplication.callView = null;
        }
    }

    /**
     * 检查 onRequestPermissionsResult 结果
     *
     * @param grantResults
     * @return
     */
    public boolean allGranted(@NonNull int[] grantResults) {
        // An empty array counts as all granted because the loop never runs; any single
        // PERMISSION_DENIED returns false.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 请求相机权限
     */
    public int requestCameraPermission() {
        // requestPermission reads the four keys: error_title and error_msg fill the go-to-settings
        // dialog, and remark_title and remark_msg fill the remark dialog shown beside the system
        // prompt. The returned value is requestPermission's code: 0 granted, 1 settings dialog, 2
        // system request.
        Map<String, String> maps = new HashMap<>();
        maps.put("error_title", CommonUtils.getContext().getResources().getString(R.string.missing_permission));
        maps.put("error_msg", CommonUtils.getContext().getResources().getString(R.string.set_camera_permission));
        maps.put("remark_title", CommonUtils.getContext().getResources().getString(R.string.camera_permission_desc));
        maps.put("remark_msg", CommonUtils.getContext().getResources().getString(R.string.camera_permission_usage));
        return requestPermission(Manifest.permission.CAMERA, CODE_CAMERA, maps);
    }

    /**
     *  申请管理所有文件
     */
    public int requestAllFilesAccess() {
        // All-files access is granted on a settings screen from Android 11 (API 30) on, not
        // through a runtime prompt. So a confirm dialog is shown, and its positive button opens
        // the manage-all-files settings screen. Returns 1 as soon as the dialog is shown, before
        // the user answers, and 0 when the OS is older or access is already held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            DialogHelper dialogHelper=new DialogHelper();
            Activity activity;
            if(host instanceof Activity){
                activity= (Activity) host;

            }else {
                activity= ((Fragment)host).getActivity();
            }
            dialogHelper.showConfirmDialog(activity, CommonUtils.getContext().getResources().getString(R.string.missing_permission)
                    , CommonUtils.getContext().getResources().getString(R.string.require_all_files_permission), CommonUtils.getContext().getResources().getString(R.string.confirm)
                    , CommonUtils.getContext().getResources().getString(R.string.cancel)
                    , new DialogHelper.UpdateListener() {

                        @Override
                        public void onPositive() {
                            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                            Activity activity;
                            if(host instanceof Activity){
                                activity= (Activity) host;

                            }else {
                                activity= ((Fragment)host).getActivity();
                            }
                            activity.startActivity(intent);
                        }

                        @Override
                        public void onNegative() {

                        }
                    });
            return 1;
        }else{
            return 0;
        }

    }

    /**
     * 请求定位权限
     */
    public int requestLocationPermission() {
        Map<String, String> maps = new HashMap<>();
        maps.put("error_title", CommonUtils.getContext().getResources().getString(R.string.missing_permission));
        maps.put("error_msg", CommonUtils.getContext().getResources().getString(R.string.set_location_permission));
        maps.put("remark_title", CommonUtils.getContext().getResources().getString(R.string.location_permission_desc));
        maps.put("remark_msg", CommonUtils.getContext().getResources().getString(R.string.location_permission_usage));
        // Only ACCESS_FINE_LOCATION is requested; toPermissionLabels gives it the same label as
        // coarse location.
        return requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, CODE_LOCATION, maps);
    }

    /**
     * 请求读取通讯录权限
     */
    public int requestReadContactsPermission() {
        Map<String, String> maps = new HashMap<>();
        maps.put("error_title", CommonUtils.getContext().getResources().getString(R.string.missing_permission));
        maps.put("error_msg", CommonUtils.getContext().getResources().getString(R.string.read_contacts_permission_needed));
        maps.put("remark_title", CommonUtils.getContext().getResources().getString(R.string.read_contacts_permission_desc));
        maps.put("remark_msg", CommonUtils.getContext().getResources().getString(R.string.read_contacts_permission_usage));
        return requestPermission(Manifest.permission.READ_CONTACTS, CODE_READ_CONTACTS, maps);
    }

    /**
     * 请求读取本地存储权限
     */
    public int requestReadStoragePermission() {
        Map<String, String> maps = new HashMap<>();
        maps.put("error_title", CommonUtils.getContext().getResources().getString(R.string.missing_permission));
        maps.put("error_msg", CommonUtils.getContext().getResources().getString(R.string.set_read_storage_permission));
        maps.put("remark_title", CommonUtils.getContext().getResources().getString(R.string.read_storage_permission_desc));
        maps.put("remark_msg", CommonUtils.getContext().getResources().getString(R.string.read_storage_permission_usage));
        return requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, CODE_READ_STORAGE, maps);
    }

    /**
     * 请求录音权限
     */
    public int requestMicrophonePermission() {
        Map<String, String> maps = new HashMap<>();
        maps.put("error_title", CommonUtils.getContext().getResources().getString(R.string.missing_permission));
        maps.put("error_msg", CommonUtils.getContext().getResources().getString(R.string.set_microphone_permission));
        maps.put("remark_title", CommonUtils.getContext().getResources().getString(R.string.microphone_permission_desc));
        maps.put("remark_msg", CommonUtils.getContext().getResources().getString(R.string.microphone_permission_usage));
        return requestPermission(Manifest.permission.RECORD_AUDIO, CODE_RECORD_AUDIO, maps);
    }

    /**
     * 请求写入通讯录权限
     */
    public int requestWriteContactsPermission() {

        Map<String, String> maps = new HashMap<>();
        maps.put("error_title", CommonUtils.getContext().getResources().getString(R.string.missing_permission));
        maps.put("error_msg", CommonUtils.getContext().getResources().getString(R.string.write_contacts_permission_needed));
        maps.put("remark_title", CommonUtils.getContext().getResources().getString(R.string.write_contacts_permission_desc));
        maps.put("remark_msg", CommonUtils.getContext().getResources().getString(R.string.write_contacts_permission_usage));
        return requestPermission(Manifest.permission.WRITE_CONTACTS, CODE_WRITE_CONTACTS, maps);
    }

    /**
     * 请求写入存储权限
     */
    public int requestWriteStoragePermission() {
        Map<String, String> maps = new HashMap<>();
        maps.put("error_title", CommonUtils.getContext().getResources().getString(R.string.missing_permission));
        maps.put("error_msg", CommonUtils.getContext().getResources().getString(R.string.set_write_storage_permission));
        maps.put("remark_title", CommonUtils.getContext().getResources().getString(R.string.write_storage_permission_desc));
        maps.put("remark_msg", CommonUtils.getContext().getResources().getString(R.string.write_storage_permission_usage));
        return requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, CODE_WRITE_STORAGE, maps);
    }

    /**
     * 同时请求多个权限
     *
     * @param permissions
     * @param pCode
     * @param maps
     */
    public void requestPermissions(String[] permissions, int pCode, Map<String, String> maps) {
        // 过滤掉用户已经允许的权限
        final List<String> needCheck = filterUngrantedPermissions(permissions);
        // Nothing happens when every permission is already held, so no system request is made and
        // onRequestPermissionsResult is not called.
        if (needCheck.size() != 0) {
            // 如果有未允许的权限
            List<String> rationalePermission = filterRationalePermissions(needCheck);
            // If even one ungranted permission is due an explanation, no system request is made
            // for any of them. The settings dialog names only those permissions, passing their
            // labels through CommonUtils.joinWithComma between the two message strings.
            if (rationalePermission.size() != 0) {
                // 需要提示用户去设置页做授权的
                showSettingsDialog(CommonUtils.getContext().getResources().getString(R.string.permission_reminder), CommonUtils.getContext().getResources().getString(R.string.currently_no_permission) + CommonUtils.joinWithComma(toPermissionLabels(rationalePermission)) + CommonUtils.getContext().getResources().getString(R.string.go_to_settings_1));
            } else {
                // 需要调起系统提示框的
                if (host instanceof Activity) {
                    // needCheck holds only the ungranted permissions, so the system prompt skips
                    // those already held; pCode comes back in onRequestPermissionsResult.
                    ActivityCompat.requestPermissions((Activity) host, needCheck.toArray(new String[]{}), pCode);
                } else if (host instanceof Fragment) {
                    ((Fragment) host).requestPermissions(needCheck.toArray(new String[]{}), pCode);
                }
                // 弹出权限说明
                if (UCApplication.callView == null) {
                    // 为内部引用点赋值(有可能为空) ! 避免 空指针
                    UCApplication.callView = new PermissionRemarkDialog(host instanceof Activity ? (Activity) host : ((Fragment) host).getActivity());
                }
                // The remark dialog is built only while callView is null. A dialog left from an
                // earlier request is reused and shown again with this request's remark_title and
                // remark_msg until dismissReminderDialog clears it.
                if (UCApplication.callView != null) {
                    UCApplication.callView.show();
                    UCApplication.callView.setTitle(maps.get("remark_title"));
                    UCApplication.callView.setContent(maps.get("remark_msg"));
                }
            }
        }
    }

    /**
     * 请求权限
     *
     * @param permission
     * @return
     */
    public int requestPermission(String permission, int permissionCode, Map<String, String> maps) {

        // Returns 0 when already granted, 1 when the settings dialog is shown instead of a system
        // prompt, and 2 after a system request has been issued; the outcome of that request
        // arrives later in the host's onRequestPermissionsResult.
        if (isPermissionGranted(permission)) {
            // 说明已经获取该权限
            return 0;
        } else {
            // 如果我们需要向用户说明为什么要授权，本次请求操作之前，返回 true,否则返回 false (如: 用户已经拒绝，并勾选 "不在提示"时)
            boolean should_show_rationale;
            // Unlike shouldShowRationale, this treats any host that is not an Activity as a
            // Fragment.
            if (host instanceof Activity) {
                should_show_rationale = ActivityCompat.shouldShowRequestPermissionRationale((Activity) host, permission);
            } else {
                should_show_rationale = ((Fragment) host).shouldShowRequestPermissionRationale(permission);
            }
            if (should_show_rationale) {
                // Closes and clears any shared remark dialog before the settings dialog opens;
                // this branch makes no system request.
                dismissReminderDialog();
                showSettingsDialog(maps.get("error_title"), maps.get("error_msg"));
                return 1;
            } else {
                // 未曾询问授权或者勾选了 不在提示，直接询问
                if (host instanceof Activity) {
                    ActivityCompat.requestPermissions((Activity) host, new String[]{permission}, permissionCode);
                } else if (host instanceof Fragment) {
                    ((Fragment) host).requestPermissions(new String[]{permission}, permissionCode);
                }
                // 弹出权限说明
                if (UCApplication.callView == null) {
                    // 为内部引用点赋值(有可能为空) ! 避免 空指针
                    UCApplication.callView = new PermissionRemarkDialog(host instanceof Activity ? (Activity) host : ((Fragment) host).getActivity());
                }
                // Same reuse rule as in requestPermissions: an existing callView keeps its
                // Activity and only gets new title and content.
                if (UCApplication.callView != null) {
                    UCApplication.callView.show();
                    UCApplication.callView.setTitle(maps.get("remark_title"));
                    UCApplication.callView.setContent(maps.get("remark_msg"));
                }
            }
        }
        // Reached only from the system-request branch, since the other two branches return
        // earlier.
        return 2;
    }

    /**
     * 显示前往手机设置页设置权限对话框
     *
     * @param title
     * @param msg
     */
    public void showSettingsDialog(String title, String msg) {

        DialogHelper dialogHelper = new DialogHelper();

        Activity activity;
        if(host instanceof Activity){
            activity= (Activity) host;

        }else {
            activity= ((Fragment)host).getActivity();
        }
        // The Activity comes from the host directly, or from the Fragment's getActivity.
        // Confirming opens this app's details page in system settings, addressed by a package URI
        // built from the Activity's package name, where the user can grant the permission by hand.
        dialogHelper.showOptionDialog(activity,title, msg, CommonUtils.getContext().getResources().getString(R.string.go_to_settings), CommonUtils.getContext().getResources().getString(R.string.cancel), 0, new DialogHelper.ConfirmListener() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Activity activity;
                if(host instanceof Activity){
                    activity= (Activity) host;

                }else {
                    activity= ((Fragment)host).getActivity();
                }
                Uri uri = Uri.fromParts("package",activity.getPackageName(), null);
                intent.setData(uri);
                activity.startActivity(intent);
            }
        });

    }


    /**
     * Throws ClassCastException for anything other than an Activity or androidx Fragment, null
     * included, so later casts of host in the request and dialog methods meet one of those two
     * types.
     */
    public PermissionHelper(Object host) {
        if (host instanceof Activity || host instanceof Fragment) {
            this.host = host;
        } else {
            throw new ClassCastException("are you ok?");
        }
    }
}

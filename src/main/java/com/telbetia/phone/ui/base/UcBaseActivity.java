/*
 * Provides an Activity base that adds shared screen behavior across its lifecycle. onCreate hides
 * the title bar, sets an enter animation and registers a receiver. That receiver refreshes the
 * no-network banner on network-state broadcasts and finishes the activity on the finish broadcast;
 * onDestroy dismisses any progress dialog and unregisters it. Overriding setContentView ties
 * banner setup to layout loading, and finish adds an exit animation. Permission results are routed
 * by request code to overridable hooks, while other helpers start activities, build a one-shot
 * high-accuracy location client and show dialogs, toasts and progress.
 */
package com.telbetia.phone.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.annotation.NonNull;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.telbetia.android.holly.uc.MemberListActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.android.utils.DialogHelper.ConfirmListener;
import com.telbetia.android.utils.DialogHelper.UpdateListener;
import com.telbetia.android.utils.PermissionHelper;
import com.umeng.analytics.MobclickAgent;

public class UcBaseActivity extends Activity {

  // 无网络显示View
  private TextView noNetView;
  // 缓冲框
  private ProgressDialog progressDialog;
  // 网络状态监听
  private NetStateReceiver netStateReceiver;

  /**
   * 控制无网络提示界面的显示与隐藏
   */
  private void updateNoNetView() {
    if (noNetView != null) {
      // Reads the static flag at call time; the receiver calls this on each network-state
      // broadcast, so the banner follows the flag.
      if (UCApplication.netConnected) {
        noNetView.setVisibility(View.GONE);
      } else {
        noNetView.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * 显示Toast
   * 
   * @param msg
   */
  public void showToast(String msg) {
    CommonUtils.showShortToast(msg);
  }

  /**
   * 显示Dialog
   * 
   * @param text
   *          提示内容
   * @param listener
   *          按钮监听
   * 
   */
  public void showAlert(String text, UpdateListener listener) {
    DialogHelper mDialogHelper = new DialogHelper();
    mDialogHelper.showUpdateDialog(this, text, listener);
  }

  /**
   * 关闭等待窗
   */
  public void dismissProgress() {
    // Only dismisses the dialog; the reference is kept, and showProgress can replace it later.
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
  }

  @Override
  public void finish() {
    super.finish();
    // Applied after finish so the closing transition uses these animations; every path that calls
    // finish gets them, including the finish broadcast.
    overridePendingTransition(R.anim.activity_in_1, R.anim.activity_out_1);
  }

  /**
   * Null until initLocation builds it, and still null if construction throws, so callers must
   * check before use.
   */
  public AMapLocationClient locationClient = null;
  public AMapLocationClientOption locationOption = null;

  /**
   * 初始化定位组件
   */
  public void initLocation() {
    // Only configures the client; starting location and attaching a listener are left to the
    // caller.
    try {
      // 初始化定位
      locationClient = new AMapLocationClient(this.getApplicationContext());
      // 初始化定位参数
      locationOption = new AMapLocationClientOption();
      // 设置定位场景
      locationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
      // 设置定位模式
      locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
      // 设置是否返回地址信息
      locationOption.setNeedAddress(true);
      // 设置是否只定位一次
      locationOption.setOnceLocation(true);
      locationOption.setOnceLocationLatest(true);
      //设置是否开启wifi扫描
      locationOption.setWifiActiveScan(true);
      //设置是否允许模拟位置
      locationOption.setMockEnable(false);

      // 设置定位间隔,单位毫秒
      locationOption.setInterval(2000);

      //设置网络请求超时时间
      locationOption.setHttpTimeOut(5000);
      // 关闭定位缓存
      locationOption.setLocationCacheEnable(false);
      // 给定位客户端对象设置定位参数
      locationClient.setLocationOption(locationOption);

    } catch (Exception e) {
      // A failure is only printed; if it happens after the client is built, the client remains
      // without these options applied.
      e.printStackTrace();
    }
  }

  /**
   * 打开指定的Activity
   * 
   * @param cls 需要打开的Activity
   */
  public void openActivity(Class<?> cls) {
    // Delegates with a null bundle, which adds no extras.
    openActivityWithExtras(cls, null);
  }

  /**
   * 根据打开的Activity对应的class调用指定的Activity
   * 
   * @param cls 对应Activity的class
   * @param bundle 传递给Activity的参数
   */
  public void openActivityWithExtras(Class<?> cls, Bundle bundle) {
    // An explicit intent to a class in this app; extras are copied onto it only when a bundle is
    // given.
    Intent intent = new Intent(this, cls);
    if (bundle != null) {
      intent.putExtras(bundle);
    }
    startActivity(intent);
  }

  /**
   * 打开指定的Activity
   * 
   * @param action
   */
  protected void openAction(String action) {
    openActionWithExtras(action, null);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // requestWindowFeature must run before any content is set, so it comes before super.onCreate
    // and before subclasses call setContentView.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    overridePendingTransition(R.anim.activit_in, R.anim.activity_out);
    super.onCreate(savedInstanceState);

    IntentFilter filter = new IntentFilter();
    filter.addAction(BroadcastConstant.NET_STATE);
    // A finish_ucactivity broadcast reaches every live instance of this class and finishes each
    // one.
    filter.addAction("finish_ucactivity");
    netStateReceiver = new NetStateReceiver();
    // RECEIVER_NOT_EXPORTED: these are the app's own broadcasts (required from target SDK 34).
    ContextCompat.registerReceiver(this, netStateReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    dismissProgress();
    CommonUtils.clearInputMethodViews(getApplicationContext());
    if (netStateReceiver != null) {
      // Unregisters the receiver registered in onCreate; the null check and reset keep a repeated
      // call from unregistering twice.
      unregisterReceiver(netStateReceiver);
      netStateReceiver = null;
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Pairs with MobclickAgent.onResume in onResume so the analytics library can time the page
    // session.
    MobclickAgent.onPause(this);
  }

  /**
   *
   * @param requestCode 请求码
   * @param permissions 请求的权限
   * @param grantResults 请求的结果
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    // A batch of several permissions skips the grant check and always goes to
    // onOtherPermissionResult; only single-permission requests are routed by code.
    if(permissions.length > 1){
      //一起申请多个权限的情况
      new PermissionHelper().dismissReminderDialog();
      onOtherPermissionResult(requestCode, permissions, grantResults);
    }else {
      // 申请单个权限
      new PermissionHelper().dismissReminderDialog();
      // If the single permission was denied, no hook is called at all.
      if (new PermissionHelper(this).allGranted(grantResults)) {
        // Codes 1, 2, 3, 6 and 7 each map to their own hook, so requestCode 2 with grantResults
        // {PERMISSION_GRANTED} calls onPermission2Granted; 9 and every other code go to
        // onOtherPermissionResult.
        switch (requestCode) {
          case 1:
            // 权限申请成功
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
              onPermission1Granted();
            }
            break;
          case 2:
            // 权限申请成功
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
              onPermission2Granted();
            }
            break;
          case 3:
            // 权限申请成功
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
              onPermission3Granted();
            }
            break;
          case 6:
            // 权限申请成功
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
              onPermission6Granted();
            }
            break;
          case 7:
            // 权限申请成功
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
              onPermission7Granted();
            }
            break;
          case 9:
            onOtherPermissionResult(requestCode, permissions, grantResults);
            break;
          default:
            onOtherPermissionResult(requestCode, permissions, grantResults);
            break;
        }
      }
    }
  }

  /**
   * 权限申请
   */
  public void onPermission1Granted() {
  }

  public void onPermission2Granted() {

  }

  public void onPermission3Granted() {

  }

  public void onPermission6Granted() {
  }

  public void onPermission7Granted() {
  }

  /**
   * Does nothing by default; subclasses override it to handle multi-permission batches and granted
   * single permissions whose codes have no dedicated hook.
   */
  public void onOtherPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
  }

  @Override
  protected void onResume() {
    super.onResume();
    MobclickAgent.onResume(this);
    // Called on every resume, after the analytics hook.
    CommonUtils.startPushService();
  }

  /**
   * 根据打开的Activity对应的action调用指定的Activity
   * 
   * @param action 目标Activity的action
   * @param extras 传递给Activity的参数
   */
  protected void openActionWithExtras(String action, Bundle extras) {
    // An implicit intent resolved by its action; if no activity matches, startActivity throws
    // ActivityNotFoundException.
    Intent intent = new Intent(action);
    if (extras != null) {
      intent.putExtras(extras);
    }
    startActivity(intent);
  }

  /**
   * 打开群组/部门成员列表
   * 
   * @param modeType 打开模式
   * @param id 需要查看的群组/部门id
   */
  public void openMemberList(int modeType, String id) {
    Intent intent = new Intent(this, MemberListActivity.class);
    intent.putExtra("type", modeType);
    intent.putExtra("groupOrDepartmentId", id);
    startActivity(intent);
  }

  /**
   * 打开群组/部门成员列表并等待返回结果
   * 
   * @param modeType 打开模式
   * @param id 需要查看的群组/部门id
   * @param requestCode 请求码
   */
  public void openMemberListForResult(int modeType, String id, int requestCode) {
    Intent intent = new Intent(this, MemberListActivity.class);
    intent.putExtra("type", modeType);
    intent.putExtra("groupOrDepartmentId", id);
    // The result comes back through onActivityResult with this requestCode.
    startActivityForResult(intent, requestCode);
  }

  @Override
  public void setContentView(int layoutResID) {
    // Only the layout-id overload is overridden, so content set as a View must call initNoNetView
    // itself to get the banner.
    super.setContentView(layoutResID);
    initNoNetView();
  }

  /**
   * 初始化无网络提示View
   */
  public void initNoNetView() {
    // tv_hasNet is optional; without it noNetView is null and banner updates are skipped.
    noNetView = (TextView) findViewById(R.id.tv_hasNet);
    if (noNetView != null) {
      noNetView.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
          // Tapping the banner opens the system settings screen.
          Intent intent = new Intent(Settings.ACTION_SETTINGS);
          startActivity(intent);
        }
      });
    }
    updateNoNetView();
  }

  /**
   * 显示Dialog
   * 
   * @param title
   *          标题
   * @param text
   *          提示内容
   * @param leftBtn
   *          左侧按钮标题
   * @param rightBtn
   *          右侧按钮标题
   * @param gravity
   *          内容对齐方式
   * @param listener
   *          按钮监听
   * 
   */
  public void showChoiceDialog(String title, String text, String leftBtn, String rightBtn, int gravity, ConfirmListener listener) {
    new DialogHelper().showOptionDialog(this, title, text, leftBtn, rightBtn, gravity, listener);
  }

  /**
   * 显示Dialog
   * 
   * @param text
   *          提示内容
   * @param btnTxtLeft
   *          左侧按钮标题
   * @param btnTxtRight
   *          右侧按钮标题
   * @param listener
   *          按钮监听
   * 
   */
  public void showConfirmDialog(String title, String text, String btnTxtLeft, String btnTxtRight, UpdateListener listener) {
    DialogHelper mDialogHelper = new DialogHelper();
    mDialogHelper.showConfirmDialog(this, title, text, btnTxtLeft, btnTxtRight, listener);
  }

  /**
   * 初始化进度条
   * 
   * @param progressMsg
   *          提示内容
   * @param canCancle
   *          可否取消
   */
  public void showProgress(String progressMsg, boolean canCancle) {
    // If a dialog is already showing, the call does nothing and that dialog keeps its message and
    // cancel flag; for example, calling showProgress with "Saving" while "Loading" shows leaves
    // "Loading".
    if (progressDialog == null || !progressDialog.isShowing()) {
      progressDialog = new ProgressDialog(this);
      progressDialog.setCancelable(canCancle);
      progressDialog.setMessage(progressMsg);
      progressDialog.show();
    }
  }

  private class NetStateReceiver extends BroadcastReceiver {

    /**
     * 接收网络变化及关闭界面广播
     */
    @Override
    public void onReceive(Context context, Intent intent) {
      // The action is compared because both registered actions share this one receiver.
      if (BroadcastConstant.NET_STATE.equals(intent.getAction())) {
        updateNoNetView();
      } else if ("finish_ucactivity".equals(intent.getAction())) {
        finish();
      }

    }
  }

  /**
   * 初始化进度条
   * 
   * @param progressMsg
   *          提示内容
   * @param canCancle
   *          可否取消
   * @param outsideCancle
   *          点击外部可否取消
   */
  protected void showProgressOutsideCancel(String progressMsg, boolean canCancle, boolean outsideCancle) {
    // Uses the same rule as showProgress: a dialog that is already showing keeps its earlier
    // settings.
    if (progressDialog == null || !progressDialog.isShowing()) {
      progressDialog = new ProgressDialog(this);
      progressDialog.setCancelable(canCancle);
      // Sets cancelling by an outside touch separately from the back-key cancel set above.
      progressDialog.setCanceledOnTouchOutside(outsideCancle);
      progressDialog.setMessage(progressMsg);
      progressDialog.show();
    }
  }

  protected void showToast(int resId){
    // The resource-id overload delegates to CommonUtils.showToast, while the String overload uses
    // showShortToast.
    CommonUtils.showToast(resId);
  }
}

/*
 * Provides a Fragment base whose view is built in a fixed order: onCreateView stores the inflater
 * and container, calls the onInitView hook, and returns whatever root view the subclass set there.
 * Subclasses call initView from onInitView to inflate a layout, wire the optional tv_hasNet banner
 * and register a broadcast receiver on the host activity. onDestroyView clears the view state and
 * unregisters that receiver. The banner's visibility follows the static UCApplication.netConnected
 * flag, which is re-read whenever a network-state or finish broadcast arrives. The progress,
 * dialog, toast and member-list helpers wrap DialogHelper, CommonUtils and an Intent to
 * MemberListActivity.
 */
package com.telbetia.phone.ui.base;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.telbetia.android.holly.uc.MemberListActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.android.utils.DialogHelper.ConfirmListener;
import com.telbetia.android.utils.DialogHelper.UpdateListener;

/**
 * Fragment基类
 */
public class BaseFragment extends Fragment {

  /**
   * Set by initView or setRootView during onInitView and returned from onCreateView; it is null
   * outside the view lifecycle, and findView then returns null.
   */
  private View rootView;
  // 缓冲框
  private ProgressDialog progressDialog;
  /**
   * Held only from onCreateView until onDestroyView so initView can inflate; calling initView
   * before onCreateView or after onDestroyView dereferences a null inflater.
   */
  private LayoutInflater inflater;
  /**
   * Passed to inflate as the parent with attachToRoot false, so layout params are resolved against
   * it but the view is not added; the fragment manager attaches the returned view.
   */
  private ViewGroup container;
  // 无网络显示View
  private TextView noNetView;
  // 网络状态监听
  private NetStateReceiver netStateReceiver;

  /**
   * 初始化无网提示
   */
  private void initNoNetView() {
    // The banner is optional: a layout without tv_hasNet leaves noNetView null, and every later
    // banner update is skipped.
    noNetView = (TextView) findView(R.id.tv_hasNet);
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
   * 控制无网络提示界面的显示与隐藏
   */
  private void updateNoNetView() {
    if (noNetView != null) {
      // Reads the static flag at call time, so the banner shows only what the flag holds when this
      // runs.
      if (UCApplication.netConnected) {
        noNetView.setVisibility(View.GONE);
      } else {
        noNetView.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * 关闭等待窗
   */
  protected void dismissProgress() {
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
  }

  /**
   * 从布局中根据id获取对应的View对象
   * 
   * @param resId view对应的id
   */
  public <T extends View> T findView(int resId) {
    if (rootView == null) {
      return null;
    }
    // The cast is unchecked and the type is inferred from the caller's assignment target, so a
    // mismatch fails with ClassCastException at the caller, not here.
    return (T) rootView.findViewById(resId);
  }

  /**
   * 返回当前Fragment的根容器
   * 
   * @return
   */
  public View getRootView() {
    return rootView;
  }

  /**
   * 打开群组/部门成员列表
   * 
   * @param modeType 打开模式
   * @param id 需要查看的群组/部门id
   */
  public void openMemberList(int modeType, String id) {
    Intent intent = new Intent(getActivity(), MemberListActivity.class);
    intent.putExtra("type", modeType);
    intent.putExtra("groupOrDepartmentId", id);
    startActivity(intent);
  }

  /**
   * 填充指定的xml布局文件
   * 
   * @param xmlResId 使用的xml布局文件
   */
  public void initView(int xmlResId) {
    // 获取该布局文件对应的View并保存到rootView
    setRootView((ViewGroup) inflater.inflate(xmlResId, container, false));

    initNoNetView();

    // 注册网络状态与关闭界面广播
    IntentFilter filter = new IntentFilter();
    filter.addAction(BroadcastConstant.NET_STATE);
    filter.addAction("finish_ucactivity");
    netStateReceiver = new NetStateReceiver();
    // Registered on the host activity rather than the fragment, and unregistered in onDestroyView
    // through getActivity(), so registration is paired with this view's lifecycle.
    ContextCompat.registerReceiver(getActivity(), netStateReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
  }

  /**
   * 设置当前Fragment的根容器
   * 
   * @param view
   */
  public void setRootView(View view) {
    rootView = view;
  }

  /**
   * 显示Dialog
   * 
   * @param title 标题
   * @param text 提示内容
   * @param leftBtn 左侧按钮标题
   * @param rightBtn 右侧按钮标题
   * @param gravity 内容对齐方式
   * @param listener 按钮监听
   *
   */
  public void showChoiceDialog(String title, String text, String leftBtn, String rightBtn, int gravity, ConfirmListener listener) {
    new DialogHelper().showOptionDialog(getActivity(), title, text, leftBtn, rightBtn, gravity, listener);
  }

  /**
   * 显示Dialog
   * 
   * @param text 提示内容
   * @param btnTxtLeft 左侧按钮标题
   * @param btnTxtRight 右侧按钮标题
   * @param listener 按钮监听
   *
   */
  public void showConfirmDialog(String title, String text, String btnTxtLeft, String btnTxtRight, UpdateListener listener) {
    DialogHelper mDialogHelper = new DialogHelper();
    mDialogHelper.showConfirmDialog(getActivity(), title, text, btnTxtLeft, btnTxtRight, listener);
  }

  /**
   * 显示Toast
   * 
   * @param msg
   */
  public void showToast(String msg) {
    CommonUtils.showShortToast(msg);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    this.inflater = inflater;
    this.container = container;
    // Subclasses build their view here, usually through initView; if they set no root view, the
    // base Fragment implementation decides what is returned.
    onInitView(savedInstanceState);

    // 未设置根布局时使用默认实现
    if (rootView == null) {
      return super.onCreateView(inflater, container, savedInstanceState);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clearing these drops references to the destroyed view hierarchy; the next onCreateView sets
    // them again.
    rootView = null;
    container = null;
    inflater = null;
    if (netStateReceiver != null) {
      getActivity().unregisterReceiver(netStateReceiver);
      netStateReceiver = null;
    }
  }

  /**
   * 初始化进度条
   * 
   * @param progressMsg 提示内容
   * @param canCancle 可否取消
   */
  protected void showProgress(String progressMsg, boolean canCancle) {
    // A dialog already showing is closed before the reference is replaced.
    dismissProgress();
    // Built on the host activity, so this must be called while the fragment is attached.
    progressDialog = new ProgressDialog(getActivity());
    progressDialog.setCancelable(canCancle);
    progressDialog.setMessage(progressMsg);
    progressDialog.show();
  }

  /**
   * 界面初始化
   * 
   * @param savedInstanceState
   */
  protected void onInitView(Bundle savedInstanceState) {
  }

  private class NetStateReceiver extends BroadcastReceiver {

    /**
     * 接收广播后刷新无网提示
     */
    @Override
    public void onReceive(Context context, Intent intent) {
      // Both registered actions arrive here and only refresh the banner; unlike the activity's
      // receiver, the finish action closes nothing.
      updateNoNetView();
    }
  }
}

/*
 * Provides a Fragment base with the same onCreateView hook order as BaseFragment but without the
 * network banner or a broadcast receiver. onCreateView stores the inflater and container, calls
 * onInitView, and returns the root view the subclass set there through inflateView or setRootView.
 * It caches the application context in onCreate and triggers the push service on each resume. On
 * detach it uses reflection to set the framework Fragment's private mChildFragmentManager field to
 * null. The progress, dialog and toast helpers wrap DialogHelper and CommonUtils.
 */
package com.telbetia.phone.ui.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.android.utils.DialogHelper.ConfirmListener;
import com.telbetia.android.utils.DialogHelper.UpdateListener;

import java.lang.reflect.Field;

/**
 * Fragment基类
 */
public class ReflectBaseFragment extends Fragment {

  // 上下文对象
  private Context appContext;
  // 当前Fragment显示的根布局
  private View rootView;

  /**
   * Valid only from onCreateView until onDestroyView; inflateView depends on both fields.
   */
  private LayoutInflater inflater;
  private ViewGroup container;

  // 缓冲框
  private ProgressDialog progressDialog;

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
  public View findView(int resId) {
    if (rootView == null) {
      return null;
    } else {
      return rootView.findViewById(resId);
    }
  }

  /**
   * 获取应用的上下文
   * 
   * @return
   */
  public Context getAppContext() {
    // Null until onCreate has run.
    return appContext;
  }

  /**
   * 获取Fragment的根布局
   * 
   * @return
   */
  public View getRootView() {
    return rootView;
  }

  /**
   * 填充指定的xml布局文件
   * 
   * @param xmlResId 使用的xml布局文件
   */
  public void inflateView(int xmlResId) {
    // 获取该布局文件对应的View并保存到rootView
    setRootView(inflater.inflate(xmlResId, container, false));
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
    // The application context is cached rather than the activity, so holding it does not keep the
    // activity alive after detach.
    appContext = getActivity().getApplicationContext();
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    this.inflater = inflater;
    this.container = container;
    // Subclasses call inflateView or setRootView here; if no root view is set, the base Fragment
    // implementation decides what is returned.
    onInitView(savedInstanceState);

    // 未设置根布局时使用默认实现
    if (rootView == null) {
      return super.onCreateView(inflater, container, savedInstanceState);
    }
    return rootView;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Dropping these references after the view is destroyed lets the hierarchy be collected;
    // onCreateView sets them again.
    rootView = null;
    container = null;
    inflater = null;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // 通过反射清空mChildFragmentManager
    try {
      // Looks the field up by name on the androidx Fragment class itself, not on this subclass,
      // and sets it to null for this instance after the base detach has run.
      Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
      childFragmentManager.setAccessible(true);
      childFragmentManager.set(this, null);
    } catch (NoSuchFieldException e) {
      // A missing or inaccessible field is rethrown as an unchecked exception, so detaching
      // crashes instead of carrying on.
      throw new RuntimeException(e);
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public void onResume() {
    // Runs before super.onResume on every resume, including returns from other screens.
    CommonUtils.startPushService();
    super.onResume();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  /**
   * 初始化进度条
   * 
   * @param progressMsg 提示内容
   * @param canCancle 可否取消
   */
  protected void showProgress(String progressMsg, boolean canCancle) {
    // Any dialog already shown is dismissed before the reference is replaced.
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

}

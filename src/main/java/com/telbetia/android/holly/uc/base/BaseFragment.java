/*
 * Gives fragments a fixed order of creation and teardown hooks, plus shared helpers. onCreateView
 * stores the inflater and container, runs four creation hooks in order, and returns whatever view
 * a hook handed to setContentView. onDestroyView runs three teardown hooks and then drops the view
 * and container. Lookups go through the stored content view, while context getters, receivers and
 * the single progress dialog go through the host activity.
 */
package com.telbetia.android.holly.uc.base;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.telbetia.android.utils.CommonUtils;

/**
 * Base of the tab and page fragments. The view is built by the subclass hooks (onFragmentCreate,
 * onFragmentCreated, onCreateFragment, onCreateContent) through setContentView, and released
 * through onDestroyContent, onDestroyFragment and onFragmentDestroyed.
 */
public class BaseFragment extends Fragment {
    /**
     * Holds at most one dialog at a time; showProgressDialog replaces it and dismissProgressDialog
     * hides it if it is showing.
     */
    private ProgressDialog progressDialog;
    /**
     * Kept from onCreateView so setContentView(int) can inflate with the framework's inflater; it
     * is not cleared on destroy.
     */
    private LayoutInflater inflater;
    /**
     * Used only as the parent for layout params when inflating, and cleared in onDestroyView.
     */
    private ViewGroup container;
    private View contentView;

    /**
     * Final, so subclasses build their view only through the hooks; if none of them calls
     * setContentView, null is returned and the fragment has no view.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        onFragmentCreate(savedInstanceState);
        onFragmentCreated(savedInstanceState);
        onCreateFragment(savedInstanceState);
        onCreateContent(savedInstanceState);
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        onFragmentResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        onFragmentPause();
    }

    /**
     * Teardown hooks run after the framework has detached the view, so they must not expect it to
     * still be on screen.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        onDestroyContent();
        onDestroyFragment();
        onFragmentDestroyed();
        // Dropping the reference makes findViewById return null until a new view is created.
        contentView = null;
        container = null;
    }

    protected void onFragmentCreate(Bundle savedInstanceState) {
    }

    protected void onFragmentCreated(Bundle savedInstanceState) {
    }

    protected void onCreateFragment(Bundle savedInstanceState) {
    }

    protected void onCreateContent(Bundle savedInstanceState) {
    }

    protected void onFragmentResume() {
    }

    protected void onFragmentPause() {
    }

    protected void onDestroyContent() {
    }

    protected void onDestroyFragment() {
    }

    protected void onFragmentDestroyed() {
    }

    /**
     * Falls back to the activity's inflater when onCreateView has not run yet; attachToRoot is
     * false, so the container only supplies layout params and the framework adds the returned
     * view.
     */
    public void setContentView(int layoutResID) {
        LayoutInflater layoutInflater = inflater != null ? inflater : LayoutInflater.from(getActivity());
        setContentView(layoutInflater.inflate(layoutResID, container, false));
    }

    public void setContentView(View view) {
        contentView = view;
    }

    public void setContentLayout(int layoutResID) {
        setContentView(layoutResID);
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Returns null rather than throwing when no content view has been set.
     */
    public View findViewById(int id) {
        return contentView == null ? null : contentView.findViewById(id);
    }

    /**
     * The cast is unchecked, so a wrong target type fails with ClassCastException at the caller's
     * assignment, not here.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    public View findContentView(int id) {
        return findViewById(id);
    }

    public FragmentActivity getHostContext() {
        return getActivity();
    }

    public FragmentActivity getSafeContext() {
        return getActivity();
    }

    public FragmentActivity getFragmentContext() {
        return getActivity();
    }

    public FragmentActivity getActivityContext() {
        return getActivity();
    }

    public FragmentActivity getAttachedContext() {
        return getActivity();
    }

    public FragmentActivity getBaseContext() {
        return getActivity();
    }

    public void dismissProgressDialog() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }

    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Registers on the host activity; the fragment must be attached, and the same receiver
        // must be released via unregisterReceiver.
        ContextCompat.registerReceiver(this.getActivity(), receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public void showProgressDialog(String message, boolean cancelable) {
        // Each call builds a new dialog and overwrites the field, so a dialog still showing from
        // an earlier call is dismissed first.
        dismissProgressDialog();
        this.progressDialog = new ProgressDialog(this.getActivity());
        this.progressDialog.setCancelable(cancelable);
        this.progressDialog.setMessage(message);
        this.progressDialog.show();
    }

    public void showToastById(int id) {
        CommonUtils.showToast(id);
    }

    public void showToast(String message) {
        CommonUtils.showShortToast(message);
    }

    /**
     * Needs the fragment to be attached, because it calls through getActivity().
     */
    public void unregisterReceiver(BroadcastReceiver receiver) {
        this.getActivity().unregisterReceiver(receiver);
    }
}

/*
 * Builds and shows the app's standard dialogs for an Activity. The two create methods size a plain
 * AlertDialog around an inflated layout. The show methods instead fill a MessageDialog.Builder
 * with a title, a message and buttons whose click handlers dismiss the dialog and then call one of
 * the three listener interfaces at the end. Each MessageDialog-based method checks that the
 * activity is not finishing before it creates or shows anything, and showUpdateDialog does nothing
 * while UCApplication.sessionActive is true.
 */
package com.telbetia.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.telbetia.android.holly.uc.R;
import com.telbetia.phone.ui.base.UCApplication;

public class DialogHelper {

	/**
	 * Shows the dialog at once and returns it already visible; width is a
	 * WindowManager.LayoutParams value, so it may be a pixel count or MATCH_PARENT/WRAP_CONTENT.
	 */
	public Dialog createDialog(Activity activity, int layoutId,
							   boolean canceledOnTouchOutside, boolean noTitle, int width) {
		AlertDialog builder = new AlertDialog.Builder(activity).create();
		if (noTitle)
			builder.setView(new EditText(UCApplication.getAppContext()));
		builder.setCancelable(canceledOnTouchOutside);
		builder.setView(LayoutInflater.from(UCApplication.getAppContext()).inflate(layoutId,
				null));
		// The window size is changed after show(), once the dialog has created its content, so
		// these attributes come after the ones the dialog sets while being shown.
		builder.show();
		Window window = builder.getWindow();
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = width;
		window.setAttributes(params);
		return builder;
	}

	/**
	 * Same as createDialog, but also fixes the window height; both values follow the
	 * WindowManager.LayoutParams rules.
	 */
	public Dialog createDialogWithSize(Activity activity, int layoutId,
									   boolean canceledOnTouchOutside, boolean noTitle, int width,
									   int height) {
		AlertDialog builder = new AlertDialog.Builder(activity).create();
		if (noTitle)
			builder.setView(new EditText(UCApplication.getAppContext()));
		builder.setCancelable(canceledOnTouchOutside);
		builder.setView(LayoutInflater.from(UCApplication.getAppContext()).inflate(layoutId,
				null));
		builder.show();
		Window window = builder.getWindow();
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = width;
		params.height = height;
		window.setAttributes(params);
		return builder;
	}

	/**
	 * Unlike the other show methods, this one does not display the dialog: the caller gets it
	 * unshown and must call show() itself, and gets null when the activity is finishing.
	 */
	public MessageDialog showRelocateDialog(Activity activity, String msgStr, View customView,
											final String positiveButton,
											final String negativeButton,
											final UpdateListener listener,
											final RelocateListener relocateListener) {

		final MessageDialog.Builder builder = new MessageDialog.Builder(activity);
		builder.setTitle(msgStr);
		if (customView != null)
			builder.setCustomView(customView);
		builder.setPositiveButton(positiveButton,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						listener.onPositive();
					}
				});

		builder.setNegativeButton(negativeButton,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						listener.onNegative();
					}
				});
		// The title-right text does not dismiss the dialog; only relocateListener runs, so the
		// dialog stays up unless that listener closes it.
		builder.setTitleRightText(CommonUtils.getContext().getResources().getString(R.string.relocate),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						relocateListener.onRelocate();
					}
				});
		if (!activity.isFinishing())
			return builder.create();
		return null;
	}

	/**
	 * An isNotCancle of 0 adds a negative button that only dismisses. Any other value leaves
	 * negativeText unset, so MessageDialog hides that button, and the positive button becomes the
	 * only way out because MessageDialog builds its dialogs as non-cancelable.
	 */
	public void showOptionDialog(Activity activity, String msgStr, String content,
								 final String positiveButton,
								 final String negativeButton,
								 int isNotCancle,
								 final ConfirmListener listener) {
		final MessageDialog.Builder builder = new MessageDialog.Builder(activity);
		builder.setTitle(msgStr);
		// A null or empty content leaves the message unset, so the built dialog hides its message
		// field.
		if (!TextUtils.isEmpty(content)) {
			builder.setMessage(content);
		}

		builder.setPositiveButton(positiveButton,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						listener.onConfirm();
					}
				});

		if(isNotCancle == 0){
			builder.setNegativeButton(negativeButton,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		}
		// Skipped while the activity is finishing, so no window is added for an activity that is
		// going away.
		if (!activity.isFinishing())
			builder.create().show();
	}

	/**
	 * Two-button dialog: both buttons dismiss first, then report the choice through onPositive or
	 * onNegative.
	 */
	public void showConfirmDialog(Activity activity, String msgStr, String content,
								  final String positiveButton,
								  final String negativeButton,
								  final UpdateListener listener) {
		final MessageDialog.Builder builder = new MessageDialog.Builder(activity);
		builder.setTitle(msgStr);
		if (!TextUtils.isEmpty(content)) {
			builder.setMessage(content);
		}

		builder.setPositiveButton(positiveButton,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						listener.onPositive();
					}
				});

		builder.setNegativeButton(negativeButton,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						listener.onNegative();
					}
				});
		if (!activity.isFinishing())
			builder.create().show();

	}

	/**
	 * Only the positive button reports back, through onConfirm; the negative one just dismisses.
	 */
	public void showAlertDialog(Activity activity, String msgStr, String contentStr,
								String positiveButton,
								String negativeButton,
								final ConfirmListener listener) {
		final MessageDialog.Builder builder = new MessageDialog.Builder(activity);
		builder.setTitle(msgStr);
		if (!TextUtils.isEmpty(contentStr)) {
			builder.setMessage(contentStr);
		}

		builder.setPositiveButton(positiveButton,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						listener.onConfirm();
					}
				});

		builder.setNegativeButton(negativeButton,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		if (!activity.isFinishing())
			builder.create().show();
	}

	public void showUpdateDialog(Activity activity, final String msg, final UpdateListener listener) {
		if(!UCApplication.sessionActive){
			// Each '#'-separated part of msg becomes a numbered line under the update_content
			// heading; for "Fix A#Fix B" the message is that heading plus "\n\t1.Fix A\n\t2.Fix
			// B". An empty msg still gives one line, "1.", because splitting an empty string
			// yields one empty part.
			String[] info = msg.split("#");
			String tmp = CommonUtils.getContext().getResources().getString(R.string.update_content);
			int count = info.length;
			for (int i = 1; i <= count; i++) {
				tmp += "\n\t" + i + "." + info[i-1];
			}

			final MessageDialog.Builder builder = new MessageDialog.Builder(activity);
			builder.setMessage(tmp);
			builder.setTitle(CommonUtils.getContext().getResources().getString(R.string.new_version_found));
			builder.setPositiveButton(CommonUtils.getContext().getResources().getString(R.string.update_now),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							listener.onPositive();
						}
					});

			builder.setNegativeButton(CommonUtils.getContext().getResources().getString(R.string.update_next),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							listener.onNegative();
						}
					});
			if (!activity.isFinishing()) {
				builder.create().show();
				// Must follow create(), because create() is where the builder inflates the view
				// that this call changes.
				builder.setMessageGravityLeft();
			}
		}
	}

	/**
	 * A message with one confirm button, which reaches listener.onPositive.
	 */
	public void showSimpleDialog(Activity activity, String msgStr, final UpdateListener listener) {
		final MessageDialog.Builder builder = new MessageDialog.Builder(activity);
		builder.setMessage(msgStr);
		builder.setPositiveButton(CommonUtils.getContext().getResources().getString(R.string.comfirm),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						listener.onPositive();
					}
				});
		if (!activity.isFinishing())
			builder.create().show();
	}

	/**
	 * Called when the title-right text in showRelocateDialog is clicked.
	 */
	public static interface RelocateListener {
		void onRelocate();
	}

	/**
	 * One-choice callback, used when only the positive button needs reporting.
	 */
	public static interface ConfirmListener {
		void onConfirm();
	}

	/**
	 * Receives both button choices; showSimpleDialog only ever calls onPositive.
	 */
	public static interface UpdateListener {
		void onPositive();

		void onNegative();
	}
}

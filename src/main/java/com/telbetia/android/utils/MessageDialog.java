/*
 * Builds a themed, non-cancelable dialog from the dialog_normal_layout layout. The Builder setters
 * only store text, listeners and an optional custom view. create() inflates the layout, shows or
 * hides the title, the title-right text, the two buttons and the message or custom content
 * according to what was set, and wires clicks to the stored listeners. setMessageGravityLeft and
 * hideTitle work on the view made by create(), so they must be called after it.
 */
package com.telbetia.android.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;

@SuppressLint("WrongViewCast")
public class MessageDialog extends Dialog {
	public MessageDialog(Context context) {
		super(context);
	}

	public MessageDialog(Context context, int theme) {
		super(context, theme);
	}

	@SuppressLint("WrongViewCast")
	public static class Builder {
		/**
		 * Used to resolve string resources, to get the inflater and as the dialog's context.
		 */
		private Context context;
		private String title;
		private String rightTitle;
		private String positiveText, negativeText;
		private String message;
		private OnClickListener rightListener, positiveListener,
				negativeListener;
		/**
		 * Set only by create() and null before it, which is why the helpers at the end depend on
		 * create() having run.
		 */
		private View dialogView;
		private View customView;

		public Builder(Context context) {
			this.context = context;
		}

		// the int arguments are not used
		public Builder(Context context, int ignored1, int ignored2) {
			this.context = context;
		}

		/**
		 * The int overloads resolve a string resource id through the context at the moment they
		 * are called.
		 */
		public Builder setTitle(int title) {
			this.title = context
					.getString(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(int message) {
			this.message = context
					.getString(message);
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setCustomView(View customView) {
			this.customView = customView;
			return this;
		}

		public Builder setPositiveButton(int text, OnClickListener listener) {
			this.positiveText = context
					.getString(text);
			this.positiveListener = listener;
			return this;
		}

		public Builder setPositiveButton(String text, OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public Builder setNegativeButton(int text, OnClickListener listener) {
			this.negativeText = context.getString(text);
			this.negativeListener = listener;
			return this;
		}

		/**
		 * Without a listener the text still shows, but clicking it does nothing.
		 */
		public Builder setTitleRightText(String text, OnClickListener listener) {
			this.rightTitle = text;
			this.rightListener = listener;
			return this;
		}

		public Builder setTitleRightText(String text) {
			this.rightTitle = text;
			return this;
		}

		@SuppressLint("InflateParams")
		public MessageDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final MessageDialog dialog = new MessageDialog(context, R.style.Dialog);
			dialogView = inflater.inflate(R.layout.dialog_normal_layout, null);
			dialog.addContentView(dialogView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,// 满屏
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// Back presses and outside touches cannot close the dialog, and the buttons do not
			// dismiss on their own, so the listeners have to dismiss it.
			dialog.setCancelable(false);
			// set the dialog title
			if (!TextUtils.isEmpty(title))
				((TextView) (dialogView.findViewById(R.id.title))).setText(title);
			else{
				((TextView) dialogView.findViewById(R.id.title)).setVisibility(View.GONE);
			}
			// A null or empty rightTitle hides the view even when a listener was set.
			if(!TextUtils.isEmpty(rightTitle)){
				final TextView rightTitleView = (TextView) dialogView.findViewById(R.id.title_right_text);
				rightTitleView.setVisibility(View.VISIBLE);
				rightTitleView.setText(rightTitle);
				if (rightListener != null){
					rightTitleView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The title-right click reaches the listener with BUTTON_NEUTRAL as
							// its which value.
							rightListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
						}
					});
				}
			}else{
				((TextView) dialogView.findViewById(R.id.title_right_text)).setVisibility(View.GONE);
			}
			// set the confirm button
			if (positiveText != null) {
				((Button) dialogView.findViewById(R.id.positiveButton)).setText(positiveText);
				// With text but no listener, the button shows, and clicking it does nothing, not
				// even dismiss.
				if (positiveListener != null)
					((Button) dialogView.findViewById(R.id.positiveButton)).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							positiveListener.onClick(dialog,
									DialogInterface.BUTTON_POSITIVE);
						}
					});
			} else {
				// if no confirm button just set the visibility to GONE
				dialogView.findViewById(R.id.positiveButton).setVisibility(
						View.GONE);
			}
			// set the cancel button
			if (negativeText != null) {
				((Button) dialogView.findViewById(R.id.negativeButton))
						.setText(negativeText);
				if (negativeListener != null)
					((Button) dialogView.findViewById(R.id.negativeButton))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									negativeListener.onClick(dialog,
											DialogInterface.BUTTON_NEGATIVE);
								}
							});
			} else {
				// if no cancel button just set the visibility to GONE
				dialogView.findViewById(R.id.negativeButton).setVisibility(
						View.GONE);
			}
			// set the content message
			if (message == null)
				((EditText) dialogView.findViewById(R.id.message)).setVisibility(View.GONE);
			// A message takes precedence over a custom view: when both are set, the content area
			// is hidden and the custom view is never added.
			if (message != null) {
				EditText msg = (EditText) dialogView.findViewById(R.id.message);
				msg.setVisibility(View.VISIBLE);
				dialogView.findViewById(R.id.ll_dialog_contentview).setVisibility(View.GONE);
				msg.setText(message);
				// Made non-focusable, so the EditText shows the message without being able to take
				// focus.
				dialogView.findViewById(R.id.message).setFocusable(false);
			} else if(customView != null){
				dialogView.findViewById(R.id.message).setVisibility(View.GONE);
				LinearLayout contentview = (LinearLayout) dialogView.findViewById(R.id.ll_dialog_contentview);
				contentview.setVisibility(View.VISIBLE);
				// Cleared first so the content area holds only this one custom view.
				contentview.removeAllViews();
				contentview.addView(customView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			dialog.setContentView(dialogView);
			return dialog;
		}

		/**
		 * Fails if called before create(), since dialogView is still null then.
		 */
		public void setMessageGravityLeft() {
			((TextView)dialogView.findViewById(R.id.message)).setGravity(Gravity.LEFT);
		}

		public void hideTitle() {
			((TextView) dialogView.findViewById(R.id.title)).setVisibility(View.GONE);
		}
	}
}

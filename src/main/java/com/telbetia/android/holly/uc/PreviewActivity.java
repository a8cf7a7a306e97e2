/*
 * Shows images full screen in one of several modes, chosen by the "mypic" intent extra. Mode 0
 * pages through a chat session's image messages and mode 2 through a URL list. Mode 3 pages
 * through local file paths and lets the user pick up to nine. Modes 1, 4 and 5 show a single
 * image. onCreate reads every extra into fields, sets the layout, binds views in initViews or
 * initSingleView, and only then runs a loader, because the loaders read those fields and views.
 * The pager modes inflate one page view per image into pageViews; the inner adapter fills those
 * views through the shared GlideImageLoader, and the save handlers find them by pager index. In
 * mode 3 the selects list is shared by the tick icon, the counters and the result Intent.
 */
package com.telbetia.android.holly.uc;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telbetia.android.holly.uc.view.ConferenceCallPopup;
import com.telbetia.android.holly.uc.view.DragImageView;
import com.telbetia.android.holly.uc.view.imageloader.GlideImageLoader;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.android.utils.MessageSender;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.chat.dao.ChatMessageDao;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PreviewActivity extends UcBaseActivity {
	private TextView rightText,sendText,selectText,selectIcon;
	private TextView leftText;
	private View saveView;
	/**
	 * Stays -1 until loadUrlImages sets it to the starting page; the selection click handler uses
	 * it as the index into urls.
	 */
	private int currentIndex = -1;
	/**
	 * Holds one inflated image_viewer per image, in the same order as the message list or the urls
	 * list, so a pager index selects both the view and its source.
	 */
	private List<View> pageViews = new ArrayList<View>();
	private ViewPager viewPager;
	private DragImageView imageView;
	/**
	 * mode comes from the "mypic" extra and defaults to -1. position is the 0-based starting page
	 * for the URL modes.
	 */
	private int mode,position,pendingIndex;
	private String path,url,sessionId,msgId;
	/**
	 * selects holds entries of urls that were picked in mode 3. In the other modes it can be null,
	 * which updateSelectionCount guards against.
	 */
	private ArrayList<String> selects,urls;
	private LinearLayout topLayout;
	private LinearLayout selectLayout;
	private GlideImageLoader imageLoader;

	private void loadLocalImages() {
		pageViews.clear();
		// Kept in a one-element array so the anonymous page listener below can write it, since
		// captured locals must be effectively final.
		final int[] index = {0};
		ChatMessageDao chatMessageDao = new ChatMessageDao(getApplicationContext());
		List<ChatMessage> items = chatMessageDao.getMessagesByType(sessionId, "img");
		for (int i = 0; i < items.size(); i++) {
			View pageView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.image_viewer, null);
			pageViews.add(pageView);
			// If no message id matches msgId, index stays 0 and the pager opens on the first
			// image.
			if (msgId.equals(items.get(i).getId())) {
				index[0] = i;
			}
		}
		// Shows a 1-based counter: with the match at index 2 of 5 messages, the labels read "3"
		// and "5".
		leftText.setText(index[0]+1+"");
		rightText.setText(items.size() + "");
		// Passes the messages and no paths, because the mode 0 branch of instantiateItem reads
		// only items.
		PreviewPagerAdapter pagerAdapter = new PreviewPagerAdapter(pageViews, items, null);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(index[0]);
		// Keeps two pages on each side of the current one attached, so up to five pre-inflated
		// views can be in the pager at once.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageSelected(int position) {
				index[0] = position;
				leftText.setText(position+1+"");
				// Enables long-click only on the visible page, so the long-press popup can appear
				// only for the image the user sees.
				for (int i = 0; i < pageViews.size(); i++) {
					DragImageView imageView = (DragImageView)pageViews.get(i).findViewById(R.id.imgv);
					if (position == i) {
						imageView.setLongClick(true);
					} else {
						imageView.setLongClick(false);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)  {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		saveView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showChoiceDialog(getResources().getString(R.string.save_to_gallery_prompt),"",getResources().getString(R.string.yes),getResources().getString(R.string.no),
						0,new DialogHelper.ConfirmListener() {
							@Override
							public void onConfirm() {
								// Looks the view up by the current pager index at confirm time,
								// not when the listener was created. The drawing cache is switched
								// on only long enough to capture the bitmap as it is rendered.
								DragImageView view = (DragImageView)pageViews.get(viewPager.getCurrentItem()).findViewById(R.id.imgv);
								view.setDrawingCacheEnabled(true);
								CommonUtils.saveImageToGallery(view.getDrawingCache());
								view.setDrawingCacheEnabled(false);
							}
						});

			}
		});
	}

	private void loadUrlImages() {
		pageViews.clear();
		for (int i = 0; i < urls.size(); i++) {
			View pageView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.image_viewer, null);
			pageViews.add(pageView);
		}
		// position is 0-based, so it is shown as position + 1.
		leftText.setText(position + 1 + "");
		rightText.setText(urls.size() + "");
		final PreviewPagerAdapter pagerAdapter = new PreviewPagerAdapter(pageViews, null, urls);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(position);
		currentIndex = position;
		viewPager.setOffscreenPageLimit(2);
		// Sets only the ticked icon for the starting page; the unticked look comes from the
		// layout.
		if (mode == 3) {
			if (selects.contains(urls.get(position))) {
				selectIcon.setBackgroundResource(R.drawable.pictures_selected);
			}
		}
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageSelected(int position) {
				currentIndex = position;
				leftText.setText(position+1+"");
				if (mode == 3) {
					if (selects.contains(urls.get(position))) {
						selectIcon.setBackgroundResource(R.drawable.pictures_selected);
					} else {
						selectIcon.setBackgroundResource(R.drawable.picture_unselected);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		saveView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showChoiceDialog(getResources().getString(R.string.save_to_gallery_prompt),"",getResources().getString(R.string.yes),getResources().getString(R.string.no),
						0,new DialogHelper.ConfirmListener() {
							@Override
							public void onConfirm() {
								DragImageView view = (DragImageView)pageViews.get(viewPager.getCurrentItem()).findViewById(R.id.imgv);
								view.setDrawingCacheEnabled(true);
								CommonUtils.saveImageToGallery(view.getDrawingCache());
								view.setDrawingCacheEnabled(false);
							}
						});
			}
		});
		// Toggles the current page's entry. Removing is always allowed. Adding is refused with a
		// toast once nine entries are selected.
		selectLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (selects.contains(urls.get(currentIndex))) {
					selects.remove(urls.get(currentIndex));
					selectIcon.setBackgroundResource(R.drawable.picture_unselected);
				} else {
					if (selects.size() >= 9) {
						showToast(getResources().getString(R.string.max_images_warning));
					} else {
						selects.add(urls.get(currentIndex));
						selectIcon.setBackgroundResource(R.drawable.pictures_selected);
					}
				}
				// Together with getItemPosition returning POSITION_NONE, this makes the pager
				// rebuild its attached pages.
				pagerAdapter.notifyDataSetChanged();
				updateSelectionCount();
			}
		});
		// Sets the counters once before any tap, so entries that arrive preselected through the
		// "selects" extra are counted.
		updateSelectionCount();
		sendText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Returns the selected list under "selected" with RESULT_OK. An empty selection
				// only shows a toast and keeps the screen open.
				if (selects.size() > 0) {
					setResult(RESULT_OK, new Intent().putExtra("selected", selects));
					finish();
				} else {
					showToast(getResources().getString(R.string.no_images_chosen));
				}
			}
		});
	}


	private void loadSingleImage() {
		// The thumbnail URI comes from FileTransferManager using only the last path segment of
		// url, while the full image is loaded from url as given.
		Uri uriThumb  = Uri.parse(FileTransferManager.getInstance().getImageUrl(1, new File(url).getName()));
		Uri uri = Uri.parse(url);
		imageLoader.applyUserDefaults().applyTransform("fitCenter").loadWithThumbnail(this, uri, imageView, uriThumb);
	}

	/**
	 * Shows the top bar, send button and select control only in mode 3, and hides the save button
	 * in mode 0, where saving is reached by long-press instead.
	 */
	private void initViews() {
		topLayout = (LinearLayout) findViewById(R.id.pre_top);
		sendText = (TextView) findViewById(R.id.pre_send_tv);
		if (mode == 3) {
			topLayout.setVisibility(View.VISIBLE);
			sendText.setVisibility(View.VISIBLE);
		} else {
			topLayout.setVisibility(View.GONE);
			sendText.setVisibility(View.GONE);
		}

		viewPager = (ViewPager) findViewById(R.id.preview_vp);
		leftText = (TextView) findViewById(R.id.left_tv);
		rightText = (TextView) findViewById(R.id.right_tv);
		saveView = findViewById(R.id.save_iv);
		selectIcon = (TextView) findViewById(R.id.select_tv);
		selectLayout = (LinearLayout) findViewById(R.id.ll_selet);
		selectText = (TextView) findViewById(R.id.tv_select);
		if (mode == 3) {
			topLayout.setVisibility(View.VISIBLE);
			selectLayout.setVisibility(View.VISIBLE);
		} else {
			topLayout.setVisibility(View.GONE);
			selectLayout.setVisibility(View.GONE);
			if (mode == 0) {
				saveView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Binds mode 1's single view: a long-press asks before saving the rendered image to the
	 * gallery, and a single tap closes the screen with its exit transition.
	 */
	private void initSingleView() {
		imageView = (DragImageView) findViewById(R.id.imgv);
		imageLoader.applyDefaults();
		imageView.setSaveState(true);
		imageView.setOnListener(new DragImageView.OnLongPressListener() {
			@Override
			public void onLongPress() {
				showChoiceDialog(getResources().getString(R.string.save_to_gallery_prompt),"",getResources().getString(R.string.yes),getResources().getString(R.string.no),
						0,new DialogHelper.ConfirmListener() {
							@Override
							public void onConfirm() {
								imageView.setDrawingCacheEnabled(true);
								CommonUtils.saveImageToGallery(imageView.getDrawingCache());
								imageView.setDrawingCacheEnabled(false);
							}
						});
			}
		});
		imageView.setOnOneClickListener(new DragImageView.OnSingleClickListener() {
			@Override
			public void onSingleClick() {
				androidx.core.app.ActivityCompat.finishAfterTransition(PreviewActivity.this);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All extras are read before any layout is set. A missing "mypic" gives -1, which matches
		// no branch below, so no content view is set.
		mode = getIntent().getIntExtra("mypic", -1);
		path = getIntent().getStringExtra("path");
		url = getIntent().getStringExtra("url");
		sessionId = getIntent().getStringExtra("sessionID");
		msgId = getIntent().getStringExtra("msgID");
		position = getIntent().getIntExtra("position", -1);
		urls = getIntent().getStringArrayListExtra("urls");
		selects = getIntent().getStringArrayListExtra("selects");
		imageLoader = new GlideImageLoader();
		if (mode == 0) {
			setContentView(R.layout.activity_preview);
			initViews();
			loadLocalImages();
		} else if (mode == 1) {
			setContentView(R.layout.image_viewer);
			initSingleView();
			loadSingleImage();
		} else if (mode == 2) {
			setContentView(R.layout.activity_preview);
			initViews();
			loadUrlImages();
		} else if (mode == 3) {
			setContentView(R.layout.activity_preview);
			initViews();
			loadUrlImages();
		} else if (mode == 4) {
			setContentView(R.layout.image_viewer);
			DragImageView imageView = (DragImageView) findViewById(R.id.imgv);
			imageView.setOnOneClickListener(new DragImageView.OnSingleClickListener() {
				@Override
				public void onSingleClick() {
					finish();
				}
			});
			imageLoader.applyDefaults().loadWithThumbnail(this,Uri.parse("file://"+url),imageView,null);
		} else if (mode == 5) {
			setContentView(R.layout.image_viewer);
			final DragImageView imageView = (DragImageView) findViewById(R.id.imgv);
			imageView.setOnOneClickListener(new DragImageView.OnSingleClickListener() {
				@Override
				public void onSingleClick() {
					finish();
				}
			});
			// Mode 5 creates its own loader instead of using the field set up above.
			GlideImageLoader imageLoader = new GlideImageLoader();
			imageLoader.applyDefaults().loadWithThumbnail(this,Uri.parse(url),imageView,null);
			imageView.setOnListener(new DragImageView.OnLongPressListener() {
				@Override
				public void onLongPress() {
					showChoiceDialog(getResources().getString(R.string.save_to_gallery_prompt),"",getResources().getString(R.string.yes),getResources().getString(R.string.no),
							0,new DialogHelper.ConfirmListener() {
								@Override
								public void onConfirm() {
									imageView.setDrawingCacheEnabled(true);
									CommonUtils.saveImageToGallery(imageView.getDrawingCache());
									imageView.setDrawingCacheEnabled(false);
								}
							});
				}
			});
		}
	}

	/**
	 * Serves the pre-inflated pageViews instead of inflating views. It loads each image only when
	 * the pager asks for that page, reading mode and the given items or paths.
	 */
	private class PreviewPagerAdapter extends PagerAdapter {
		private List<View> pageViews;
		private List<ChatMessage> items;
		private List<String> paths;
		public PreviewPagerAdapter(List<View> pageViews, List<ChatMessage> items, List<String> paths) {
			this.items = items;
			this.pageViews = pageViews;
			this.paths = paths;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager)container).removeView((View)object);
		}

		@Override
		public int getCount() { return pageViews.size(); }

		@Override
		public Object instantiateItem(final ViewGroup container, final int position) {
			View view = pageViews.get(position);
			DragImageView imageView = (DragImageView) view.findViewById(R.id.imgv);
			imageLoader.applyDefaults();
			imageView.setSaveState(false);
			// A single tap closes the screen, except in mode 3, where closing this way would drop
			// the result that send or back returns.
			imageView.setOnOneClickListener(new DragImageView.OnSingleClickListener() {
				@Override
				public void onSingleClick() {
					if (mode != 3) {
						finish();
					}
				}
			});
			// In mode 0 a long-press opens a popup. btn_remove saves the image to the gallery,
			// btn_call forwards it through TransmitActivity, and the popup is dismissed after any
			// click.
			if (mode == 0) {
				imageView.setSaveState(true);
				imageView.setOnListener(new DragImageView.OnLongPressListener() {
					private ConferenceCallPopup popup;
					@Override
					public void onLongPress() {
						popup = new ConferenceCallPopup(PreviewActivity.this, 5, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								switch (v.getId()) {
								case R.id.btn_remove:
									// Uses the position captured when this page was instantiated,
									// so the page that was long-pressed is saved even if the pager
									// has moved since.
									DragImageView imageView = (DragImageView)pageViews.get(position).findViewById(R.id.imgv);
									imageView.setDrawingCacheEnabled(true);
									CommonUtils.saveImageToGallery(imageView.getDrawingCache());
									imageView.setDrawingCacheEnabled(false);
									break;
								case R.id.btn_call:
									MessageSender messageSender = new MessageSender();
									// Builds a new "img" message that carries only this item's
									// image URL and hands it to TransmitActivity; the preview then
									// closes.
									ChatMessage message = messageSender.createMessage(PreviewActivity.this.getResources().getString(R.string.image), "", "", "", "", "img");
									message.setImageurl(items.get(position).getImageurl());
									startActivity(new Intent(PreviewActivity.this, TransmitActivity.class).putExtra("Message", message));
	                                finish();
									break;
								default:
									break;
								}
								popup.dismiss();
							}
						});
						popup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}
				});
			}
			if (mode == 0) {
				// When the message has a local path, that file is shown as the thumbnail while the
				// remote full image loads. Otherwise a remote thumbnail URL is built from the same
				// file name.
				String localPath = items.get(position).getImagepath();
				if (!TextUtils.isEmpty(localPath)) {
					String filename = items.get(position).getImageurl();
					Uri localUri = Uri.parse("file:///" + localPath);
					Uri uri = Uri.parse(FileTransferManager.getInstance().getImageUrl(0, filename));

					imageLoader.loadWithThumbnail(PreviewActivity.this, uri, imageView, localUri);
				} else {
					String filename = items.get(position).getImageurl();
					Uri thumburi = Uri.parse(FileTransferManager.getInstance().getImageUrl(2, filename));
					Uri uri = Uri.parse(FileTransferManager.getInstance().getImageUrl(0, filename));

					imageLoader.loadWithThumbnail(PreviewActivity.this, uri, imageView, thumburi);
				}
			} else if (mode == 3) {
				Uri uri = Uri.parse("file://" + paths.get(position).toString());
				imageLoader.loadWithThumbnail(PreviewActivity.this, uri, imageView, null);
			} else if (mode == 2) {
				Uri uri = Uri.parse(paths.get(position).toString());
				imageLoader.loadWithThumbnail(PreviewActivity.this, uri, imageView, null);
			}
			((ViewPager)container).addView(view);
			return view;
		}

		@Override
		public int getItemPosition(Object object) {
			// Reports every page as changed, so notifyDataSetChanged re-instantiates the attached
			// pages and their tick state is redrawn.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object objec) {
			// The object returned by instantiateItem is the page view itself, so identity
			// comparison is enough.
			return view == (View) objec;
		}
	}

	/**
	 * Does nothing when selects is null. With three picks, both labels get "(3/9)" appended; with
	 * none, they show the plain texts.
	 */
	private void updateSelectionCount() {
		if (selects != null) {
			if (selects.size() == 0) {
				selectText.setText(getResources().getString(R.string.select_));
				sendText.setText(getResources().getString(R.string.send));
			} else if (selects.size() > 0) { // 选中实际数量不超过9张
				// 选中状态
				sendText.setText(getResources().getString(R.string.send) + "(" + selects.size() + "/9)");
				selectText.setText(getResources().getString(R.string.select_) + "(" + selects.size() + "/9)");
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		// In mode 3 the back key returns the current selection under "selected" with
		// RESULT_CANCELED, before the default back handling runs.
		if(keyCode==KeyEvent.KEYCODE_BACK && mode == 3){
			setResult(RESULT_CANCELED, new Intent().putExtra("selected", selects));
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}

/*
 * Binds a check-in chat card from a SignInfo object parsed out of the JSON in fileName. The card
 * shows a static map image at the check-in coordinates, the location name, and labelled lines for
 * time, visit target, remark and each linked CRM tag. Labels in that block are coloured grey with
 * ForegroundColorSpan. Every line ends with a newline, and the last one is removed before display.
 * Tapping the card reports through onSignDetailOpen.
 */
package com.telbetia.android.holly.uc.chatitem;

import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.imageloader.NormalImageView;
import com.telbetia.android.resource.CRMClient;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.resource.SignInfo;
import com.telbetia.android.utils.CommonUtils;

import adapter.ViewHolder;
import app.callback.MessageListener;

/**
 * 签到消息
 */

public class SignInItem extends ChatMessageRenderer {
    private MessageListener listener;
    private ChatMessage message;
    private ViewHolder viewFinder;

    public SignInItem(ChatMessage message, ViewHolder viewFinder, MessageListener listener) {
        this.message = message;
        this.viewFinder = viewFinder;
        this.listener = listener;
    }

    @Override
    public void bindContent() {
        LinearLayout layout = (LinearLayout) viewFinder.findView(R.id.ll_item_sign);
        NormalImageView mapView = (NormalImageView) viewFinder.findView(R.id.simpleDraweeView_location_item_sign);
        TextView tvSignLocation = (TextView) viewFinder.findView(R.id.tv_location_item_sign);
        TextView tvSignContent = (TextView) viewFinder.findView(R.id.tv_content_item_sign);


        String jsonInfo = message.getFileName();
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // With an empty fileName no map is shown and the location and content text are "".
        if (!TextUtils.isEmpty(jsonInfo)) {
            SignInfo signInfo = JSON.parseObject(jsonInfo, SignInfo.class);
            // The URL puts longitude before latitude for both the centre and the marker labelled
            // A, and requests zoom 14 with a 375*280 image.
            String url = "http://restapi.amap.com/v3/staticmap?location=" + signInfo.getLocation().getLongitude() + "," + signInfo.getLocation().getLatitude()
                    + "&zoom=14&size=375*280&markers=mid,,A:" + signInfo.getLocation().getLongitude() + "," + signInfo.getLocation().getLatitude()
                    + "&key=YOUR_AMAP_KEY";
            // The map is made visible again here because the empty-fileName branch hides it, and
            // the view may be recycled.
            mapView.setVisibility(View.VISIBLE);
            mapView.setPlaceholder(R.drawable.xmbglogo);
            mapView.setTransform("centerCrop");
            mapView.load(CommonUtils.getContext(), Uri.parse(url));
            tvSignLocation.setText(signInfo.getLocation().getLocationName());
            // Each optional line is added only when its field is non-empty, in the order time,
            // visit target, remark, then tags.
            if (!TextUtils.isEmpty(signInfo.getCreateTime())) {
                SpannableStringBuilder time = new SpannableStringBuilder(CommonUtils.getContext().getResources().getString(R.string.label_checkin_time) + signInfo.getCreateTime() + "\n");
                // The first five characters are coloured grey here. The visit and remark spans
                // below colour four and three characters.
                time.setSpan(new ForegroundColorSpan(CommonUtils.getColor(R.color.XDeepGrey)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.append(time);
            }
            if (!TextUtils.isEmpty(signInfo.getVisitObject())) {
                SpannableStringBuilder visit = new SpannableStringBuilder(CommonUtils.getContext().getResources().getString(R.string.label_visitor) + signInfo.getVisitObject() + "\n");
                visit.setSpan(new ForegroundColorSpan(CommonUtils.getColor(R.color.XDeepGrey)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.append(visit);
            }
            if (!TextUtils.isEmpty(signInfo.getRemark())) {
                SpannableStringBuilder remark = new SpannableStringBuilder(CommonUtils.getContext().getResources().getString(R.string.remark_) + signInfo.getRemark() + "\n");
                remark.setSpan(new ForegroundColorSpan(CommonUtils.getColor(R.color.XDeepGrey)), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.append(remark);
            }
            if (signInfo.getTagsList().size() != 0) {
                for (CRMClient linkTag : signInfo.getTagsList()) {
                    SpannableStringBuilder linkTage = new SpannableStringBuilder(linkTag.getTypeName() + "：" + linkTag.getTagName() + "\n");
                    // The grey span covers the type name plus the colon after it. For example,
                    // "Client：Acme" colours "Client：".
                    linkTage.setSpan(new ForegroundColorSpan(CommonUtils.getColor(R.color.XDeepGrey)), 0, linkTag.getTypeName().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.append(linkTage);
                }
            }
        } else {
            mapView.setVisibility(View.GONE);
            tvSignLocation.setText("");
        }
        // Deleting the last character strips the final newline. An empty builder is shown as "",
        // since there is nothing to delete.
        tvSignContent.setText(TextUtils.isEmpty(ssb) ? "" : ssb.delete(ssb.length() - 1, ssb.length()));

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSignDetailOpen(message);
            }
        });
    }
}

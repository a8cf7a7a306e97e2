/*
 * Shows a location form field with two radio options, for location type 0 and type 1, and a
 * content box holding the location text. Choosing an option sets fieldData's location type and
 * copies the matching stored address name (locationName or pcaLocationName) into its content. The
 * location icon is shown only for type 0. Tapping the box asks the listener to handle the
 * location. The observer pushes content changes into the text and type changes into the radio
 * group. Fields that are not editable disable both options and get a disabled box.
 */
package com.telbetia.android.holly.uc.view.customField.fieldviews;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.customField.CustomFieldAdapter;
import com.telbetia.android.holly.uc.view.customField.CustomFieldData;
import com.telbetia.android.holly.uc.view.customField.CustomFieldObserver;
import com.telbetia.android.utils.CommonUtils;

public class LocationField extends LinearLayout {

    private CustomFieldData fieldData;
    private CustomFieldAdapter listener;

    /**
     * Kept as a field so the observer can check the option that matches a new type.
     */
    private RadioGroup radioGroup;
    private TextView contentView;

    public LocationField(Context context, CustomFieldData fieldData, CustomFieldAdapter listener) {
        super(context);
        this.fieldData = fieldData;
        this.listener = listener;
        fieldData.registObserver(new LocationObserver());
        initView(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (fieldData != null) fieldData.registObserver(new LocationObserver());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(fieldData != null) {
            fieldData.unregistObserver();
        }
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_location, this);
        TextView mustTitle = (TextView) view.findViewById(R.id.tv_mustTitle_customLocation);
        TextView title = (TextView) view.findViewById(R.id.tv_title_customLocation);
        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup_customLocation);
        final RadioButton location1 = (RadioButton) view.findViewById(R.id.radiobt_location1_customLocation);
        RadioButton location2 = (RadioButton) view.findViewById(R.id.radiobt_location2_customLocation);
        LinearLayout contentLayout = (LinearLayout) view.findViewById(R.id.ll_content_customLocation);
        contentView = (TextView) view.findViewById(R.id.tv_content_customLocation);
        final ImageView locationIcon = (ImageView) view.findViewById(R.id.img_location_customLocation);

        view.setPadding(fieldData.getPaddingLeft(), fieldData.getPaddingTop(), fieldData.getPaddingRight(), fieldData.getPaddingBottom());
        mustTitle.setVisibility(fieldData.getIsNeed() ? View.VISIBLE : View.INVISIBLE);
        title.setText(fieldData.getFieldName());
        contentView.setHint(fieldData.getFieldTip());
        contentView.setText(fieldData.getContent());
        locationIcon.setVisibility(fieldData.getLocationType() == 0 ? View.VISIBLE : View.GONE);
        // The listener is set before the initial check below. That check runs the listener
        // whenever it changes the selection, and the listener overwrites content with the stored
        // address name for that type.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radiobt_location1_customLocation) {
                    fieldData.setLocationType(0);
                    // A missing key gives empty content rather than null. For example, type 0 with
                    // no locationName entry sets the content to an empty string.
                    fieldData.setContent(fieldData.getAddressDate().get("locationName") != null ? fieldData.getAddressDate().get("locationName") : "");
                    locationIcon.setVisibility(View.VISIBLE);
                } else if (checkedId == R.id.radiobt_location2_customLocation) {
                    fieldData.setLocationType(1);
                    fieldData.setContent(fieldData.getAddressDate().get("pcaLocationName") != null ? fieldData.getAddressDate().get("pcaLocationName") : "");
                    locationIcon.setVisibility(View.GONE);
                }
            }
        });
        // Any type other than 0 selects the second option.
        radioGroup.check(fieldData.getLocationType() == 0 ? R.id.radiobt_location1_customLocation : R.id.radiobt_location2_customLocation);
        contentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.hideKeyboard(v);
                if(!fieldData.getIsEdit()) return;
                // The listener is called without a null check, so editable fields need a non-null
                // one.
                listener.onLocationTypeChanged(fieldData);
            }
        });
        if(!fieldData.getIsEdit()) {
            location1.setEnabled(false);
            location2.setEnabled(false);
            contentLayout.setBackgroundResource(R.drawable.frame_unenable_holly);
            contentView.setTextColor(Color.parseColor("#c0c4cc"));
        }
    }

    private class LocationObserver extends CustomFieldObserver {

        @Override
        public void onContentChanged(String content) {
            contentView.setText(content);
        }

        @Override
        public void onLocationTypeChanged(int locationType) {
            if(locationType == 0) {
                radioGroup.check(R.id.radiobt_location1_customLocation);
            }else if(locationType == 1) {
                radioGroup.check(R.id.radiobt_location2_customLocation);
            }
        }
    }
}

/*
 * Turns a location field into a clickable span that opens MapActivity with the field's coordinates
 * and a place name. Both values are read from the field's address map. A tap does nothing when
 * either coordinate is missing. The text is drawn in the same blue as contact links.
 */
package com.telbetia.android.holly.uc.worksheet;

import android.content.Intent;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.telbetia.android.holly.uc.MapActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.customField.CustomFieldData;
import com.telbetia.android.resource.AttendanceLocation;
import com.telbetia.android.utils.CommonUtils;

final class LocationClickableSpan extends ClickableSpan {

    final SheetDataApplier applier;
    final CustomFieldData customField;

    LocationClickableSpan(SheetDataApplier applier, CustomFieldData customField) {
        this.applier = applier;
        this.customField = customField;
    }

    @Override
    public void onClick(@NonNull View widget) {
        // TextUtils.isEmpty is true for null as well as for empty text, so a field lacking either
        // latitude or longitude ignores the tap.
        if (TextUtils.isEmpty(customField.getAddressDate().get("latitude"))
                || TextUtils.isEmpty(customField.getAddressDate().get("longitude"))) {
            return;
        }
        AttendanceLocation location = new AttendanceLocation();
        // locationType 0 takes locationName; any other value takes pcaLocationName.
        location.setLocationName(customField.getLocationType() == 0 ?
                customField.getAddressDate().get("locationName") :
                customField.getAddressDate().get("pcaLocationName"));
        // Both coordinates are stored as strings in the map and parsed with Double.parseDouble
        // here.
        location.setLatitude(Double.parseDouble(
                customField.getAddressDate().get("latitude")));
        location.setLongitude(Double.parseDouble(
                customField.getAddressDate().get("longitude")));
        // The filled location object is attached to the intent as the Location extra.
        applier.callback.activity.startActivity(
                new Intent(applier.callback.activity, MapActivity.class).putExtra("Location", location));
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(CommonUtils.getColor(R.color.normalBlue));
    }
}

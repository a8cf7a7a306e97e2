package com.telbetia.android.holly.uc.view.customField.fieldviews;

import android.content.Context;
import android.view.View;

/**
 * The blank view the factory gives for a view type it has no field view for.
 */
public class EmptyField extends View {

    public EmptyField(Context context) {
        super(context);
    }
}

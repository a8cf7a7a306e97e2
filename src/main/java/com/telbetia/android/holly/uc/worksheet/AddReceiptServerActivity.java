/*
 * Activity with an empty body that adds nothing to UcBaseActivity.
 */
package com.telbetia.android.holly.uc.worksheet;

import com.telbetia.phone.ui.base.UcBaseActivity;

public class AddReceiptServerActivity extends UcBaseActivity {}

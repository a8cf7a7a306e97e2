/*
 * Handles a successful data request on the UI thread under the same generation and finishing check
 * as the failure task, so late replies are dropped. When current, it clears the in-flight flag,
 * closes the dialog and passes the response, the activity's live field list and the response
 * configuration copied at submission to DataRequestUtils.showDataRequestChooser, with a
 * RefreshFieldsTask that can rebuild the field views.
 */
package com.telbetia.android.holly.uc.worksheet;

import com.alibaba.fastjson.JSONObject;

class SubmitSuccessTask implements Runnable {
    final SubmitCallback submitCallback;
    final JSONObject response;

    SubmitSuccessTask(SubmitCallback submitCallback, JSONObject response) {
        this.submitCallback = submitCallback;
        this.response = response;
    }

    @Override
    public void run() {
        if (submitCallback.generation == submitCallback.activity.submitGeneration
                && !submitCallback.activity.isFinishing()) {
            submitCallback.activity.isSubmitting = false;
            submitCallback.activity.dismissProgressDialog();
            DataRequestUtils.showDataRequestChooser(submitCallback.activity, response,
                    submitCallback.activity.fieldList, submitCallback.list,
                    new RefreshFieldsTask(this));
        }
    }
}

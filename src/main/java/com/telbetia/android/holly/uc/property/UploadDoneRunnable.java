/*
 * Runs once the last upload of a pick succeeds: it hides the progress and attaches the shared list
 * to the current field.
 */
package com.telbetia.android.holly.uc.property;

class UploadDoneRunnable implements Runnable {
    final  PropertyDetailUploadCallback callback;
    UploadDoneRunnable(PropertyDetailUploadCallback callback){
        this.callback=callback;
    }
    @Override
    public void run() {
        callback.activity.dismissProgress();
        callback.activity.attachUploads(callback.uploads);


    }
}

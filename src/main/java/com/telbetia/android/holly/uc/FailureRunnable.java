/*
 * Reports a failed upload to the page by calling ossComplete with 'false' as the last argument. It
 * then lowers the batch's shared pending count and dismisses the progress dialog once no uploads
 * remain.
 */
package com.telbetia.android.holly.uc;

class FailureRunnable implements Runnable {

    final OssUploadListener listener;

    FailureRunnable(OssUploadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.webView.loadUrl("javascript:ossComplete(" + jsArg(listener.file.getOssId()) + "," + jsArg(listener.targetId) + "," + jsArg(listener.file.getFileName()) + "," + jsArg(listener.file.getFileSize()) + ",'false')");
        // The count is shared by every listener of the batch, so successes and failures both bring
        // it toward zero.
        listener.pending[0]--;
        if (listener.pending[0] == 0) {
            listener.activity.dismissProgress();
        }
    }

    private static String jsArg(Object value) {
        StringBuilder sb = new StringBuilder("'");
        for (char c : String.valueOf(value).toCharArray()) {
            if (c < 128 && Character.isLetterOrDigit(c))
                sb.append(c);
            else
                sb.append("\\u").append(Integer.toHexString(c | 0x10000).substring(1));
        }
        return sb.append('\'').toString();
    }
}

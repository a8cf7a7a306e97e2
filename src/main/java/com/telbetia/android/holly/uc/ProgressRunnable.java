/*
 * Passes upload progress to the page's ossProgress function as a fraction, together with the
 * target id and the file's oss id.
 */
package com.telbetia.android.holly.uc;

class ProgressRunnable implements Runnable {

    final OssUploadListener listener;
    final long bytesDone;
    final long bytesTotal;

    ProgressRunnable(OssUploadListener listener, long bytesDone, long bytesTotal) {
        this.listener = listener;
        this.bytesDone = bytesDone;
        this.bytesTotal = bytesTotal;
    }

    @Override
    public void run() {
        // Floating-point division: 512 of 2048 bytes gives 0.25, which jsArg sends with the dot
        // escaped as hex 002e. A zero total gives NaN or Infinity.
        double progress = bytesDone * 1.0 / bytesTotal;
        listener.activity.webView.loadUrl("javascript:ossProgress(" + jsArg(progress) + "," + jsArg(listener.targetId) + "," + jsArg(listener.file.getOssId()) + ")");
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

/*
 * Receives each PJSIP log entry, prints its message to the Android debug log under the
 * "Hollyphone" tag and passes it to the shared log file writer.
 */
package com.caltavex.pjsipsdk.lib;

import android.util.Log;

import com.caltavex.pjsipsdk.utils.LogWriteUtils;

import org.pjsip.pjsua2.LogEntry;
import org.pjsip.pjsua2.LogWriter;

/**
 * @ClassName PJSIPLog
 * @Description sdk日志
 **/

public class PJSIPLog extends LogWriter {

    @Override
    public void write(LogEntry entry) {
        Log.d("Hollyphone", PJSIPLog.class.getSimpleName() + " " + entry.getMsg());
        LogWriteUtils.getInstance().writeLog(entry.getMsg());
    }

    public long getDecor() {
        return 20432L;
    }
}

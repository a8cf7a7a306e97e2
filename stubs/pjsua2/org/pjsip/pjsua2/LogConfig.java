// Stand-in for PJSIP pjsua2 (org.pjsip.pjsua2), whose native engine cannot run here: logging settings; the writer gets the endpoint's log lines.
package org.pjsip.pjsua2;

public class LogConfig {
    private long level = 5;
    private long consoleLevel = 4;
    private long decor;
    private LogWriter writer;

    public void setLevel(long level) {
        this.level = level;
    }

    public long getLevel() {
        return level;
    }

    public void setConsoleLevel(long level) {
        consoleLevel = level;
    }

    public long getConsoleLevel() {
        return consoleLevel;
    }

    public void setDecor(long decor) {
        this.decor = decor;
    }

    public long getDecor() {
        return decor;
    }

    public void setWriter(LogWriter writer) {
        this.writer = writer;
    }

    public LogWriter getWriter() {
        return writer;
    }
}

// Stand-in for linphone (org.linphone.core), whose native engine cannot run here: where the log goes.
package org.linphone.core;

public class LoggingService {
    private String logDirectory;
    private String logFileName;
    private int maxSize;

    public void setLogFile(String directory, String fileName, int maxSize) {
        this.logDirectory = directory;
        this.logFileName = fileName;
        this.maxSize = maxSize;
    }

    public String getLogFile() {
        return logDirectory == null ? null : logDirectory + "/" + logFileName;
    }
}

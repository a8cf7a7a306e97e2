/*
 * One audio source URL and whether it should replay; AudioPlayer keeps a repeat item playing until
 * another item is queued behind it. getUrl maps null to "".
 */
package app.platform;

public class AudioItem {
    public boolean repeat;
    public String url;

    public AudioItem(boolean repeat, String url) {
        this.repeat = repeat;
        this.url = url;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public boolean isRepeat() {
        return repeat;
    }
}

/*
 * Base listener with empty methods. MeetingManager calls them for room entry, remote users, media
 * changes and call or meeting end, so subclasses override only what they need.
 */
package app.meeting;

public class MeetingListener {

    public void onCallEnd() {
    }

    public void onEnterRoom() {
    }

    public void onRemoteUserEnter(String userId) {
    }

    public void onRemoteUserLeave(String userId, int reason) {
    }

    public void onUserVideoChanged(String userId, boolean available) {
    }

    public void onUserAudioChanged(String userId, boolean available) {
    }

    public void onMeetingEnd() {
    }
}

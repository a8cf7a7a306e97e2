/*
 * Describes one meeting member whose identity is its user id. equals and hashCode compare only
 * that id, so a set treats two objects with the same id as one member whatever their kind, name or
 * media states. In the session code, kind is 0 for the user added by a link event and 1 for TRTC
 * remote users.
 */
package app.meeting;

import androidx.annotation.Nullable;

/**
 * 会议成员
 */
public class Participant {

    private String userId;

    private String displayName;

    private int kind;

    /**
     * 0 when the member's video is available and 1 when it is not, as MeetingManager sets it.
     */
    private int videoState;

    private int audioState;

    public Participant(String userId, int kind) {
        this.userId = userId;
        this.kind = kind;
    }

    public Participant(String userId, int kind, String displayName) {
        this.userId = userId;
        this.kind = kind;
        this.displayName = displayName;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getAudioState() {
        return audioState;
    }

    public void setAudioState(int audioState) {
        this.audioState = audioState;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getVideoState() {
        return videoState;
    }

    public void setVideoState(int videoState) {
        this.videoState = videoState;
    }

    public String getDisplayName() {
        return displayName == null ? "" : displayName;
    }

    public String getUserId() {
        return userId == null ? "" : userId;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        Participant user = (Participant) obj;
        return this.userId.equals(user.getUserId());
    }

    @Override
    public int hashCode() {
        // Uses the null-safe getter; participants with equal ids hash alike, as equals requires.
        return getUserId().hashCode();
    }
    
}

/*
 * Holds room and user values for a video call: account, chat video id, customer user id, media
 * URL, numeric and string room ids, app id, sequence id, user id and user signature. Most String
 * getters substitute "" in a local variable and leave the field itself null, so they never change
 * the object.
 */
package com.telbetia.android.resource;

public class TrtcInfo {
    private String account;
    private String chatVideoId;
    private String customer_userId;
    private String newMediaUrl;
    /**
     * Kept apart from strRoomID; nothing here derives one from the other, so each must be set on
     * its own.
     */
    private int roomId;
    private int sdkAppId;
    private String sequenceId;
    private String strRoomID;
    private String userId;
    private String userSig;

    /**
     * Copies the field to a local and replaces null only there. The field stays null, and each
     * call returns a fresh "" until setAccount stores a value.
     */
    public String getAccount() {
        String value = this.account;
        if (value == null) {
            value = "";
        }
        return value;
    }

    public String getChatVideoId() {
        String value = this.chatVideoId;
        if (value == null) {
            value = "";
        }
        return value;
    }

    /**
     * The only String getter here with no "" fallback; it returns null when the field was never
     * set.
     */
    public String getCustomer_userId() {
        return this.customer_userId;
    }

    public String getNewMediaUrl() {
        String value = this.newMediaUrl;
        if (value == null) {
            value = "";
        }
        return value;
    }

    /**
     * A primitive int, so an unset room reads 0 rather than null.
     */
    public int getRoomId() {
        return this.roomId;
    }

    public int getSdkAppId() {
        return this.sdkAppId;
    }

    public String getSequenceId() {
        String value = this.sequenceId;
        if (value == null) {
            value = "";
        }
        return value;
    }

    public String getStrRoomID() {
        String value = this.strRoomID;
        if (value == null) {
            value = "";
        }
        return value;
    }

    public String getUserId() {
        String value = this.userId;
        if (value == null) {
            value = "";
        }
        return value;
    }

    /**
     * Follows the same local-copy pattern, so an unset signature reads as "" while the field
     * remains null.
     */
    public String getUserSig() {
        String value = this.userSig;
        if (value == null) {
            value = "";
        }
        return value;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setChatVideoId(String chatVideoId) {
        this.chatVideoId = chatVideoId;
    }

    public void setCustomer_userId(String customer_userId) {
        this.customer_userId = customer_userId;
    }

    public void setNewMediaUrl(String newMediaUrl) {
        this.newMediaUrl = newMediaUrl;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setSdkAppId(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public void setSequenceId(String sequenceId) {
        this.sequenceId = sequenceId;
    }

    public void setStrRoomID(String strRoomID) {
        this.strRoomID = strRoomID;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }
}

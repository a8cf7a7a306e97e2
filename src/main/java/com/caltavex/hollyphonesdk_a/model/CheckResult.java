package com.caltavex.hollyphonesdk_a.model;

/**
 * 能否发起呼叫的检查结果
 */
public class CheckResult {
    private final boolean success;
    private final String message;

    public CheckResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}

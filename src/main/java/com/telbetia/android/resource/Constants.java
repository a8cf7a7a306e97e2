package com.telbetia.android.resource;

/**
 * 公共常量
 */
public class Constants {
    /** 图形验证码尺寸：四个字符，每个右移 20~54 px，字号 60 */
    public static final int default_width = 280;
    public static final int default_height = 70;
    /** 图形验证码字符 */
    public static final char[] charts = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    /** 下载通知 id，每次下载加一 */
    public static int notificationId = 1000;
    /** 打卡结果 punchType：1 上班正常，2 上班迟到，3 下班正常，4 下班早退 */
    public static final String[] types = {"正常", "迟到", "正常", "早退"};
}

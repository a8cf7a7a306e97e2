package com.caltavex.pjsipsdk.utils;

import java.net.InetAddress;

/**
 * 网络探测：向主机发 count 次探测，返回平均耗时（如 "12ms"），全部失败或丢包过多时返回 "bad"
 */
public class PingUtil {

    public static String getPing(String host, int count, int timeoutSeconds, int maxLossPercent) {
        int lost = 0;
        long total = 0;
        for (int i = 0; i < count; i++) {
            try {
                long start = System.currentTimeMillis();
                if (InetAddress.getByName(host).isReachable(timeoutSeconds * 1000)) {
                    total += System.currentTimeMillis() - start;
                } else {
                    lost++;
                }
            } catch (Exception e) {
                lost++;
            }
        }
        if (lost == count || lost * 100 / count > maxLossPercent) {
            return "bad";
        }
        return (total / (count - lost)) + "ms";
    }
}

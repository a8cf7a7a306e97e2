package com.caltavex.hollyphonesdk_a;

import android.app.Application;

import com.caltavex.hollyphonesdk_a.core.Logger;

import java.util.Map;

/**
 * 电话 SDK 客户端，提供初始化、会话发起、状态监听等核心功能。
 * <p>
 * 使用单例模式，通过 {@link #getInstance(Application)} 获取实例。
 */
public class PhoneClient {
    /**
     * Public and not final. getInstance creates it only while it is null, and every method
     * delegates to the static PhoneSdk, so state is shared with direct PhoneSdk callers.
     */
    public static PhoneClient instance;

    /**
     * 构造函数，在此完成 SDK 初始化。
     *
     * @param context 应用上下文
     */
    public PhoneClient(Application context) {
        Logger.getInstance().log("HollyPhoneLibrary2 初始化");
        // The constructor is public, so each direct new call runs PhoneSdk.init again. Only
        // getInstance guarantees a single initialization.
        PhoneSdk.init(context);
    }

    /**
     * 获取 SDK 单例实例。
     *
     * @param context 应用上下文，不可为 null
     * @return {@link PhoneClient} 单例实例
     */
    public static synchronized PhoneClient getInstance(Application context){
        // Once an instance exists, the context passed to later calls is ignored.
        if (instance==null){
            instance=new PhoneClient(context);
        }
        return instance;
    }

    /**
     * 添加通话状态监听器。
     *
     * @param callStateListener 通话状态监听器实例
     */
    public void addCallStateListener(CallStateListener callStateListener) {
        PhoneSdk.addCallStateListener(callStateListener);
    }

    /**
     * 启动嵌入式通话会话。
     *
     * @param param 通话参数 Map，包含账号、号码等信息
     * @throws Exception 权限缺失、必填参数为空或初始化失败时抛出
     */
    public void startIntegratedSession(Map<String,
            String> param) throws Exception {
        PhoneSdk.startIntegratedSession(param);
    }

    /**
     * 启动服务会话。
     *
     * @param param 会话参数 Map，包含账号、服务号码、号码等信息
     * @throws Exception 权限缺失、必填参数为空或初始化失败时抛出
     */
    public void startServiceSession(Map<String, String> param) throws Exception {
        // -1 means no service icon, matching PhoneSdk.
        startServiceSession(param, -1);
    }

    /**
     * 启动服务会话。
     *
     * @param param 会话参数 Map，包含账号、服务号码、号码等信息
     * @param serviceIconResId 服务图标
     * @throws Exception 权限缺失、必填参数为空或初始化失败时抛出
     */
    public void startServiceSession(Map<String, String> param,int serviceIconResId) throws Exception {
        PhoneSdk.startServiceSession(param, serviceIconResId);
    }

    /**
     * 检查当前权限
     *
     * @return {@link boolean} - 是否有权限
     */
    public boolean hasPermissions(){
        return PhoneSdk.hasPermissions();
    }

    /**
     * 移除所有通话状态监听器。
     */
    public void removeAllListeners() {
        PhoneSdk.removeAllListeners();
    }

    /**
     * 获取 App 当前所需权限列表
     *
     * @return {@link String[]} - 需要的权限
     */
    public String[] requiredPermissions() {
        return PhoneSdk.requiredPermissions();
    }

    /**
     * 移除指定的通话状态监听器。
     *
     * @param callStateListener 要移除的通话状态监听器实例
     */
    public void removeCallStateListener(CallStateListener callStateListener) {
        PhoneSdk.removeCallStateListener(callStateListener);
    }

    /**
     * 上传日志，用于问题排查。
     */
    public void uploadLog() {
        PhoneSdk.uploadLog();
    }
}

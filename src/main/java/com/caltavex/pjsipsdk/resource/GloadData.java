package com.caltavex.pjsipsdk.resource;

/**
 * des 定义全局变量
 */

public interface GloadData {


    /**
     * Constant fields of an interface are implicitly public static final.
     */
    String VERSION = "1.2.9"; //当前SDK 版本号

}

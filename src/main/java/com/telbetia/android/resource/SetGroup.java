package com.telbetia.android.resource;

import java.io.Serializable;

/**
 * 通讯录设置（SysConfig）：d 部门群，i 邀请加入，s 全员群，m 手机号显示
 */
public class SetGroup implements Serializable {
    private int d;
    private int i;
    private int s;
    private int m;

    public int getD() {
        return d;
    }

    public void setD(int d) {
        this.d = d;
    }

    public int getI() {
        return i;
    }

    public void setI(int i) {
        this.i = i;
    }

    public int getS() {
        return s;
    }

    public void setS(int s) {
        this.s = s;
    }

    public int getM() {
        return m;
    }

    public void setM(int m) {
        this.m = m;
    }
}

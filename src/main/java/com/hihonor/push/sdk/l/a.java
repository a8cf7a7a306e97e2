/*
 * Holds four strings through getters b to e and setters f to i. a() is true only when field a is
 * non-empty and at least one of c or d is non-empty.
 */
package com.hihonor.push.sdk.l;

import android.text.TextUtils;

public class a {
    private String c;
    private String a;
    private String b;
    private String d;

    public boolean a() {
        return (!TextUtils.isEmpty(this.d) || !TextUtils.isEmpty(this.c)) && !TextUtils.isEmpty(this.a);
    }

    public String b() {
        return this.c;
    }

    public String c() {
        return this.a;
    }

    public String d() {
        return this.d;
    }

    public String e() {
        return this.b;
    }

    public void f(String str) {
        this.c = str;
    }

    public void g(String str) {
        this.a = str;
    }

    public void h(String str) {
        this.d = str;
    }

    public void i(String str) {
        this.b = str;
    }

    /**
     * Field b is left out of this text, and a null field prints as "null".
     */
    public String toString() {
        return this.a + "|" + this.c + "|" + this.d;
    }
}

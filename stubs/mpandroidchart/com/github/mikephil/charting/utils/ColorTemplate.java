// Stand-in for MPAndroidChart (com.github.mikephil.charting): ready-made colour sets (g: the obfuscated name of one).
package com.github.mikephil.charting.utils;

public class ColorTemplate {
    public static final int[] g = {
            0xFF4D8DF7, 0xFF36C3B4, 0xFFF7B24D, 0xFF8E6CEF, 0xFFF2705E, 0xFF5FC35F, 0xFF9AA4B1, 0xFFD46BB8
    };
}

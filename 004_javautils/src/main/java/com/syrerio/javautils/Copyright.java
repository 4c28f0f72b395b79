package com.syrerio.javautils;

import com.syrerio.m12tools.CopyRight;

/**
 * The copyright text of the javautils classes: the one m12tools' CopyRight holds.
 */
public final class Copyright {
    private Copyright() {}

    public static String getCopyright() {
        return CopyRight.COPYRIGHT;
    }
}

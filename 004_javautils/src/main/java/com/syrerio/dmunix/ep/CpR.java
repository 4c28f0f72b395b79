package com.syrerio.dmunix.ep;

import com.syrerio.m12tools.CopyRight;

/**
 * The copyright text of the endpoint classes: the one m12tools' CopyRight holds.
 */
final public class CpR {
    private CpR() {}

    public static String getCpR() {
        return CopyRight.COPYRIGHT;
    }
}

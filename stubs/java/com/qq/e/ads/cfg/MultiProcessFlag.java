/*
 * Plain stand-in for the Tencent ad SDK (com.qq.e, not served by any registry): the multi-process flag, kept.
 */
package com.qq.e.ads.cfg;

public class MultiProcessFlag {

    private static boolean sMultiProcess;

    public static void setMultiProcess(boolean multiProcess) {
        sMultiProcess = multiProcess;
    }
}

/*
 * Plain stand-in for com.qb.report.Properties, an outside reporting SDK (not served by any
 * registry): it logs what it is given.
 */
package com.qb.report;

import android.util.Log;

public class Properties {

    public static void setProperty(String name, String value) {
        Log.i("QBReporter", "setProperty " + name + " = " + value);
    }
}

package com.common.android.library_common.http.bean;

/**
 * The payload of answers that carry nothing the app reads.
 */
public class BN_BaseObj {
}

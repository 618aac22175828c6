package com.quateno.bean.system;

/**
 * Answer of the server time.
 */
public class BN_Time {
}

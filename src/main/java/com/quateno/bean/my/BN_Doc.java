package com.quateno.bean.my;

/**
 * A document link of the settings page.
 */
public class BN_Doc {
}

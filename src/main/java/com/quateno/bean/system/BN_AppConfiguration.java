package com.quateno.bean.system;

/**
 * Answer of the app configuration.
 */
public class BN_AppConfiguration {
}

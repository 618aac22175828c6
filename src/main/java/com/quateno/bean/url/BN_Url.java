package com.quateno.bean.url;

/**
 * Answer of an image upload.
 */
public class BN_Url {
}

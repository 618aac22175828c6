package com.quateno.bean.op;

/**
 * Answer of the home banners.
 */
public class BN_BannerArrayVo {
}

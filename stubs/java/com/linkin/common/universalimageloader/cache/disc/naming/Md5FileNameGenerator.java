/*
 * Stand-in for com.linkin.common.universalimageloader.cache.disc.naming.Md5FileNameGenerator (not
 * served by any registry): com.nostra13.universalimageloader's MD5 file names.
 */
package com.linkin.common.universalimageloader.cache.disc.naming;

public class Md5FileNameGenerator extends com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator {
}

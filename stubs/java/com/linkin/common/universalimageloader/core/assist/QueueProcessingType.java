/*
 * Stand-in for com.linkin.common.universalimageloader.core.assist.QueueProcessingType (not served
 * by any registry): the order image tasks run in, as in com.nostra13.universalimageloader.
 */
package com.linkin.common.universalimageloader.core.assist;

public enum QueueProcessingType {
    FIFO, LIFO
}

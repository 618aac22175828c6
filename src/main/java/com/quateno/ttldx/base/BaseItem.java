package com.quateno.ttldx.base;

/**
 * Base of the items that the lists show (BaseTAdapter).
 */
public class BaseItem {
}

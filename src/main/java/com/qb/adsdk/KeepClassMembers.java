/*
 * Declares an empty public class with no fields or methods.
 */
package com.qb.adsdk;

public class KeepClassMembers {
}

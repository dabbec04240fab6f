/*
 * Stand-in for the ImmersionBar library (com.gyf.barlibrary, an AAR not on Maven Central): which
 * system bars hideBar hides.
 */
package com.gyf.barlibrary;

public enum BarHide {
    FLAG_HIDE_STATUS_BAR,
    FLAG_HIDE_NAVIGATION_BAR,
    FLAG_HIDE_BAR,
    FLAG_SHOW_BAR
}

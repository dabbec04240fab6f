/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.yixia.alicertification.bean;

public class ManuAuthBean {
}

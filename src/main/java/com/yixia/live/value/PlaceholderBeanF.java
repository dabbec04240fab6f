/*
 * Has an empty body, so only the implicit no-argument constructor exists.
 */
package com.yixia.live.value;

public class PlaceholderBeanF {
}

/*
 * Carries no data; its posting alone tells EventBus subscribers to close.
 */
package com.yixia.alicertification.bean;

public class ZhiMaVerfyEvent {
}

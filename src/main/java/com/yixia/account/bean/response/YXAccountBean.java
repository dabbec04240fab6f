package com.yixia.account.bean.response;

/**
 * Reply data of the account actions that change state (SMS, bind, profile, device sync): the
 * server answers only with result and msg, so the data object carries nothing the app reads.
 */
public class YXAccountBean {
}

/*
 * Stand-in for the Umeng game analytics SDK's com.umeng.analytics.game.UMGameAgent (closed SDK):
 * only the member the app calls; purchases are not reported anywhere.
 */
package com.umeng.analytics.game;

import com.umeng.analytics.MobclickAgent;

public class UMGameAgent extends MobclickAgent {

    public static void buy(String item, int number, double price) {
    }
}

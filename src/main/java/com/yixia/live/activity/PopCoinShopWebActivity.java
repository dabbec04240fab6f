package com.yixia.live.activity;

/**
 * The pop-coin shop page (the "popCoinShop" address with secdata): a WebActivity, whose JS calls
 * popCoinChange and ExchangePopcoin are the shop's. Opened by class and by name from the home
 * header, the Me tab, the game pages and the card-game room.
 */
public class PopCoinShopWebActivity extends WebActivity {
}

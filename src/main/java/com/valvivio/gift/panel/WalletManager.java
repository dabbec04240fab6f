/*
 * Gives callers one shared instance whose synchronized methods write and read the static gold-coin
 * and pop-coin balances kept on WalletBean; hasEnough checks the gold-coin balance alone.
 */
package com.valvivio.gift.panel;

import android.support.annotation.NonNull;

import tv.garvoza.base.bean.WalletBean;

public class WalletManager {

	private static volatile WalletManager instance;

	private WalletManager() {

	}

	@NonNull
	public static WalletManager getInstance() {
		if (instance == null) {
			synchronized (WalletManager.class) {
				instance = new WalletManager();
			}
		}

		return instance;
	}

	/**
	 * Writes a static field on WalletBean, so the value is not stored on this instance.
	 */
	public synchronized void setGoldCoin(long localWallet) {
		WalletBean.localWallet = localWallet;
	}

	public synchronized void setPopCoin(long localPopWallet) {
		WalletBean.localPopWallet = localPopWallet;
	}

	/** Whether the local gold-coin balance covers the cost. */
	public synchronized boolean hasEnough(long cost) {
		return WalletBean.localWallet >= cost;
	}

}

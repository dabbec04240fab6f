/*
 * Kinds of ad placement, each carrying a fixed integer code from 1 to 7.
 */
package com.sensetime.sensear;

public enum AdType {
	BroadcasterCptAd(1), AudienceNsAd(2), Effect(3), ShortVideoEffectAd(4), CameraNsAd(5), CameraEffectAd(6), LiveEffectAd(7);

	private int value = 0;

	AdType(int value){
		this.value = value;
	}

	public int getValue(){
		return value;
	}
}

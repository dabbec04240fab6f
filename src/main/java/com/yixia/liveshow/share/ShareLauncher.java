/*
 * Starts the intermediate share activity by its class name and packs each share field into an
 * Intent extra. A single instance is created lazily through a holder class, which the JVM
 * initialises only on the first getInstance call.
 */
package com.yixia.liveshow.share;

import android.content.Context;
import android.content.Intent;

/**
 * 启动Activity类的发射器
 */
public class ShareLauncher {
	
	private ShareLauncher() {}
	
	public static ShareLauncher getInstance(){
		return InstanceHolder.INSTANCE;
	}
	
	private static class InstanceHolder{
		public static final ShareLauncher INSTANCE = new ShareLauncher();
	}
	
	public static boolean enabled = false;
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){
	
	}
	
	/**
	 * The extra keys are the contract with the receiving activity: the target goes under toType
	 * and reportFrom under from. Renaming a key breaks the reader.
	 */
	public void startShareActivity(Context context, int type,int shareStype, String title, String describe, String shareText,  String bitmapPath,String webUrl,String invitationCode, int reportFrom){
		Intent intent = new Intent();
		intent.setClassName(context, "com.yixia.liveshow.utils.ShareIntermediateActivity");
		intent.putExtra("toType", type);
		intent.putExtra("shareType", shareStype);
		intent.putExtra("title", title);
		intent.putExtra("describe", describe);
		intent.putExtra("shareText", shareText);
		intent.putExtra("bitmapPath", bitmapPath);
		intent.putExtra("webUrl", webUrl);
		intent.putExtra("invitationCode", invitationCode);
		//原因，来源
		intent.putExtra("from", reportFrom);
		context.startActivity(intent);
	}
}

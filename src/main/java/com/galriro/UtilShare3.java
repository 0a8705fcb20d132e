/*
 * Supplies this app's share-text resources to the base UtilShare. The static block runs once, when
 * the class is first loaded, and overwrites the base class's static resource ids, so later base
 * share calls use these strings. initInApp_onCreate only defers to the base class.
 */
package com.galriro;

import com.sollavel.liban.UtilShare;

public class UtilShare3 extends UtilShare
{
	 
	
	static
	{
		
	System.out.println("com.galriro.UtilShare static block enter");

	// These assignments must run before base share code reads the fields; creating a UtilShare3
	// instance guarantees that.
	UtilShare.resId_shareWeixinChatContent=R.string.shareWeixinChatContent_blg;
	UtilShare.resId_shareWeixinChatTitle=R.string.shareWeixinChatTitle_blg;
	UtilShare.resId_shareWeixinFriendCircleInfoMessage=R.string.shareWeixinFriendCircleInfoMessage_blg;
	UtilShare.resId_shareWeixinFriendCircleTitle=R.string.shareWeixinFriendCircleTitle_blg;
	}
	
	
	@Override
	public void initInApp_onCreate()
	{
		super.initInApp_onCreate();
		
		
	}//end method

		
}

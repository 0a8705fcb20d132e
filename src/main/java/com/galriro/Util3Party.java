/*
 * Plugs sharing setup into the base class's initShare hook by creating a UtilShare3 and
 * initialising it.
 */
package com.galriro;

public class Util3Party extends com.sollavel.liban.Util3Party
{
	
	@Override
	protected void
	initShare()
	{
		// Creating UtilShare3 runs its static block first, so the app's share strings are in place
		// before initInApp_onCreate.
		UtilShare3 objUtilShare=new UtilShare3();
		objUtilShare.initInApp_onCreate();
	}
}

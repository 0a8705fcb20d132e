/*
 * Application subclass that runs Config3.init before the base onCreate, and implements init3Party
 * by passing the application context to a new Util3Party's initAll3rdParty.
 */
package com.galriro;

import android.content.Context;
import android.util.Log;

public class ApplicationMB extends com.sollavel.liban.ApplicationMB {

	static final String LogTag = ApplicationMB.class.getSimpleName();
	
    @Override
    public void onCreate() {
        
    	Log.d(LogTag, "onCreate enter");
    	
		Config3.init();

        super.onCreate();
    }

    @Override
    protected void init3Party() {
    	Log.d(LogTag, "init3Party enter");
    	
        Context ctx= getApplicationContext();

        Util3Party objUtil3Party= new Util3Party();
        
        
        objUtil3Party.initAll3rdParty(ctx);
    }    
}

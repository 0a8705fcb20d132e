/*
 * Holds the process-wide application instance and one shared cookie store. At startup it creates
 * the store, records the first-open time once, and initialises the third-party libraries.
 */
package com.sollavel.liban;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class ApplicationMB extends Application {
    static final String LogTag = ApplicationMB.class.getSimpleName();

    static Object mLockForCookieStore = new Object();
    static JpitCookieStore mCookieStore = null;
    
    
	private static ApplicationMB mGlobalInstance;

	public static ApplicationMB getGlobalInstance() {
		return mGlobalInstance;
	}
	
	
    /**
     * Creation is guarded by a static lock, so concurrent callers all get the same instance;
     * onCreate calls this early so the store exists before other use.
     */
    public JpitCookieStore getSingleCookieStore(){
    	synchronized(mLockForCookieStore){
    		if (mCookieStore==null){
    			mCookieStore = new JpitCookieStore(getApplicationContext());
    		}
    		return mCookieStore; 
    	}
    }
	

	@Override
	public void onCreate() {
		Log.d(LogTag, "onCreate enter");
		// Set before super.onCreate so getGlobalInstance returns this during the rest of startup.
		mGlobalInstance = this;
		
		super.onCreate();
		
		Context ctx = getApplicationContext();
		 
		getSingleCookieStore();  //保证要初始化
		 
		// 初始化第一次打开时间
		long firstOpenTime = UtilLocalStoredConfig.getFirstOpenTime_AppWithVersion(ctx);
		// A stored value of 0 means no first-open time has been saved yet, so the time is written
		// only once.
		if (firstOpenTime == 0) {
			UtilLocalStoredConfig.setFirstOpenTime_AppWithVersion(ctx);
		}

		// 初始化各种 3rt party
		init3Party();
	}

	protected void init3Party() {
		Log.d(LogTag, "init3Party enter");
		Context ctx = getApplicationContext();

		Util3Party objUtil3Party = new Util3Party();
		objUtil3Party.initAll3rdParty(ctx);
	}
}

/*
 * Shows and tears down ads from two networks, chosen by Config2.AdvertiseType ("baidu" or "qq");
 * with any other value the dispatchers do nothing. Banners go into the layout with id llAdvertise
 * of the given activity, and the object returned by showHideAdBanner is meant to be passed back to
 * destroyAdBanner on the same activity. Banners and the qq interstitial are created only after
 * checkIfCanShowAd_specialReason allows ads, based on locally stored config.
 */
package com.sollavel.liban;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.baidu.mobads.AppActivity;
import com.baidu.mobads.BaiduManager;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;

import selveLor.Tool;

import org.json.JSONObject;

public class UtilAd {
	final static String LogTag = UtilAd.class.getSimpleName();
	
	
	
	static String getBaiduMobAd_APP_ID(){
		return Config2.BaiduMobAd_APP_ID_prod;
	}
	static String getBaiduAdPlaceId_banner(){
		return Config2.BaiduAdPlaceId_banner_prod;
	}
	/**
	 * Only the Baidu branch does setup; the qq branch needs none.
	 */
	public static void initInMainActivity_onCreate(Activity actv){
		if(Config2.AdvertiseType.equals("baidu")){
			init_BaiduInMainActivity_onCreate(actv);
		}else if(Config2.AdvertiseType.equals("qq")){
			init_qqGDT(actv);
		}
	}
	
	
	
	
	
	//baidu mobile ad
	public static void init_BaiduInMainActivity_onCreate(Activity actv){
		BaiduManager.init(actv);
	}
	/**
	 * Reads the stored avoid list, a semicolon-separated list of market:appver pairs. If the list
	 * is null or blank, the result is false only when no network config load time was saved
	 * (stored time 0). If the list is not blank, the result starts as true and becomes false at
	 * the first pair whose market equals the UMENG_CHANNEL meta-data (ignoring case), or is "*",
	 * and whose version equals this app's version code. Example: "storeA:12;*:15" blocks version
	 * 12 on channel storeA and version 15 on every channel, but allows version 13.
	 */
	public static boolean checkIfCanShowAd_specialReason(Activity actv){
		boolean canShow = true;
		String metaChannelVal = Util2.getMetaDataFromApp(
				actv, "UMENG_CHANNEL");
		
		long t = UtilLocalStoredConfig.get_LoadConfigFromNetTime(actv);
		if(t==0){canShow = false;} //config not loaded from net yet, so we do NOT know whether
		//appver and market is not in the avoid list, so we can NOT show ad to avoid fail appstore check
		
		int appCurVer = Util2.getVersionCodeOfCurrentApp(actv);
		String avoidData = UtilLocalStoredConfig.get_AvoidMarketCheckAdData(actv);
		if(avoidData!=null){avoidData = avoidData.trim();}

		if(!Tool.isStringEmpty(avoidData)){
			canShow = true;
			String[] marketAppverPairs = avoidData.split(";");
			int pairCnt = marketAppverPairs==null ? 0: marketAppverPairs.length;
			for(int i=0; i<pairCnt; i++){
				String marketAppverPair = marketAppverPairs[i];
				String[] tokens = marketAppverPair.split(":");
				String market = "";
				String appver = "";
				if(tokens!=null){
					if(tokens.length>=1){market = tokens[0].trim();}
					if(tokens.length>=2){appver = tokens[1].trim();}
				}
				Log.d(LogTag, "checkIfCanShowAd_specialReason i=" + i
						+ ", market=" + market
						+ ", appver=" + appver
						);
				
				// An appver that is missing or not a number parses as 0, so that pair matches only
				// an app whose version code is 0.
				int iAppVer = 0;
				try{iAppVer = Integer.parseInt(appver);} catch(Exception e){};
				if((market.equalsIgnoreCase(metaChannelVal) 
						|| "*".equals(market)) 
						&& appCurVer == iAppVer
						){ 
					canShow = false; 
					break; } //in a list to avoid, then can NOT show ad.
			}
		}
		
		Log.d(LogTag, "checkIfCanShowAd_specialReason canShow=" + canShow);
		return canShow;
	}
	/**
	 * Returns the created AdView or BannerView, or null when no banner was added.
	 */
	public static Object showHideAdBanner(Activity actv){
		Object retObj = null;
		if(Config2.AdvertiseType.equals("baidu")){
			retObj = showHideAdBannerBaidu(actv);
		}else if(Config2.AdvertiseType.equals("qq")){
			retObj = showHideAdBannerQq(actv);
		}
		return retObj;
	}
	/**
	 * Hides the container when AdvertiseType is empty. Otherwise it adds a new banner only when
	 * the check allows ads and the type is "baidu", and leaves the container as it was in every
	 * other case.
	 */
	public static AdView showHideAdBannerBaidu(Activity actv){ //bannerView
		AdView adView = null;
		LinearLayout llAdvertise = (LinearLayout) actv.findViewById(R.id.llAdvertise);
		if(Tool.isStringEmpty(Config2.AdvertiseType)){
			llAdvertise.setVisibility(View.GONE);
		}else{
			// The empty if-branch means a failed check skips ad creation, and null is returned.
			boolean test = 
			checkIfCanShowAd_specialReason(actv);if(!test){} else
			if(Config2.AdvertiseType.equals("baidu")){
				String BaiduMobAd_APP_ID = getBaiduMobAd_APP_ID();
				AdView.setAppSid(actv, BaiduMobAd_APP_ID);
				AppActivity.setActionBarColorTheme(AppActivity.ActionBarColorTheme.ACTION_BAR_WHITE_THEME);
				
				String BaiduAdPlaceId_banner = getBaiduAdPlaceId_banner();
				adView = new AdView(actv, BaiduAdPlaceId_banner);
				// The listener only logs events; it does not retry a failed ad or hide the banner.
				adView.setListener(new AdViewListener() {
					@Override
					public void onAdSwitch() {
						Log.w(LogTag, "onAdSwitch");
					}
					
					@Override
					public void onAdShow(JSONObject info) {
						Log.w(LogTag, "onAdShow info=" + info);
					}
					
					@Override
					public void onAdReady(AdView adView) {
						Log.w(LogTag, "onAdReady " + adView);
					}
					
					@Override
					public void onAdFailed(String reason) {
						Log.w(LogTag, "onAdFailed reason=" + reason);
					}
					
					@Override
					public void onAdClick(JSONObject info) {
						Log.w(LogTag, "onAdClick info=" + info);
					}

					@Override
					public void onAdClose(JSONObject arg0) {
						Log.w(LogTag, "onAdClose info=" + arg0);
					}
				});
				llAdvertise.addView(adView);
			}
		}
		return adView;
	}
	public static void destroyAdBanner(Activity actv, Object bannerView){
		if(Config2.AdvertiseType.equals("baidu")){
			destroyAdBannerBaidu(actv, bannerView);
		}else if(Config2.AdvertiseType.equals("qq")){
			destroyAdBannerQq(actv, bannerView);
		}
	}
	/**
	 * Accepts the untyped object from showHideAdBanner and ignores null or anything that is not an
	 * AdView.
	 */
	public static void destroyAdBannerBaidu(Activity actv, Object adViewObj){
		if(adViewObj!=null){
			if(adViewObj instanceof AdView){
				AdView adView = (AdView)adViewObj;
				destroyAdBannerBaidu(actv, adView);
			}
		}
	}
	/**
	 * When the type is "baidu", finds the first AdView under llAdvertise, removes it from its
	 * direct parent and destroys it, then empties llAdvertise. The given view is destroyed
	 * afterwards, whatever the type.
	 */
	public static void destroyAdBannerBaidu(Activity actv, AdView adView){
		if(Config2.AdvertiseType.equals("baidu")){
			LinearLayout llAdvertise = (LinearLayout) 
					actv.findViewById(R.id.llAdvertise);
			if(llAdvertise!=null){
				AdViewAndContainer avc = findAdViewFromSomeParLevel(llAdvertise);
				if(avc!=null){
					avc.vg.removeView(avc.av);
					avc.av.destroy();
					Log.d(LogTag, "in destroyAdView, removeAdvertiseFromParentView"
							+ " find WebView and destroy it");
				}
				llAdvertise.removeAllViews();
			}
		}
		if(adView!=null) {
			adView.destroy();
			Log.d(LogTag, "in destroyAdView, adView.destroy()");
		}
	}
	/**
	 * Pairs a found AdView with the ViewGroup that directly holds it, so the view can be removed
	 * from that parent.
	 */
	static class AdViewAndContainer {
		public AdView av;
		public ViewGroup vg;
	}
	/**
	 * Depth-first search: a nested group is searched fully before its later siblings, so the first
	 * AdView in that order is returned. Returns null if vg is null or holds no AdView.
	 */
	static AdViewAndContainer findAdViewFromSomeParLevel(ViewGroup vg){
		AdViewAndContainer container = null;
		if(vg!=null){
			int n1 = vg.getChildCount();
			for(int i=0;i<n1; i++){
				View childVw = vg.getChildAt(i);
				if(childVw instanceof AdView){
					container = new AdViewAndContainer();
					container.av = (AdView) childVw;
					container.vg = vg;
					break;
				}else if(childVw instanceof ViewGroup){
					AdViewAndContainer avc1 = 
							findAdViewFromSomeParLevel((ViewGroup) childVw);
						if(avc1!=null){
							container = avc1;
							break;
						}
				}
			}
		}
		return container;
	}
	
	
	
	
	
	
	
	
	
	
	/**
	 * Creates a Baidu interstitial for the configured place id and starts loading at once. After
	 * each dismissal the listener loads the next ad, so the returned object can be shown again. No
	 * avoid-list check is made here.
	 */
	public static InterstitialAd prepareChaPingAd(final Activity actv){
		String adPlaceId = Config2.BaiduAdPlaceId_ChaPing_prod;
		final InterstitialAd interAd = new InterstitialAd(actv, adPlaceId);
		interAd.setListener(new InterstitialAdListener() {
			@Override
			public void onAdReady() {
				Log.i(LogTag, "InterstitialAd onAdReady");
			}

			@Override
			public void onAdPresent() {
				Log.i(LogTag, "InterstitialAd onAdPresent");
			}

			@Override
			public void onAdFailed(String arg0) {
				Log.i(LogTag, "InterstitialAd onAdFailed");
			}

			@Override
			public void onAdDismissed() {
				Log.i(LogTag, "InterstitialAd onAdDismissed");
				interAd.loadAd();
			}

			@Override
			public void onAdClick(InterstitialAd arg0) {
				Log.i(LogTag, "InterstitialAd onAdClick");
			}
		});
		interAd.loadAd(); // 加载广告
		return interAd;
	}
	/**
	 * Shows the interstitial only when it has finished loading. Otherwise it shows a toast and
	 * starts a load, so a later call can succeed. A null object only produces a toast.
	 */
	public static void showChaPingAd(Activity actv, InterstitialAd interAd){
		if(interAd==null){
			Toast.makeText(actv, "广告对象已失效", Toast.LENGTH_SHORT).show();
		}else if (interAd.isAdReady()) {
			interAd.showAd(actv); // 展示插屏广告
		} else {
			Toast.makeText(actv, "广告正在加载，请稍后再点击按钮", Toast.LENGTH_SHORT).show();
			interAd.loadAd(); // 加载广告
		}		
	}
	public static void showKaiPingAd(Activity actv){
		Intent intent = new Intent(actv, ActivityBdRSplashAd.class);
		actv.startActivity(intent);
	}
	
	
	//qq GDT
	public static void init_qqGDT(Activity actv){
		//not need any operation
	}
	
	static String getQqGDTAd_APP_ID(){
		return Config2.QqGDTAd_APP_ID_prod;
	}
	static String getQqGDTAdPlaceId_banner(){
		return Config2.QqGDTAdPlaceId_banner_prod;
	}
	static String getQqGDTAdPlaceId_chaPing(){
		return Config2.QqGDTAdPlaceId_ChaPing_prod;
	}
	/**
	 * Follows the same flow as the Baidu banner: the container is hidden when AdvertiseType is
	 * empty, and a banner is added only when the check passes and the type is "qq".
	 */
	public static BannerView showHideAdBannerQq(Activity actv){ //bannerView
		BannerView bv = null;
		LinearLayout llAdvertise = (LinearLayout) actv.findViewById(R.id.llAdvertise);
		if(Tool.isStringEmpty(Config2.AdvertiseType)){
			llAdvertise.setVisibility(View.GONE);
		}else{
			boolean test = 
			checkIfCanShowAd_specialReason(actv);if(!test){} else
			if(Config2.AdvertiseType.equals("qq")){
				ViewGroup bannerContainer = llAdvertise;
				bv =  new BannerView(actv, ADSize.BANNER, getQqGDTAd_APP_ID(),
						getQqGDTAdPlaceId_banner());
				bv.setRefresh(30);
				bv.setADListener(new AbstractBannerADListener() {
					@Override
					public void onNoAD(int arg0) {
						Log.i(LogTag, "com.qq.e.ads.banner.BannerView onNoAD, eCode=" + arg0);
					}
					@Override
					public void onADReceiv() {
						Log.i(LogTag, "com.qq.e.ads.banner.BannerView onADReceiv");
					}
				});
				// The banner is attached to the container before loadAD starts the request.
				bannerContainer.addView(bv);
				bv.loadAD();
			}
		}
		return bv;
	}
	public static void destroyAdBannerQq(Activity actv, Object adViewObj){
		if(adViewObj!=null){
			if(adViewObj instanceof BannerView){
				BannerView adView = (BannerView)adViewObj;
				destroyAdBannerQq(actv, adView);
			}
		}
	}
	/**
	 * Clears llAdvertise whenever AdvertiseType is not empty, then destroys the given banner if
	 * there is one. With an empty type it does nothing.
	 */
	public static void destroyAdBannerQq(Activity actv, BannerView adView){
		if(!Tool.isStringEmpty(Config2.AdvertiseType)){
			Log.d(LogTag, "in destroyAdBanner");
			LinearLayout llAdvertise = (LinearLayout) actv.findViewById(R.id.llAdvertise);
			llAdvertise.removeAllViews();
			if(adView!=null){
				adView.destroy();
			}
		}
	}
	
	/**
	 * Returns null unless the type is "qq" and the check passes. With no caller listener, the
	 * default listener shows the ad as soon as it arrives: showAsPopupWindow when showPopOrOther
	 * is true, show() otherwise. A listener supplied by the caller replaces this, so showing the
	 * ad is then left to it.
	 */
	public static InterstitialAD createAdChaPingQq(final Activity actv, 
			AbstractInterstitialADListener adListener, final boolean showPopOrOther){
		InterstitialAD iad = null;
		if(Config2.AdvertiseType.equals("qq")){	
			boolean test = 
			checkIfCanShowAd_specialReason(actv);if(!test){} else{
				iad = new InterstitialAD(actv, getQqGDTAd_APP_ID(), getQqGDTAdPlaceId_chaPing());
				if(adListener==null){
					// iad is assigned twice, so it is not effectively final; this final copy lets
					// the anonymous listener refer to the ad.
					final InterstitialAD ad = iad;
					adListener = new AbstractInterstitialADListener() {
						@Override
						public void onNoAD(int arg0) {
							Log.i(LogTag, "createAdChaPingQq AbstractInterstitialADListener.onNoAD:"+arg0);
						}
						@Override
						public void onADReceive() {
							Log.i(LogTag, "createAdChaPingQq AbstractInterstitialADListener.onADReceive");
							if (showPopOrOther) {
								ad.showAsPopupWindow();
							} else {
								ad.show();
							}			
						}
					};
				}
				// The listener is set before loadAD so it is in place when the load completes.
				iad.setADListener(adListener);
				iad.loadAD();	
			}
		}
		return iad;
	}
}

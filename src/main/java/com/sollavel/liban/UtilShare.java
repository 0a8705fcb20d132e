/*
 * Configures the social share library for Weixin and sends a share to either a Weixin chat or the
 * friend circle. initInApp_onCreate picks the app key and the Weixin ID and secret for the
 * production or development environment from Config2, and must run before doShare_umeng_toWeixin.
 * Each share builds a ShareAction with text and title from string resources plus the Config2 icon
 * and target URL. MyUMShareListener reports the outcome as a toast.
 */
package com.sollavel.liban;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.common.SocializeConstants;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

public class UtilShare {
    static final String LogTag=UtilShare.class.getSimpleName();

    /**
     * Resource IDs read when each share is built; they are non-final, so other string resources
     * can be put in place before sharing.
     */
    protected static int resId_shareWeixinChatContent = R.string.shareWeixinChatContent;
    protected static int resId_shareWeixinChatTitle = R.string.shareWeixinChatTitle;
    protected static int resId_shareWeixinFriendCircleInfoMessage = R.string.shareWeixinFriendCircleInfoMessage;
    protected static int resId_shareWeixinFriendCircleTitle = R.string.shareWeixinFriendCircleTitle;

    public UtilShare(){

    }

    public void initInApp_onCreate(){
        initUmeng();
    }

    public void initInMainActivity_onCreate(Activity actv){
    }

    private void initUmeng(){
        String UMENG_APPKEY;
        // Only the exact value "prod" selects the production keys; any other value, including
        // null, falls back to the development keys.
        if("prod".equals(Config2.EnvironmentType)){
            UMENG_APPKEY=Config2.UMENG_APPKEY_prod;
        }else{
            UMENG_APPKEY=Config2.UMENG_APPKEY_dev;
        }
        SocializeConstants.APPKEY = UMENG_APPKEY;

        String Weixin_AppID,Weixin_AppSecret;
        if("prod".equals(Config2.EnvironmentType)){
            Weixin_AppID=Config2.Weixin_AppID_prod;
            Weixin_AppSecret=Config2.Weixin_AppSecret_prod;
        }else{
            Weixin_AppID=Config2.Weixin_AppID_dev;
            Weixin_AppSecret=Config2.Weixin_AppSecret_dev;
        }
        PlatformConfig.setWeixin(Weixin_AppID, Weixin_AppSecret);
        // Turns on the library's own logging in every environment.
        com.umeng.socialize.utils.Log.LOG = true;

        android.util.Log.d(LogTag,"UtilShare.initUmeng exit, EnvironmentType="+Config2.EnvironmentType);
    }

    /**
     * True shares to the Weixin friend circle with the friend-circle strings, and false shares to
     * a Weixin chat with the chat strings; both carry the same image and target URL.
     */
    public void doShare_umeng_toWeixin(Activity actv,boolean weixinCircleOrFriend){
        ShareAction shareAction=new ShareAction(actv);
        UMImage image=new UMImage(actv,Config2.Share_IconUrl);
        if(weixinCircleOrFriend){
            shareAction.withText(actv.getResources().getString(resId_shareWeixinFriendCircleInfoMessage));
            shareAction.withTitle(actv.getResources().getString(resId_shareWeixinFriendCircleTitle));
            shareAction.withMedia(image);
            shareAction.withTargetUrl(Config2.Share_TargetUrl);
            shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
        }else {
            shareAction.withText(actv.getResources().getString(resId_shareWeixinChatContent));
            shareAction.withTitle(actv.getResources().getString(resId_shareWeixinChatTitle));
            shareAction.withMedia(image);
            shareAction.withTargetUrl(Config2.Share_TargetUrl);
            shareAction.setPlatform(SHARE_MEDIA.WEIXIN);
        }
        MyUMShareListener umShareListener=new MyUMShareListener(actv);
        shareAction.setCallback(umShareListener).share();
    }

    /**
     * Holds the Activity passed in by doShare_umeng_toWeixin and shows a short toast naming the
     * platform on success, failure or cancel; errors are also logged with their Throwable.
     */
    private static class MyUMShareListener implements UMShareListener{
        Context ctx;
        public MyUMShareListener(Context ctx){
            this.ctx=ctx;
        }
        @Override
        public void onResult(SHARE_MEDIA platform) {
            android.util.Log.d(LogTag, "MyUMShareListener onResult "+platform);
            Toast.makeText(ctx, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            android.util.Log.d(LogTag, "MyUMShareListener onError "+platform,t);
            Toast.makeText(ctx, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            android.util.Log.d(LogTag, "MyUMShareListener onCancel "+platform);
            Toast.makeText(ctx, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };
}

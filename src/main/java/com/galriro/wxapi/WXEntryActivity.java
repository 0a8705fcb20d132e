/*
 * Adds nothing to the inherited Umeng WeChat callback activity behaviour.
 */
package com.galriro.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity 
{

}

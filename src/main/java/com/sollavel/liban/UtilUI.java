/*
 * Static helpers for common Android UI tasks: message, progress, list, text, date-time and
 * two-number wheel dialogs, plus hiding the keyboard, WebView setup, sizing a ListView and the
 * fullscreen flag. Most dialog helpers build an AlertDialog, use a String message over a resource
 * id when the String is not null, attach listeners that pass the user's choice to a caller
 * callback, and show it at once. The date-time dialog keeps one Calendar that
 * DateButtonClickListener and TimeButtonClickListener change in place, and its OK button reads
 * that Calendar. The two-number dialog keeps its state in one StructForSelectTwoNumber that the
 * wheel listeners update.
 */
package com.sollavel.liban;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import selveLor.Tool;
import selveLor.UtilStruct;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class UtilUI 
{
	/**
	 * Package-wide log tag, also used by the date and time button listeners.
	 */
	final static String LogTag = UtilUI.class.getSimpleName();
	
	//关闭软键盘 Android hide softkyboard
 	public static void hideKeyboard(Activity actv) 
 	{
        InputMethodManager imm = (InputMethodManager)actv.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);

        // Hides the keyboard only when an input method is active and a view holds focus. Clearing
        // that view's focus afterwards stops it from keeping input focus.
        if (imm.isActive()) 
        {
            View curFocusedView = actv.getWindow().getCurrentFocus();
            
            if (curFocusedView != null) 
            {
                imm.hideSoftInputFromWindow(curFocusedView.getWindowToken(), 0);
                
                curFocusedView.clearFocus();
            } 
        } 
   	}
	
	public static void setGridViewExpandHeightByCalculateChildren(GridView gv)
	{
		// 不做任何处理
	}
	
    /**
     * One-button message dialog. OK has no listener, so it only dismisses.
     */
    public static void ShowMessageByDialog(Context ctx, String message){
    	Builder dlgBuilder = new AlertDialog.Builder(ctx);
        dlgBuilder.setMessage(message);
        dlgBuilder.setPositiveButton(R.string.ok, null);
        dlgBuilder.create().show();
    }
    
    public static void ShowMessageByDialog(Context ctx, int messageId){
    	Builder dlgBuilder = new AlertDialog.Builder(ctx);
        dlgBuilder.setMessage(messageId);
        dlgBuilder.setPositiveButton(R.string.ok, null);
        dlgBuilder.create().show();
    }
    
    /**
     * The String wins whenever it is not null. messageId is used only for a null message.
     */
    public static void ShowMessageByDialog(Context ctx, String message, int messageId){
    	if (message != null){
    		ShowMessageByDialog(ctx, message);
    	}else {
    		ShowMessageByDialog(ctx, messageId);
    	}
    }
    
    public static void ShowMessageByDialog(Context ctx, String message, int messageId, boolean onlyOkButton, 
    		OnClickListener onOkListener, DialogInterface.OnCancelListener onCancelListener){
    	Builder dlgBuilder = new AlertDialog.Builder(ctx);
    	
    	if (message != null){
            dlgBuilder.setMessage(message);
        }else {
            dlgBuilder.setMessage(messageId);
        }
    	
    	// A null cancel listener means back or outside cancellation does nothing extra.
    	dlgBuilder.setOnCancelListener(onCancelListener);
    	
    	dlgBuilder.setPositiveButton(R.string.ok, onOkListener);
    	
    	if (!onlyOkButton){
    		// Cancel shares onOkListener with OK, so that listener must check which to tell the
    		// two buttons apart.
    		dlgBuilder.setNegativeButton(R.string.cancel, onOkListener);
    	}
    	
    	AlertDialog dlg = dlgBuilder.create();
    	dlg.show();
    }
    
    public static void ShowMessageByDialogAndDoAfterOk(Context ctx, String message, int messageId, 
    		final UtilStruct.AsyncCallBack cbFunAfterClickOk) 
    {
    	Builder dlgBuilder = new AlertDialog.Builder(ctx);
    	
    	if (message != null)
    	{
            dlgBuilder.setMessage(message);
        }
    	else 
    	{
            dlgBuilder.setMessage(messageId);
        }
    	
    	OnClickListener onOkListener = new OnClickListener() 
    	{
			@Override
			public void onClick(DialogInterface dlgInterface, int which) 
			{
				// Only the OK button runs the callback. Cancel has no listener, and dismissing
				// with back does nothing, so the callback never runs on those paths.
				if (which == DialogInterface.BUTTON_POSITIVE)
				{
					if (cbFunAfterClickOk != null)
					{
						cbFunAfterClickOk.done(null, null);
					}
				}
			}
    	};
    	
    	dlgBuilder.setPositiveButton(R.string.ok, onOkListener);
    	dlgBuilder.setNegativeButton(R.string.cancel, null);
    	
    	AlertDialog dlg = dlgBuilder.create();
    	dlg.show();
    }
    
    public static void ShowMessageByDialogAndDoAfterClose(Context ctx, String message, int messageId, 
    		final UtilStruct.AsyncCallBack cbFunAfterDialogClose) 
    {
    	Builder dlgBuilder = new AlertDialog.Builder(ctx);
    	
    	if (message != null)
    	{
            dlgBuilder.setMessage(message);
        }
    	else 
    	{
            dlgBuilder.setMessage(messageId);
        }

    	// Back or an outside touch cancels the dialog, and OK dismisses it. Both paths call the
    	// callback, so it runs once however the dialog closes.
    	dlgBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				Log.d("UtilUI", "dlgBuilder.setOnCancelListener onCancel enter");

				if (cbFunAfterDialogClose != null)
				{
					cbFunAfterDialogClose.done(null, null);
				}
			}
    	});

    	OnClickListener onOkListener = new OnClickListener() 
    	{
			@Override
			public void onClick(DialogInterface dlgInterface, int which) 
			{
				if (cbFunAfterDialogClose != null)
				{
					cbFunAfterDialogClose.done(null, null);
				}
			}
    	};
    	
    	dlgBuilder.setPositiveButton(R.string.ok, onOkListener);
    	
    	AlertDialog dlg = dlgBuilder.create();
    	dlg.show();
    }
    
	public static void showMessageDialogAndFinish(final Activity actv, String msg, int msgId, final boolean needFinish)
	{
		// needFinish decides whether OK ends the activity. A null msg falls back to msgId through
		// ShowMessageByDialog.
		OnClickListener listenerOk = new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dlgInterface, int which) 
			{
				if (needFinish)
				{
					actv.finish();
				}
			}
		};
		
		// Cancelling by back does nothing, so the activity stays open even when needFinish is
		// true.
		OnCancelListener listenerClose = new DialogInterface.OnCancelListener() 
		{
			@Override
			public void onCancel(DialogInterface dialog) 
			{
			}
		};
		
		ShowMessageByDialog(actv, msg, msgId, true, 
				listenerOk, listenerClose);
	}
	
	/**
	 * Returns the shown spinner so the caller can dismiss it. It is cancelable, so back can also
	 * close it before the work ends.
	 */
	public static ProgressDialog showProgressDialog(Context ctx, String msg)
	{
		ProgressDialog progDialog = new ProgressDialog(ctx);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);   
		progDialog.setIndeterminate(false);  
		progDialog.setCancelable(true);
		progDialog.setMessage(msg);
		progDialog.show();
		
		return progDialog;
	}
	
	public static ProgressDialog showProgressDialog(Context ctx, int msgResId)
	{
		String msg = ctx.getResources().getString(msgResId);
		return showProgressDialog(ctx, msg);
	}
	
	public static ProgressDialog showProgressDialog(Context ctx)
	{
		// Default message taken from the R.string.pleate_wait resource.
		return showProgressDialog(ctx, R.string.pleate_wait);
	}
	
	public static ProgressDialog showProgressDialog2(Context ctx, String msg)
	{
		ProgressDialog progressDialog = new ProgressDialog(ctx);
		// Window features must be requested before the dialog's content is created, so this has to
		// come before show.
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setMessage(msg);
		progressDialog.show();
		
		return progressDialog;
	}
	
	public static ProgressDialog showProgressDialog2(Context ctx, int msgResId)
	{
		String msg = ctx.getResources().getString(msgResId);
		return showProgressDialog2(ctx, msg);
	}
	
	public static ProgressDialog showProgressDialog2(Context ctx)
	{
		return showProgressDialog2(ctx, R.string.pleate_wait);
	}
	
    @SuppressLint("SetJavaScriptEnabled")
    public static void setWebViewBasicHere(WebView webView1)
    {
    	// Enable JavaScript
        WebSettings settings = webView1.getSettings();
        // JavaScript is turned on for every page this WebView loads.
        settings.setJavaScriptEnabled(true);

    	webView1.setWebViewClient(new MyWebViewClient());
    }
    
	private static class MyWebViewClient extends WebViewClient 
	{
		// 在当前 WebView 内加载链接，不打开外部浏览器
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) 
	    {
	        // Returning true after loading the URL here marks the navigation as handled, so links
	        // stay inside the same WebView.
	        view.loadUrl(url);
	        return true;
	    }
	}

    public static void setListViewExpandHeightByCalculateChildren(ListView lv)
    {
        ListAdapter adapter = lv.getAdapter();
        int totalHeight = 0;
        // Sums each row's natural height so the list can be given a fixed height, for example
        // inside a scroll view.
        int childCount = adapter.getCount();
        for (int i = 0; i < childCount; i++)
        {
                // A null convertView makes the adapter build a fresh view for each row, so no
                // recycled view's size is reused.
                View vwChild = adapter.getView(i, null, lv);
                // measure(0, 0) passes UNSPECIFIED specs, so each row reports the height it wants
                // with no limit.
                vwChild.measure(0, 0);
                totalHeight += vwChild.getMeasuredHeight();
        }
    
        ViewGroup.LayoutParams params = lv.getLayoutParams();
        // Adds dividers between items only: with 3 rows of 40 and a divider of 2, the height is
        // 120 + 2*2 = 124. An empty adapter gives 0.
        params.height = totalHeight + (lv.getDividerHeight() * Math.max(childCount - 1, 0));
        lv.setLayoutParams(params);
    }
   
    public static void showDialog_List(Activity actv, String[] itemsText, DialogInterface.OnClickListener listenerListItemClick)
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(actv);
        
    	// Tapping an item passes its index to the listener and closes the dialog.
    	builder.setItems(itemsText, listenerListItemClick);
    	
    	builder.setNegativeButton("取消", null);

    	AlertDialog dlg = builder.create();
    	dlg.show();
    }
        
    public static void showDialog_ListMultiChoise(Activity actv, String[] itemsText, boolean[] checkedItemsIn, 
    		final ClassesAn.OnMyMultiChoiseClickListener onMyMultiChoiseClickListener)
    {
    	// Both names refer to the same array, so the caller's checkedItemsIn is changed in place
    	// as boxes are ticked.
    	final boolean[] checkedItemsOut = checkedItemsIn; //注意：这里必须用Final，否则内部类不能引用。
    	
    	Builder builder = new AlertDialog.Builder(actv);

    	builder.setMultiChoiceItems(itemsText, checkedItemsIn, new DialogInterface.OnMultiChoiceClickListener() 
    	{	
			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) 
			{
				// which is the item's index, so the array must be at least as long as itemsText.
				checkedItemsOut[which] = isChecked;
			}
		});

    	builder.setPositiveButton("确定", new DialogInterface.OnClickListener() 
    	{	
 			@Override
 			public void onClick(DialogInterface dialog, int which) 
 			{
 				if (onMyMultiChoiseClickListener != null)
 				{
 					// Passes the whole ticked-state array, including any changes made before OK
 					// was pressed.
 					onMyMultiChoiseClickListener.onOkClick(dialog, checkedItemsOut);
 				}
 			}
    	});
    			
    	builder.setNegativeButton("取消", null);
    			
    	AlertDialog dlg = builder.create();
    	dlg.show();
    }
    
    public interface DateTimeDialogListener 
    {
    	void onDateTimeSet(Date dt);
    }
    
	public static void showDateTimeDialog(Activity actv, Date dt, DateTimeDialogListener dtGotListener) 
    {
    	// Same dialog without the clear button.
    	showDateTimeDialog(actv, dt, false, dtGotListener);
    }
	
    @SuppressLint("InflateParams")
	public static void showDateTimeDialog(Activity actv, Date dt, boolean needClearBtn, DateTimeDialogListener dtGotListener) 
    {  
        // This Calendar is the single state of the dialog. The date and time listeners change it,
        // and OK returns its time.
        final Calendar cld = Calendar.getInstance();
        Locale locale = Util2.getCurrentLocale(actv);
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", locale);
        
        try {
			// Formats and reparses through "yyyy-MM-dd HH:mm" to drop seconds and milliseconds
			// from dt. On a parse failure cld keeps the current time, and a null dt starts from
			// the current time.
			cld.setTime(sdf.parse(sdf.format(dt != null ? dt : cld.getTime())));
		} catch (ParseException e) {
			Log.d("", "cld.setTime(sdf.parse(sdf.format(dt))) err:" + e.getMessage());
		}

        AlertDialog.Builder builder = new AlertDialog.Builder(actv);  
        
        // 设置要显示的View  
        View vwDialogContent = actv.getLayoutInflater().inflate(R.layout.datetimecontrol, null);
	    // The label, both buttons and OK share cld and sdf, so every change made through a button
	    // shows in the label at once.
	    final TextView tvDateTime = (TextView) vwDialogContent.findViewById(R.id.tvDateTime);    
	    final Button btnDate = (Button) vwDialogContent.findViewById(R.id.btnDate);  
	    final Button btnTime = (Button) vwDialogContent.findViewById(R.id.btnTime);  
	  
	    builder.setView(vwDialogContent);  

        tvDateTime.setText(sdf.format(cld.getTime()));
        btnDate.setOnClickListener(new DateButtonClickListener(actv, cld, tvDateTime, sdf));  
        btnTime.setOnClickListener(new TimeButtonClickListener(actv, cld, tvDateTime, sdf));  

        // 设置确定按钮  
        builder.setPositiveButton("确定", new OnClickListener() 
        {  
            @Override  
            public void onClick(DialogInterface dialog, int which) {  
                Log.d("", "tvDateTime.text=" + tvDateTime.getText() + ", ts=" + sdf.format(cld.getTime()));
                
                if (dtGotListener != null){
                	// Returns the Calendar's time with seconds and milliseconds zeroed by the
                	// earlier reparse, unless that parse failed.
                	dtGotListener.onDateTimeSet(cld.getTime());
                }
            }  
        });  
        
        builder.setNegativeButton("取消", null);
        
        // The neutral clear button passes null, so a listener used with needClearBtn must accept a
        // null date.
        if (needClearBtn){
        	builder.setNeutralButton("清除", new DialogInterface.OnClickListener() {
        		@Override  
        		public void onClick(DialogInterface dialog, int which) {  
        			if (dtGotListener != null){
        				dtGotListener.onDateTimeSet(null);
        			}
        		}  
        	});
        }
   
        AlertDialog dlg = builder.create();
    	dlg.show();
    }

    interface TextDialogListener 
    {
    	void onTextSet(String text);
    }

    @SuppressLint("InflateParams")
	public static void showTextDialog(Activity actv, String title, int titleId, String strData, TextDialogListener dtGotListener)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(actv);  
        
        // 设置要显示的View  
        View vwDialogContent = actv.getLayoutInflater().inflate(R.layout.input_text_in_dialog, null);
	    final EditText et1 = (EditText) vwDialogContent.findViewById(R.id.et1);    
	  
	    builder.setView(vwDialogContent);  

	    // Pre-fills the field, so OK with no edits returns strData unchanged.
	    et1.setText(strData);

        // A non-null title wins. A titleId of 0 means no title.
        if (title != null){
        	builder.setTitle(title);
        }else if (titleId != 0){
        	builder.setTitle(titleId);
        }
        
        // 设置确定按钮  
        builder.setPositiveButton("确定", new OnClickListener() 
        {  
            @Override  
            public void onClick(DialogInterface dialog, int which) {  
                String s = et1.getText().toString();
        		Log.d("", "et1.text=" + s); 
                
                if (dtGotListener != null){
                	// Passes the field's text as typed. An empty field gives an empty string.
                	dtGotListener.onTextSet(s);
                }
            }  
        });  
        
        builder.setNegativeButton("取消", null);
   
        AlertDialog dlg = builder.create();
    	dlg.show();
    }

	public static void setActivityAboutFullScreen(Activity actv)
	{
    	// Config2.needFullScreen controls this for every activity that calls it.
    	if (Config2.needFullScreen)
    	{
        	actv.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
        			WindowManager.LayoutParams.FLAG_FULLSCREEN);  
    	}
	}

	public static void setInfoAndDebugMsg(TextView txtCtrlInfo, TextView txtCtrlDebug, String infoMsg, String debugMsg)
    {
		// Both labels use needSetVisibleState true, so each one is hidden when its message is
		// empty.
		setDebugMsgToCtrl(txtCtrlInfo, infoMsg, true);
		
        setDebugMsgToCtrl(txtCtrlDebug, debugMsg, true);
    }
	
	public static void setDebugMsgToCtrl(TextView txtCtrlDebug, String debugMsg, boolean needSetVisibleState)
	{
		// A null control is skipped, so callers may pass null for a label they don't have.
		if (txtCtrlDebug != null)
        {
        	txtCtrlDebug.setText(debugMsg);
        	if (needSetVisibleState)
        	{
	        	// GONE rather than INVISIBLE, so an empty label takes no layout space.
	        	if (Tool.isStringEmpty(debugMsg))
	        	{
	        		txtCtrlDebug.setVisibility(View.GONE);
	        	}
	        	else
	        	{
	        		txtCtrlDebug.setVisibility(View.VISIBLE);
	        	}
        	}
        }
    }

	public static void showTwoNumberInputDialog(Activity actv, UtilStruct2.StructForSelectTwoNumber dataParam, UtilStruct2.TwoNumberDialogListener dtGotListener)
	{	
		// Defaults are set first and then dataParam is copied over them. Minutes run 0 to 55 in
		// steps of Config2.MinuteStep, and hours run 0 to Config2.OpenHourUpperLimit.
		final UtilStruct2.StructForSelectTwoNumber dataWithDef = new UtilStruct2.StructForSelectTwoNumber();
		dataWithDef.valLeft1 = 0;
		dataWithDef.valLeft2 = 0;
		dataWithDef.ValLeft1Min = 0;
		dataWithDef.ValLeft1Max = Config2.OpenHourUpperLimit;
		dataWithDef.ValLeft2Min = 0;
		dataWithDef.ValLeft2Max = 55;
		dataWithDef.ValLeft2Step = Config2.MinuteStep;
		dataWithDef.copy(dataParam, true);
    	
        final AlertDialog.Builder builder = new AlertDialog.Builder(actv);
        View vwDialogContent = actv.getLayoutInflater().inflate(R.layout.input_two_number_in_dialog, null);

        // hour 
        final WheelView hourWheelView = (WheelView) vwDialogContent.findViewById(R.id.hourWheelView);
        // minute 
        final WheelView minuteWheelView = (WheelView) vwDialogContent.findViewById(R.id.minuteWheelView);
    	
        builder.setView(vwDialogContent);
        
        // hours
        hourWheelView.setViewAdapter(new NumericWheelAdapter(actv, 
        		dataWithDef.ValLeft1Min, dataWithDef.ValLeft1Max));
        // Minute items are min, min+step and so on, each shown as two digits, so item index times
        // step gives the minute when the minimum is 0.
        minuteWheelView.setViewAdapter(new NumericWheelAdapter(actv, 
        		dataWithDef.ValLeft2Min, dataWithDef.ValLeft2Max, dataWithDef.ValLeft2Step, "%02d")); // %02d 表示固定2位，不够左面补0.
        
        // Cyclic lets the minute wheel wrap from 55 back to 0.
        minuteWheelView.setCyclic(true);
        
    	// With a step of 5, a start of 37 becomes 35 and gets index 7, so the wheel can point at
    	// an item it actually has.
    	dataWithDef.valLeft2 = dataWithDef.valLeft2 / dataWithDef.ValLeft2Step * dataWithDef.ValLeft2Step; // 向下取整到步长的倍数 
        // The hour value is used as the item index, which matches the adapter when ValLeft1Min is
        // 0.
        dataWithDef.mIndexLeft1 = dataWithDef.valLeft1;
    	dataWithDef.mIndexLeft2 = dataWithDef.valLeft2 / dataWithDef.ValLeft2Step;
        
        hourWheelView.setCurrentItem(dataWithDef.mIndexLeft1);
        minuteWheelView.setCurrentItem(dataWithDef.mIndexLeft2);
        
        OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// While a scroll is in progress, each change is ignored. onScrollingFinished reads
				// the final positions instead, so values update once per fling rather than for
				// each item passed.
				if (!dataWithDef.timeScrolled) {
					dataWithDef.mIndexLeft1 = hourWheelView.getCurrentItem();
					dataWithDef.mIndexLeft2 = minuteWheelView.getCurrentItem();
		    	
		    		dataWithDef.valLeft1 = dataWithDef.mIndexLeft1;
		    		// Turns the index back into minutes. For example, index 7 with step 5 gives
		    		// 35.
		    		dataWithDef.valLeft2 = dataWithDef.mIndexLeft2 * dataWithDef.ValLeft2Step;
		    		
					Log.d("", "OnWheelChangedListener.onChanged data=" + String.format("%02d:%02d", 
							dataWithDef.valLeft1, dataWithDef.valLeft2));
				}
			}
		};
		
        // 添加listener
        hourWheelView.addChangingListener(wheelListener);
        minuteWheelView.addChangingListener(wheelListener);
        
        OnWheelClickedListener click = new OnWheelClickedListener() {
            public void onItemClicked(WheelView wheel, int itemIndex) {
                // Tapping an item scrolls the wheel to it with animation. The change then reaches
                // the listeners above.
                wheel.setCurrentItem(itemIndex, true);
            }
        };
        hourWheelView.addClickingListener(click);
        minuteWheelView.addClickingListener(click);

        OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
            	// This flag switches off the changed listener until the scroll stops.
            	dataWithDef.timeScrolled = true;
            }
            public void onScrollingFinished(WheelView wheel) {
            	dataWithDef.timeScrolled = false;
            	
            	// Both wheels are read, not just the one that scrolled, so the two values stay
            	// consistent.
            	dataWithDef.mIndexLeft1 = hourWheelView.getCurrentItem();
            	dataWithDef.mIndexLeft2 = minuteWheelView.getCurrentItem();
            	
            	dataWithDef.valLeft1 = dataWithDef.mIndexLeft1;
            	dataWithDef.valLeft2 = dataWithDef.mIndexLeft2 * dataWithDef.ValLeft2Step;
            	
        		Log.d("", "OnWheelScrollListener.onScrollingFinished data=" + String.format("%02d:%02d", 
        				dataWithDef.valLeft1, dataWithDef.valLeft2));
            }
        };
        
        hourWheelView.addScrollingListener(scrollListener);
        minuteWheelView.addScrollingListener(scrollListener);

        // 设置确定按钮  
        builder.setPositiveButton("确定", new OnClickListener() 
        {  
            @Override  
            public void onClick(DialogInterface dialog, int which) 
            {
                Log.d("", "DialogInterface.OnClickListener.onClick data=" + String.format("%02d:%02d", 
        				dataWithDef.valLeft1, dataWithDef.valLeft2));
                
                if (dtGotListener != null)
                {
                	// Reports the last values stored by the listeners: the hour value and the
                	// minute as a multiple of the step.
                	dtGotListener.onDataSet(dataWithDef.valLeft1, dataWithDef.valLeft2);
                }
            }  
        });  
        
        builder.setNegativeButton("取消", null);
        
        builder.setTitle("请输入");
   
        AlertDialog dlg = builder.create();
    	dlg.show();
	}  
}

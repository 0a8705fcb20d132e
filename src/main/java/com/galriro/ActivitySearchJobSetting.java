/*
 * Android screen for editing the stored job search criteria: type, expiry window, time type,
 * price-type bounds, title, keyword and the search grid size. onCreate inflates the layout, wires
 * every control in initViewHandler, then fills them from the stored setting in initViewContent.
 * The m_ fields hold the picked values between the picker dialogs and Save; doSave validates them,
 * writes one setting object and finishes with a result code. The grid-size buttons differ: they
 * write the stored grid ratio and clear the local job tables at once, so Cancel does not undo
 * them.
 */
package com.galriro;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.sollavel.liban.ActivityShowText;
import com.sollavel.liban.Util2;
import com.sollavel.liban.UtilAd;
import com.sollavel.liban.UtilLocalStoredConfig;
import com.sollavel.liban.UtilStat;
import com.sollavel.liban.UtilStruct2;
import com.sollavel.liban.UtilUI;

import java.util.Date;

import selveLor.Tool;
import selveLor.UtilStruct;

public class ActivitySearchJobSetting extends Activity {
	Button btnType;//申请类型
	Button btnStartExpireTime;
	Button btnEndExpireTime;
	Button btnTimeType;
	Button btnPricetypeStart;
	Button btnPricetypeEnd;
	Button btnSideLenDecrease;
	Button btnSideLenIncrease;

	
	CheckBox chkOnlyNotExpire;

	EditText etKeyword;
	EditText etTitle;
	
	/**
	 * The list pickers keep the value here and show the matching description on the button; a
	 * stored value missing from the value list is shown as raw text instead.
	 */
	String m_type;//用value表示
	/**
	 * Stored in seconds and multiplied by 1000 wherever a Date or formatted time is built.
	 */
	long m_startExpireTimeSec;//秒    时间  如果为0代表 不选择某一端
    long m_endExpireTimeSec;//秒
    String m_TimeType;//用value表示
    /**
     * Zero counts as unset, so the order check only compares the two bounds when both are nonzero.
     */
    long m_PricetypeStart;//用value表示
    long m_PricetypeEnd;//用value表示
    
    TextView tvSideLenAvg;
    
    /**
     * Used only to compute the displayed average grid side length; initViewContent sets a default
     * centre and replaces it with the last stored location when one exists.
     */
    double mLat;
	double mLon;
	
	/**
	 * Kept so onDestroy can hand the same banner back to UtilAd for teardown.
	 */
	Object adView;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UtilUI.setActivityAboutFullScreen(this);		

		setContentView(R.layout.activity_search_job_setting);

		adView=UtilAd.showHideAdBanner(this);
		
		// Must run after initViewHandler, because initViewContent writes into the views that
		// method looks up.
		initViewHandler();	
		initViewContent();

	}
	
	@Override 
	protected void onPause() { 
		super.onPause();	 
		UtilStat.onPause(this);
	} 

	@Override
	protected void onResume() { 
		super.onResume();	 		
		UtilStat.onResume(this);		
	} 

	@Override
	protected void onDestroy() {
		
		UtilAd.destroyAdBanner(this,adView);

		super.onDestroy();
	}
	
	void initViewHandler(){
		final Activity setting = this;
		
		btnType = (Button)this.findViewById(R.id.btnType);
		btnStartExpireTime= (Button)this.findViewById(R.id.btnStartExpireTime);	
		btnEndExpireTime= (Button)this.findViewById(R.id.btnEndExpireTime);	
		btnTimeType = (Button)this.findViewById(R.id.btnTimeType);
		
		btnPricetypeStart= (Button)this.findViewById(R.id.btnPricetypeStart);	
		btnPricetypeEnd= (Button)this.findViewById(R.id.btnPricetypeEnd);	

		btnSideLenDecrease= (Button)this.findViewById(R.id.btnSideLenDecrease);	
		btnSideLenIncrease= (Button)this.findViewById(R.id.btnSideLenIncrease);
		
		chkOnlyNotExpire= (CheckBox)this.findViewById(R.id.chkOnlyAvailable);	
		
		etKeyword = (EditText)this.findViewById(R.id.etKeyword);
	
		etTitle = (EditText)this.findViewById(R.id.etNickName);
		tvSideLenAvg = (TextView)this.findViewById(R.id.tvSideLenAvg);
		
		// Toggling only changes the time buttons; m_startExpireTimeSec is kept, so unchecking
		// shows the earlier start again.
		chkOnlyNotExpire.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setTimeControlsState(isChecked,m_startExpireTimeSec,m_endExpireTimeSec);
			}
		});


		btnType.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// The picked index is used in both arrays, so they must be the same length and in
				// the same order.
				Tool.myAssert(Const3.Type_values_forSearch.length==Const3.Type_descrptions_forSearch.length, 
						"should Types_values_forSearch.length==Types_descrptions_forSearch.length");
				
				UtilUI.showDialog_List(setting, Const3.Type_descrptions_forSearch, new DialogInterface.OnClickListener() { 
			  		public void onClick(DialogInterface dialog, int which) { 
			  			String selectedVal = Const3.Type_values_forSearch[which];
			  			 String selectedDesc = Const3.Type_descrptions_forSearch[which];	
			  			 m_type = selectedVal;
				  		 btnType.setText(selectedDesc);	  			 
			  		} 
			  	});
			}
		});

		
		btnStartExpireTime.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				Date dt;
				// The dialog opens at the stored start, or at the current time when the start is
				// open (zero).
				if (m_startExpireTimeSec>0) {
					dt = new Date(m_startExpireTimeSec*1000);
				}else {
					dt = new Date();
				}
				
				UtilUI.showDateTimeDialog(setting,dt, true, new UtilUI.DateTimeDialogListener() {
					
					@Override
					public void onDateTimeSet(Date dt) {
						// A null date makes this end open: zero is stored and the button shows the
						// no-limit text.
						if (dt!=null) {
							// The old value and button text are saved first so a pick that breaks
							// the order check can be rolled back. For example, with the end at
							// 09:00, picking a start of 10:00 shows the message and restores both
							// the field and the text.
							long old_startTimeSec=m_startExpireTimeSec;
							String old_timeStr=btnStartExpireTime.getText().toString();
							m_startExpireTimeSec=dt.getTime()/1000;
							btnStartExpireTime.setText(Util2.getDateFormatToMinute(setting, dt));

							UtilStruct.BoolActionInfo chkInfo = checkStartTimeAndEndTime();							
							if (!chkInfo.succeeded) {
								UtilUI.ShowMessageByDialog(setting, chkInfo.message);
								
								m_startExpireTimeSec=old_startTimeSec;
								btnStartExpireTime.setText(old_timeStr);
							}
							
						}else {
							m_startExpireTimeSec=0;
							setTextForExpireTimeCtrl(btnStartExpireTime,m_startExpireTimeSec);
						}
					}
				});
			}
		});   

		btnEndExpireTime.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Date dt;
				// Same flow as the start picker, but the new end is checked against the current
				// start.
				if (m_endExpireTimeSec>0) {
					dt = new Date(m_endExpireTimeSec*1000);
				}else {
					dt = new Date();
				}
				UtilUI.showDateTimeDialog(setting,dt, true, new UtilUI.DateTimeDialogListener() {
					
					@Override
					public void onDateTimeSet(Date dt) {
						if (dt!=null) {
							long old_endTimeSec=m_endExpireTimeSec;
							String old_timeStr=btnEndExpireTime.getText().toString();
							
							m_endExpireTimeSec=dt.getTime()/1000;
							btnEndExpireTime.setText(Util2.getDateFormatToMinute(setting, dt));
							
							UtilStruct.BoolActionInfo chkInfo = checkStartTimeAndEndTime();							
							if (!chkInfo.succeeded) {
								UtilUI.ShowMessageByDialog(setting, chkInfo.message);
								
								m_endExpireTimeSec=old_endTimeSec;
								btnEndExpireTime.setText(old_timeStr);
							}
						}else {
							m_endExpireTimeSec=0;
							setTextForExpireTimeCtrl(btnEndExpireTime,m_endExpireTimeSec);
						}
					}
				});
			}
		});   

		btnTimeType.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				Tool.myAssert(Const3.TimeType_values_forSearch.length==Const3.TimeType_descrptions_forSearch.length, 
						"should Types_values_forSearch.length==Types_descrptions_forSearch.length");
				
				UtilUI.showDialog_List(setting, Const3.TimeType_descrptions_forSearch, new DialogInterface.OnClickListener() { 
			  		public void onClick(DialogInterface dialog, int which) { 
			  			String selectedVal = Const3.TimeType_values_forSearch[which];
			  			 String selectedDesc = Const3.TimeType_descrptions_forSearch[which];	
			  			 m_TimeType = selectedVal;
				  		 btnTimeType.setText(selectedDesc);	  			 
			  		} 
			  	});
			}
		});


		btnPricetypeStart.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				Tool.myAssert(Const3.PriceType_values_forSearch.length==Const3.PriceType_descrptions_forSearch.length, 
						"should Types_values_forSearch.length==Types_descrptions_forSearch.length");
				
				UtilUI.showDialog_List(setting, Const3.PriceType_descrptions_forSearch, new DialogInterface.OnClickListener() { 
			  		public void onClick(DialogInterface dialog, int which) { 
			  			// Price-type values are longs, unlike the string type values, so the
			  			// stored setting keeps them as numbers.
			  			long selectedVal = Const3.PriceType_values_forSearch[which];
			  			 String selectedDesc = Const3.PriceType_descrptions_forSearch[which];	
			  			 m_PricetypeStart = selectedVal;

				  		 btnPricetypeStart.setText(selectedDesc);	  			 
			  		} 
			  	});
			}
		});
		
		btnPricetypeEnd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				Tool.myAssert(Const3.PriceType_values_forSearch.length==Const3.PriceType_descrptions_forSearch.length, 
						"should Types_values_forSearch.length==Types_descrptions_forSearch.length");
				
				UtilUI.showDialog_List(setting, Const3.PriceType_descrptions_forSearch, new DialogInterface.OnClickListener() { 
			  		public void onClick(DialogInterface dialog, int which) { 
			  			long selectedVal = Const3.PriceType_values_forSearch[which];
			  			 String selectedDesc = Const3.PriceType_descrptions_forSearch[which];	
			  			 m_PricetypeEnd = selectedVal;
				  		 btnPricetypeEnd.setText(selectedDesc);	  			 
			  		} 
			  	});
			}
		});
				

		btnSideLenDecrease.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				changeSideLen(false);
			}
		});
		btnSideLenIncrease.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				changeSideLen(true);
			}
		});
	}
	
	/**
	 * Steps the stored grid ratio by a factor of two within the stored minimum and maximum. A
	 * smaller ratio gives a wider range, so widening halves it: with ratio 8 and minimum 2,
	 * increase gives 4. Each accepted step clears the local job tables and refreshes the
	 * side-length text. At a bound, the stored value is left unchanged and a message is shown.
	 */
	void changeSideLen(boolean isIncrease) {
		int gridRatio=UtilLocalStoredConfig3.get_GridRatio_job(this);
		
		// a smaller grid ratio means a larger search range
		if (isIncrease) {
			int gridRatioMin=UtilLocalStoredConfig3.get_GridRatio_Min(this);
			if (gridRatio>gridRatioMin) {
				// Integer division: an odd ratio such as 5 becomes 2.
				gridRatio/=2;
				UtilLocalStoredConfig3.set_GridRatio_job(this, gridRatio);
				clearLocalDB();

				setText_SideLenAvg(gridRatio);
			}else {
				UtilUI.ShowMessageByDialog(this, "扩大范围已经到上限");
			}
		}else {
			int gridRatioMax=UtilLocalStoredConfig3.get_GridRatio_Max(this);
			if (gridRatio<gridRatioMax) {
				gridRatio*=2;
				UtilLocalStoredConfig3.set_GridRatio_job(this, gridRatio);
				clearLocalDB();

				setText_SideLenAvg(gridRatio);
			}else {
				UtilUI.ShowMessageByDialog(this, "缩小范围已经到上限");
			}

		}
	}
	
	/**
	 * Uses the application context for the singleton so it does not hold on to this activity.
	 */
	void clearLocalDB() {
		DataAccessDB3 dbCon = DataAccessDB3.getSingleton(getApplicationContext());
		dbCon.clearAllTables_job();
	}
	

	/**
	 * With "only not expired", the start button is disabled and blanked. The end button always
	 * shows its stored value.
	 */
	void setTimeControlsState(boolean onlyNotExpire,long startExpireTimeSec,long endExpireTimeSec) {
		btnStartExpireTime.setEnabled(!onlyNotExpire);
		
		
		if (onlyNotExpire) {
			btnStartExpireTime.setText("");
		}else {
			setTextForExpireTimeCtrl(btnStartExpireTime,startExpireTimeSec);
		}
		setTextForExpireTimeCtrl(btnEndExpireTime,endExpireTimeSec);
	}
	/**
	 * Zero shows the no-limit text; any other value is seconds turned into milliseconds and
	 * formatted to the minute.
	 */
	void setTextForExpireTimeCtrl(Button btnExpireTimeCtrl,long valExpireTimeSec) {
		if (valExpireTimeSec!=0) {
			btnExpireTimeCtrl.setText(Util2.getDateFormatToMinute(this, valExpireTimeSec*1000));	
		}else {
			String noTimeLim="所有(即无限制)";
			btnExpireTimeCtrl.setText(noTimeLim);
		}
	}
	
	void initViewContent(){

		// Loads the stored search setting; each field below is copied into its m_ value and then
		// shown on its control.
		UtilStruct3.SearchSetting_job ssObj = UtilLocalStoredConfig3.get_SearchSetting_job(this);

		m_type = ssObj.type;
		Tool.myAssert(Const3.Type_values_forSearch.length==Const3.Type_descrptions_forSearch.length, 
				"should Type_values_forSearch.length==Type_descrptions_forSearch.length");

		// Returns a negative index when the stored value is not in the list, which leads to the
		// raw-value fallback below.
		int idxForType= Tool.indexOf(Const3.Type_values_forSearch, m_type);
		String typeDescription;
		if (idxForType>=0) {
			typeDescription = Const3.Type_descrptions_forSearch[idxForType];
		}else {
			typeDescription = m_type;
		}
		btnType.setText(typeDescription);

		// The flag is stored as a field-boolean constant and converted here.
		boolean is_onlyNotExpire = Util2.getBoolFromFieldBool(ssObj.onlyNotExpire);
		// The listener is already attached, so if this changes the state it runs with the m_
		// times, which are not loaded yet. The call below, after loading, sets the time controls
		// correctly.
		chkOnlyNotExpire.setChecked(is_onlyNotExpire);	

		m_startExpireTimeSec = ssObj.startExpireTime;
		m_endExpireTimeSec = ssObj.endExpireTime;
		setTimeControlsState(is_onlyNotExpire,m_startExpireTimeSec,m_endExpireTimeSec);

		etTitle.setText(ssObj.Title);

		etKeyword.setText(ssObj.keyword);

		
		m_TimeType = ssObj.TimeType;
		Tool.myAssert(Const3.TimeType_values_forSearch.length==Const3.TimeType_descrptions_forSearch.length, 
				"should TimeType_values_forSearch.length==TimeType_descrptions_forSearch.length");

		int idxForTimeType= Tool.indexOf(Const3.TimeType_values_forSearch, m_TimeType);	
		String TimeTypeDesc;
		if (idxForTimeType>=0) {
			TimeTypeDesc = Const3.TimeType_descrptions_forSearch[idxForTimeType];
		}else {
			TimeTypeDesc = m_TimeType;
		}
		btnTimeType.setText(TimeTypeDesc);

		m_PricetypeStart = ssObj.PricetypeStart;
		Tool.myAssert(Const3.PriceType_values_forSearch.length==Const3.PriceType_descrptions_forSearch.length, 
				"should PriceType_values_forSearch.length==PriceType_descrptions_forSearch.length");


		String PricetypeDesc;
		int idxForPricetypeStart= Tool.indexOf(Const3.PriceType_values_forSearch, m_PricetypeStart);	
		if (idxForPricetypeStart>=0) {
			PricetypeDesc = Const3.PriceType_descrptions_forSearch[idxForPricetypeStart];
		}else {
			// A price value not in the list is shown as its number.
			PricetypeDesc = m_PricetypeStart+"";
		}
		btnPricetypeStart.setText(PricetypeDesc);

		
		m_PricetypeEnd = ssObj.PricetypeEnd;

		int idxForPricetypeEnd= Tool.indexOf(Const3.PriceType_values_forSearch, m_PricetypeEnd);	
		if (idxForPricetypeEnd>=0) {
			PricetypeDesc = Const3.PriceType_descrptions_forSearch[idxForPricetypeEnd];
		}else {
			PricetypeDesc = m_PricetypeEnd+"";
		}		
		btnPricetypeEnd.setText(PricetypeDesc);
		
		
		// default location, used when no previous location is stored
		mLat=Const3.Lat_chinaCenter;
		mLon=Const3.Lon_chinaCenter;
		// When no earlier location is stored, the default centre set above stays in use.
		UtilLocalStoredConfig.MyLocationInfo prevMyLocationInfo=UtilLocalStoredConfig.getPrevReceiveBdLocationInfo(this);
		if (prevMyLocationInfo!=null) {
			mLat=prevMyLocationInfo.latitude;
			mLon=prevMyLocationInfo.longitude;
		}
		int gridRatio=UtilLocalStoredConfig3.get_GridRatio_job(this);
		setText_SideLenAvg(gridRatio);
	}
	
	/**
	 * Builds the grid cell around the current latitude and longitude for this ratio. It then shows
	 * the cell's average side length as an integer.
	 */
	void setText_SideLenAvg(int gridRatio) {
		

		UtilStruct2.GridBound gridBound1=UtilStruct2.GridBound.GetGridBound(mLon, mLat, gridRatio, false);
		int avgSideLen = gridBound1.calculateAvgSideLen();

		tvSideLenAvg.setText(""+avgSideLen);
	}
	
	
	/**
	 * Dispatches by view id among Cancel, Save and Note; Cancel just finishes, leaving the stored
	 * setting untouched.
	 */
	public void onBtnClick(View view){
		switch (view.getId()) {
		case R.id.btnCancel:{
			finish();
		}
		break;
		case R.id.btnSave:{
			doSave();
		}
		break;
		case R.id.btnNote:{
			showNote();
		}
		break;		
		}
	}	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	UtilStruct.BoolActionInfo checkStartTimeAndEndTime() {		
		// On success the message is empty, not null.
		UtilStruct.BoolActionInfo retInfo = new UtilStruct.BoolActionInfo();
		boolean checkOk=true;
		StringBuffer sbMsg = new StringBuffer();
		
		// A zero on either end means that end is open, so any pair with a zero passes, and so does
		// a start hidden by "only not expired", which is saved as zero. When both are set, the
		// start must be strictly earlier; equal times fail.
		if (!chkOnlyNotExpire.isChecked() && m_startExpireTimeSec!=0 && m_endExpireTimeSec!=0) {
			if (m_startExpireTimeSec<m_endExpireTimeSec) {
				checkOk = true;
			}else {
				checkOk = false;
			}
		}
				
		if (!checkOk) {
			
			String msg = "请使结束时间晚于开始时间";	
			sbMsg.append(msg);
		}
		
		retInfo.succeeded = checkOk;
		retInfo.message = sbMsg.toString();
		return retInfo;
	}
	
	/**
	 * Both bounds must be set for the check to apply, and equal bounds pass. For example, start 3
	 * and end 2 fails, while start 3 and end 0 passes because zero means unset.
	 */
	UtilStruct.BoolActionInfo checkStartAndEndPricetype() {		
		UtilStruct.BoolActionInfo retInfo = new UtilStruct.BoolActionInfo();
		boolean checkOk=true;
		StringBuffer sbMsg = new StringBuffer();
		
		if (m_PricetypeStart!=0 && m_PricetypeEnd!=0) {
			if (m_PricetypeStart<=m_PricetypeEnd) {
				checkOk = true;
			}else {
				checkOk = false;
			}
		}
				
		if (!checkOk) {
			
			String msg = "价格类别下限不能超过价格类别上限";	
			sbMsg.append(msg);
		}
		
		retInfo.succeeded = checkOk;
		retInfo.message = sbMsg.toString();
		return retInfo;
	}
	
	/**
	 * Runs both checks every time, and fails if either one fails. Each message is added after a
	 * newline even when it is empty, so the text can start with blank lines. For example, a price
	 * failure alone gives two newlines followed by the price message.
	 */
	UtilStruct.BoolActionInfo checkInput(){
		
		UtilStruct.BoolActionInfo retInfo = new UtilStruct.BoolActionInfo();
		StringBuffer sbMsg = new StringBuffer();
		boolean checkOk=true;
		UtilStruct.BoolActionInfo chkTimeInfo = checkStartTimeAndEndTime();
		
		if (checkOk) {
			checkOk = chkTimeInfo.succeeded;	
		}
		if (chkTimeInfo.message!=null) {
			sbMsg.append("\n");
			sbMsg.append(chkTimeInfo.message);
		}
		
		chkTimeInfo = checkStartAndEndPricetype();
		
		if (checkOk) {
			checkOk = chkTimeInfo.succeeded;	
		}
		if (chkTimeInfo.message!=null) {
			sbMsg.append("\n");
			sbMsg.append(chkTimeInfo.message);
		}


		
		retInfo.succeeded = checkOk;
		retInfo.message = sbMsg.toString();
		return retInfo;
	}
	
	/**
	 * Saves only after checkInput passes; otherwise it shows the joined messages and stays open.
	 */
	void doSave(){		
		UtilStruct.BoolActionInfo checkInfo=checkInput();
		
		if (!checkInfo.succeeded) {
			UtilUI.ShowMessageByDialog(this, checkInfo.message);
			return;
		}
		
		UtilStruct3.SearchSetting_job ssObj=new UtilStruct3.SearchSetting_job();
		ssObj.type = m_type;
		ssObj.onlyNotExpire=chkOnlyNotExpire.isChecked()?Const3.FieldValue_bool_true:Const3.FieldValue_bool_false;
		// When only unexpired entries are wanted, the start is saved as zero (open), so a start
		// kept in m_startExpireTimeSec is dropped.
		if (Util2.getBoolFromFieldBool(ssObj.onlyNotExpire)) {
			ssObj.startExpireTime=0;
		}else {
			ssObj.startExpireTime=m_startExpireTimeSec;			
		}
		ssObj.endExpireTime=m_endExpireTimeSec;
		
		// Title and keyword are trimmed before saving, so text made only of spaces is saved as
		// empty.
		String title=etTitle.getText().toString().trim();
		ssObj.Title=title;
		String keyword=etKeyword.getText().toString().trim();
		ssObj.keyword=keyword;
		
		ssObj.TimeType=m_TimeType;
		ssObj.PricetypeStart=m_PricetypeStart;
		ssObj.PricetypeEnd=m_PricetypeEnd;
		
		// Writes the whole setting object at once; the grid ratio is not part of it, since the
		// range buttons store it separately.
		UtilLocalStoredConfig3.set_SearchSetting_job(this, ssObj);
		
		UtilStat.statEvent(this,"updateSearchSettingJob");

		Intent dataIntent = new Intent();
		// The caller gets result code 12014 with an empty intent; the new criteria are read from
		// stored config, not from the intent.
		this.setResult(12014, dataIntent);
		this.finish();
	}
	
	void showNote() {
		// The help text comes from a string resource and is passed to the text screen under the
		// extra key "text".
		String note=this.getResources().getString( R.string.help_job_search_setting);

		Intent intent1=new Intent(this,ActivityShowText.class);
		intent1.putExtra("text", note);
		startActivity(intent1);

	}
	


}

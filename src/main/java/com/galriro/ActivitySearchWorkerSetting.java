/*
 * Screen for editing the saved worker search filter (type, only-available flag, nickname and
 * keyword) and the grid ratio that sets the search cell size. onCreate binds views and listeners
 * in initViewHandler. initViewContent then loads the stored filter and picks a reference point,
 * either the last received location or a fixed default, which setText_SideLenAvg uses to show the
 * average cell side length. The side-length buttons save the new ratio to local config at once and
 * clear the local worker tables. The other fields are stored only when doSave runs, so Cancel
 * leaves them unsaved.
 */
package com.galriro;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.sollavel.liban.ActivityShowText;
import com.sollavel.liban.Util2;
import com.sollavel.liban.UtilAd;
import com.sollavel.liban.UtilLocalStoredConfig;
import com.sollavel.liban.UtilStat;
import com.sollavel.liban.UtilStruct2;
import com.sollavel.liban.UtilUI;

import selveLor.Tool;
import selveLor.UtilStruct;

/**
 * 搜索工人设置
 */
public class ActivitySearchWorkerSetting extends Activity {

    /**
     * Handle returned by UtilAd.showHideAdBanner, kept so onDestroy can pass it back to
     * destroyAdBanner.
     */
    Object adView;
    
    Button btnType;
    Button btnSideLenDecrease;
    Button btnSideLenIncrease;
    
    CheckBox chkOnlyAvailable;

    EditText etKeyword;
    EditText etNickName;
    
    TextView tvSideLenAvg;
    
    /**
     * Holds a value from Const3.Type_values_forSearch, or the stored value as loaded; doSave
     * copies it into the saved filter.
     */
    String m_type;
    
    /**
     * Reference point for the side-length display, set in initViewContent before any button can
     * reach changeSideLen.
     */
    double mLat;
    double mLon;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UtilUI.setActivityAboutFullScreen(this);
        
        setContentView(R.layout.activity_search_worker_setting);

        adView=UtilAd.showHideAdBanner(this);
        
        // Views must be bound before initViewContent fills them, so this order matters.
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
        UtilAd.destroyAdBanner(this, adView);
        
        super.onDestroy();
    }    
    
    void initViewHandler() {
        btnType = (Button) findViewById(R.id.btnType);

        btnSideLenDecrease = (Button) findViewById(R.id.btnSideLenDecrease);
        btnSideLenIncrease = (Button) findViewById(R.id.btnSideLenIncrease);
        
        chkOnlyAvailable = (CheckBox) findViewById(R.id.chkOnlyAvailable);
        
        etKeyword = (EditText) findViewById(R.id.etKeyword);
        etNickName = (EditText) findViewById(R.id.etNickName);
        tvSideLenAvg = (TextView) findViewById(R.id.tvSideLenAvg);
        
        final Activity setting = this;
        
        btnType.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                
                // Values and descriptions are parallel arrays indexed by the same position, so
                // their lengths must match for both lookups below.
                Tool.myAssert(Const3.Type_values_forSearch.length==Const3.Type_descrptions_forSearch.length, "should Types_values_forSearch.length==Types_descrptions_forSearch.length");
                
                UtilUI.showDialog_List(setting, Const3.Type_descrptions_forSearch, new DialogInterface.OnClickListener() {
                    
                    public void onClick(DialogInterface dialog, int which) {
                        String selectedVal= Const3.Type_values_forSearch[which];
                        
                        String selectedDesc= Const3.Type_descrptions_forSearch[which];
                        
                        // Only the field and the button text change here; nothing is stored until
                        // Save.
                        m_type=selectedVal;
                        
                        btnType.setText(selectedDesc);
                    }
                });                
            }
        });
        
        btnSideLenDecrease.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                changeSideLen(false);
            }
        });
        
        btnSideLenIncrease.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                changeSideLen(true);
            }
        });        
    }
    
    void initViewContent() {
        UtilStruct3.SearchSetting_worker ssObj= UtilLocalStoredConfig3.get_SearchSetting_worker(this);
        
        m_type= ssObj.type;
        
        Tool.myAssert(Const3.Type_values_forSearch.length==Const3.Type_descrptions_forSearch.length, "should Type_values_forSearch.length==Type_descrptions_forSearch.length");
        // When the stored type is not in the values array, indexOf gives a negative index and the
        // raw stored value is shown instead of a description.
        int idxForType= Tool.indexOf(Const3.Type_values_forSearch, m_type);
        String typeDescription;
        if (idxForType>=0)
        {
            typeDescription= Const3.Type_descrptions_forSearch[idxForType];
        }
        else
        {
            typeDescription= m_type;
        }
        btnType.setText(typeDescription);
        
        
        // The stored flag goes through Util2.getBoolFromFieldBool; doSave writes it back with the
        // inverse getFieldBoolFromBool.
        boolean is_onlyAvailable= Util2.getBoolFromFieldBool(ssObj.onlyAvailable);
        chkOnlyAvailable.setChecked(is_onlyAvailable);
        
        etNickName.setText(ssObj.nickName);
        etKeyword.setText(ssObj.keyword);
        
        // 默认位置，有上次定位结果时用上次的
        mLat = Const3.Lat_chinaCenter;
        mLon = Const3.Lon_chinaCenter;
        
        // Prefer the last received location; when none is stored, the default set above stays.
        UtilLocalStoredConfig.MyLocationInfo prevMyLocationInfo = UtilLocalStoredConfig.getPrevReceiveBdLocationInfo(this);
        if (prevMyLocationInfo!=null) {
            mLat = prevMyLocationInfo.latitude;
            mLon = prevMyLocationInfo.longitude;
        }
        
        // The ratio is read from its own stored key, separate from the filter object loaded above.
        int gridRatio = UtilLocalStoredConfig3.get_GridRatio_worker(this);
        
        setText_SideLenAvg(gridRatio);
    }

    /**
     * Shared click handler for Cancel, Save and Note, chosen by view id; any other id does
     * nothing.
     */
    public void onBtnClick(View v) {
        int id=v.getId();
        
        switch (id) {
        case R.id.btnCancel:
            finish();
            break;
        case R.id.btnSave:
            doSave();
            break;
        case R.id.btnNote:
            showNote();
            break;            
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * The increase button halves the ratio while it is above the stored minimum, and the decrease
	 * button doubles it while it is below the maximum. For example, with ratio 8 and minimum 2,
	 * increase stores 4; at ratio 2 it shows a limit message and changes nothing. Halving uses
	 * integer division, so an odd ratio such as 5 becomes 2. Each change is saved at once and
	 * clears the local worker tables, whatever Save or Cancel does later.
	 */
	void changeSideLen(boolean isIncrease) {
		
        int gridRatio=UtilLocalStoredConfig3.get_GridRatio_worker(this);
        
        if (isIncrease) {
            int gridRatioMin= UtilLocalStoredConfig3.get_GridRatio_Min(this);
            
            if (gridRatio> gridRatioMin) {
                gridRatio= gridRatio/2;
                
                UtilLocalStoredConfig3.set_GridRatio_worker(this, gridRatio);
                clearLocalDB();
                
                setText_SideLenAvg(gridRatio);
            }
            else {
                UtilUI.ShowMessageByDialog(this, "扩大范围已经到上限");
            }
        }
        else {
            int gridRatioMax= UtilLocalStoredConfig3.get_GridRatio_Max(this);
            
            if (gridRatio < gridRatioMax) {
                gridRatio= gridRatio* 2;
                
                UtilLocalStoredConfig3.set_GridRatio_worker(this, gridRatio);
                clearLocalDB();
                
                setText_SideLenAvg(gridRatio);
            }
            else {
                UtilUI.ShowMessageByDialog(this, "缩小范围已经到上限");
            }    
        }
	}
    
	/**
	 * Empties the worker tables through the shared DataAccessDB3 singleton, obtained with the
	 * application context rather than this activity.
	 */
	void clearLocalDB() {
    	Context ctx = getApplicationContext();
        DataAccessDB3 dbCon= DataAccessDB3.getSingleton(ctx);
        
        dbCon.clearAllTables_worker();
	}
	
	/**
	 * Builds the grid cell around mLon and mLat for the given ratio, passing false as the last
	 * argument, and shows its average side length as a plain integer.
	 */
	void setText_SideLenAvg(int gridRatio) {        
        UtilStruct2.GridBound gridBound1 = UtilStruct2.GridBound.GetGridBound(mLon, mLat, gridRatio, false);
        
        int avgSideLen = gridBound1.calculateAvgSideLen();
        
        tvSideLenAvg.setText(avgSideLen+"");
	}

    UtilStruct.BoolActionInfo checkInput() {
        UtilStruct.BoolActionInfo retInfo = new UtilStruct.BoolActionInfo();
        
        StringBuffer sbMsg = new StringBuffer();
        boolean checkOk=true;
        
        retInfo.succeeded=  checkOk;
        retInfo.message=    sbMsg.toString();
        
        return retInfo;
    }
    
    /**
     * Builds a new SearchSetting_worker from the current widgets, trimming nickname and keyword so
     * surrounding spaces are not stored. It saves the object, then returns result code 12024 with
     * an empty intent and finishes. If checkInput reports failure, its message is shown and the
     * screen stays open.
     */
    void doSave() {
        UtilStruct.BoolActionInfo checkInfo= checkInput();
        
        if (!checkInfo.succeeded) 
        {
            UtilUI.ShowMessageByDialog(this, checkInfo.message);
        }
        else
        {
            //统计代码开始
            UtilStat.statEvent(this, "updateSearchSettingWorker");
            //统计代码结束

            UtilStruct3.SearchSetting_worker ssObj= new UtilStruct3.SearchSetting_worker();
             
            ssObj.type=             this.m_type;
            ssObj.onlyAvailable=    Util2.getFieldBoolFromBool(chkOnlyAvailable.isChecked());
            
            String nickName= etNickName.getText().toString().trim();
            ssObj.nickName=nickName;
            
            String keyword = etKeyword.getText().toString().trim(); 
            ssObj.keyword=keyword;
            
            UtilLocalStoredConfig3.set_SearchSetting_worker(this, ssObj);
            
            Intent dataIntent = new Intent();
            setResult(12024, dataIntent);
            
            finish();
        }            
    }
    
    /**
     * Opens ActivityShowText with the help string passed under the text extra.
     */
    void showNote() {
        String note = getResources().getString(R.string.help_worker_search_setting);
        
        Intent intent = new Intent(this, ActivityShowText.class);
        intent.putExtra("text", note);
        startActivity(intent);
    }    
}

/*
 * Opens a date picker for a date-and-time dialog and writes the chosen day back into a Calendar
 * that the caller shares. The picker starts at the Calendar's current date, and the set callback
 * changes only year, month and day, so any hour and minute already set are kept. The TextView is
 * then refreshed through the shared format.
 */
package com.sollavel.liban;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class DateButtonClickListener implements View.OnClickListener {  
    private final Calendar cld;  
    private final TextView tvDateTime; 
    private final SimpleDateFormat sdf;
    private final Activity actv;
    
    DateButtonClickListener(Activity activity, Calendar cld, TextView tvDateTime, SimpleDateFormat sdf) {  
    	this.actv = activity;
        this.cld = cld;  
        this.tvDateTime = tvDateTime;
        this.sdf = sdf;
    }  
  
    @Override  
    public void onClick(View v) 
    {  
        // The picker opens on the shared Calendar's current day. Its month is zero-based, the same
        // as Calendar.MONTH, so no conversion is needed.
        DatePickerDialog dlg1 = new DatePickerDialog(this.actv,  
                new DatePickerDialog.OnDateSetListener() {  
  
                    @Override  
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
                    {  
                        Log.d(UtilUI.LogTag, "showDateTimeDialog onDateSet year=" + year + ", monthOfYear=" + monthOfYear + ", dayOfMonth" + dayOfMonth);
                        // This three-field set leaves hour and minute alone, so a time picked
                        // earlier survives a later date change.
                        cld.set(year, monthOfYear, dayOfMonth);    
  
                        // Refreshes the label right away so it always shows the Calendar that the
                        // OK button will return.
                        tvDateTime.setText(sdf.format(cld.getTime()));  
                    }  
                }, cld.get(Calendar.YEAR), cld.get(Calendar.MONTH),  
                cld.get(Calendar.DAY_OF_MONTH));    
  
        dlg1.show();  
    }
}

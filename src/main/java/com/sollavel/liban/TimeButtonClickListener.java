/*
 * Opens a 24-hour time picker for a date-and-time dialog and writes the chosen hour and minute
 * back into a Calendar that the caller shares. The date fields are left untouched, so the date and
 * time buttons can be used in any order, and the TextView is refreshed after each change.
 */
package com.sollavel.liban;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class TimeButtonClickListener implements View.OnClickListener {  
    private final Calendar cld;  
    private final TextView tvDateTime;  
    private final SimpleDateFormat sdf;
    private final Activity actv;
    
    TimeButtonClickListener(Activity activity, Calendar cld, TextView tvDateTime, SimpleDateFormat sdf) {  
    	this.actv = activity;
        this.cld = cld;  
        this.tvDateTime = tvDateTime;
        this.sdf = sdf;
    }  

    public void onClick(View v) 
    {  
        // The picker starts from the shared Calendar's hour and minute, and the final true selects
        // the 24-hour view.
        TimePickerDialog dlg1 = new TimePickerDialog(this.actv,  
                new TimePickerDialog.OnTimeSetListener() {  
  
                    @Override  
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) 
                    {
                        Log.d(UtilUI.LogTag, "showDateTimeDialog onTimeSet hourOfDay=" + hourOfDay + ", minute=" + minute);
                        // HOUR_OF_DAY takes 0 to 23 here, matching the 24-hour picker. Seconds are
                        // not touched.
                        cld.set(Calendar.HOUR_OF_DAY, hourOfDay);    
                        cld.set(Calendar.MINUTE, minute);
  
                        // Keeps the label in step with the Calendar that the date-time dialog's OK
                        // button reads.
                        tvDateTime.setText(sdf.format(cld.getTime()));
                    }  
                }, cld.get(Calendar.HOUR_OF_DAY),  
                cld.get(Calendar.MINUTE), 
                true);    
        dlg1.show();
    }
}

package com.nb.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker dialog that writes the confirmed date (yyyy-MM-dd) into an EditText. getDtime
 * gives the confirmed time in seconds; before a date is confirmed it is the starting time.
 */
public class DateTimePickerDialog {

    private final Activity activity;
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private final Calendar picked = Calendar.getInstance();
    private long stime = 0;
    private long dtime = System.currentTimeMillis() / 1000;

    public DateTimePickerDialog(Activity activity) {
        this.activity = activity;
    }

    /** Starting time in milliseconds. */
    public void setStime(long millis) {
        stime = millis;
        picked.setTimeInMillis(millis);
        dtime = millis / 1000;
    }

    /**
     * Opens the picker at the starting time, else at the date already in inputDate, else now.
     * With type 1 no date before the starting time can be picked.
     */
    public void dateTimePicKDialog(final EditText inputDate, int type) {
        if (stime == 0) {
            try {
                picked.setTime(format.parse(inputDate.getText().toString()));
            } catch (ParseException e) {
                picked.setTimeInMillis(System.currentTimeMillis());
            }
            dtime = picked.getTimeInMillis() / 1000;
        } else {
            picked.setTimeInMillis(stime);
        }
        DatePicker datePicker = new DatePicker(activity);
        if (type == 1) {
            datePicker.setMinDate(picked.getTimeInMillis() - 1000);
        }
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(getDateTime())
                .setView(datePicker)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        dtime = picked.getTimeInMillis() / 1000;
                        inputDate.setText(getDateTime());
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        datePicker.init(picked.get(Calendar.YEAR), picked.get(Calendar.MONTH),
                picked.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int month, int day) {
                        picked.set(year, month, day);
                        dialog.setTitle(format.format(picked.getTime()));
                    }
                });
        dialog.show();
    }

    /** The confirmed date as yyyy-MM-dd. */
    public String getDateTime() {
        return format.format(dtime * 1000);
    }

    public long getDtime() {
        return dtime;
    }
}

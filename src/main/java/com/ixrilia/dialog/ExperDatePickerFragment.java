/*
 * Date picker dialog fragment. The caller sets the starting date text and the TextView to fill,
 * then shows the fragment. onCreateDialog parses the text as yyyy-MM-dd to seed the picker, and
 * onDateSet writes the chosen date back to that view in the same pattern.
 */
package com.ixrilia.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker that starts at the given yyyy-MM-dd date (today if it does not parse) and writes the
 * picked date, in the same format, into the target TextView.
 */
public class ExperDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Parsing and formatting share one pattern, so a date written by onDateSet parses back
     * unchanged when the picker is opened again.
     */
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    private String date;
    private TextView textView;

    public void setDate(String date) {
        this.date = date;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        try {
            // A null text, or one that does not parse (an empty string throws ParseException),
            // leaves the calendar on today.
            if (date != null) {
                c.setTime(FORMAT.parse(date));
            }
        } catch (ParseException e) {
            // keeps today
        }
        // Calendar months are zero-based, as the dialog expects, so no offset is applied.
        return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // With no target view set, the picked date is dropped.
        if (textView != null) {
            Calendar c = Calendar.getInstance();
            // clear drops the current time of day, so the formatted text depends only on the
            // picked year, month and day.
            c.clear();
            c.set(year, month, dayOfMonth);
            textView.setText(FORMAT.format(c.getTime()));
        }
    }
}

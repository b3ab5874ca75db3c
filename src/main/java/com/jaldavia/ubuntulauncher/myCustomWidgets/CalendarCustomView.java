/*
 * Builds a month calendar widget that inflates its own layout and fills a grid with 42 consecutive
 * dates around the month held in calendar. The previous and next arrows shift that month. Each
 * shift re-runs updateCalendar, which rebuilds the date list, the month title, today's full date
 * and a fresh CalendarAdapter, passing calendar itself for the adapter's month check. The views
 * must be bound before the first update, since updateCalendar writes into them.
 */
package com.jaldavia.ubuntulauncher.myCustomWidgets;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextClock;
import android.widget.TextView;

import com.jaldavia.ubuntulauncher.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CalendarCustomView extends LinearLayout {


    private static final String TAG = "CalendarCustomView";

    private ImageView previousMonthButton,nextMonthButton;
    private TextView currentMonthText,fullDateText;
    private RecyclerView calendarGrid;
    private TextClock timeClock;

    private CalendarAdapter adapter;
    private SimpleDateFormat monthFormat=new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
    private SimpleDateFormat dateFormat=new SimpleDateFormat("EEEE, MMMM dd, yyyy", Locale.ENGLISH);
    /**
     * The month being shown; it starts at the current date, and the arrow listeners move it by
     * whole months.
     */
    private Calendar calendar=Calendar.getInstance(Locale.ENGLISH);
    private Context context;

    public CalendarCustomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        setup();
    }

    public void setup(){
        bindViews();
        updateCalendar();
        bindPreviousButton();
        bindNextButton();
    }
    private void bindViews(){
        LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         // Inflating with this as the root attaches the layout's children straight to this
         // LinearLayout.
         View calendarView=inflater.inflate(R.layout.calendar_layout,this);
         previousMonthButton=calendarView.findViewById(R.id.previous_month);
         nextMonthButton=calendarView.findViewById(R.id.next_month);
         currentMonthText=calendarView.findViewById(R.id.display_current_date);
         calendarGrid=calendarView.findViewById(R.id.calendar_grid);
         timeClock =calendarView.findViewById(R.id.currentTime);
         fullDateText=calendarView.findViewById(R.id.fullDateMothYear);

    }
    private void bindPreviousButton(){
        previousMonthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Calendar keeps the day in range when the month changes, e.g. March 31 minus one
                 // month becomes the last day of February.
                 calendar.add(Calendar.MONTH,-1);
                 updateCalendar();
            }
        });
    }
    private void bindNextButton() {
        nextMonthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar.add(Calendar.MONTH, 1);
                updateCalendar();
            }
        });
    }

    public void updateCalendar() {
        List<Date> dates=new ArrayList<>();
        // Works on a clone so that stepping back to the grid's first Sunday leaves calendar itself
        // on the displayed month.
        Calendar monthCalendar=(Calendar) calendar.clone();
        monthCalendar.set(Calendar.DAY_OF_MONTH,1);
        // DAY_OF_WEEK counts from SUNDAY=1, so a month starting on a Wednesday (4) steps back 3
        // days to the Sunday that opens the first row.
        monthCalendar.add(Calendar.DAY_OF_MONTH,-(monthCalendar.get(Calendar.DAY_OF_WEEK)-1));
        // Six rows of seven days fit any month whatever its start day, e.g. a 31-day month
        // starting Saturday uses 6 + 31 = 37 cells, with the rest taken from the next month.
        while (dates.size() <42){
            dates.add(monthCalendar.getTime());
            monthCalendar.add(Calendar.DAY_OF_MONTH,1);
        }
        String monthText=monthFormat.format(calendar.getTime());
        currentMonthText.setText(monthText);

        // Shows the real current date, not the displayed month, so it does not change with the
        // arrows.
        fullDateText.setText(dateFormat.format(Calendar.getInstance().getTime()));
        fullDateText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
                    // The new-task flag is set because the start comes from the view's context,
                    // which need not be an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }catch (ActivityNotFoundException e){
                    e.printStackTrace();
                }
            }
        });
        timeClock.setFormat12Hour("kk:mm:ss");
        // Creating a new adapter on each update also refreshes its notion of today.
        adapter=new CalendarAdapter(context,dates,calendar);
        calendarGrid.setAdapter(adapter);
    }
}

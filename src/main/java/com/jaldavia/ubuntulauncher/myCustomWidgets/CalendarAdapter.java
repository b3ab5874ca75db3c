/*
 * Renders each date of a supplied list as one grid cell showing its day number, in list order.
 * Each cell is styled by comparing its month and year with a shared displayed-month Calendar, and
 * its full date with today's. onCreateViewHolder inflates a DayViewHolder for each cell, and
 * onBindViewHolder fills it.
 */
package com.jaldavia.ubuntulauncher.myCustomWidgets;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldavia.ubuntulauncher.R;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CalendarAdapter extends RecyclerView.Adapter{

    private static final String TAG="CalendarAdapter";
    private List<Date> dates;
    private Calendar displayedMonth;
    /**
     * Captured once when the adapter is built, so the highlighted day only moves when a new
     * adapter is created.
     */
    private Calendar today;
    private Context context;

    public CalendarAdapter(Context context, List<Date> dates,Calendar displayedMonth){
        this.dates=dates;
        this.displayedMonth=displayedMonth;
        this.context=context;
        today=Calendar.getInstance(Locale.ENGLISH);
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return inflateHolder(parent,viewType);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because inflateHolder is the only creator of holders here and viewType is
        // ignored, so every holder is a DayViewHolder.
        bindDay((DayViewHolder)holder,position);
    }

    @Override
    public int getItemCount() {
        return dates.size();
    }

    class DayViewHolder extends RecyclerView.ViewHolder {

        TextView dateText;
        public DayViewHolder(@NonNull View itemView) {
            super(itemView);
            dateText=itemView.findViewById(R.id.calendar_date_id);
        }
    }
    public DayViewHolder inflateHolder(ViewGroup parent,int viewType){
        LayoutInflater inflater=LayoutInflater.from(context);
        View cellView=inflater.inflate(R.layout.single_cell_layout,parent,false);
        return new DayViewHolder(cellView);
    }
    public void bindDay(DayViewHolder holder,int position){
        Date monthDate=dates.get(position);
        Calendar dateCal=Calendar.getInstance();
        dateCal.setTime(monthDate);
        int dayValue=dateCal.get(Calendar.DAY_OF_MONTH);
        int cellMonth=dateCal.get(Calendar.MONTH)+1;
        int cellYear=dateCal.get(Calendar.YEAR);
        int shownMonth=displayedMonth.get(Calendar.MONTH)+1;
        int shownYear=displayedMonth.get(Calendar.YEAR);
        // Cells that pad the grid from the neighbouring months fall to the else branch and are
        // drawn grey.
        if (cellMonth==shownMonth && cellYear==shownYear){
            holder.dateText.setTextColor(Color.WHITE);
            // Day, month and year must all match today, so the same day number in the displayed
            // month of another year is not highlighted.
            if (dayValue==today.get(Calendar.DAY_OF_MONTH)
                    && cellMonth==today.get(Calendar.MONTH)+1 && cellYear==today.get(Calendar.YEAR)){
                holder.dateText.setBackground(context.getResources().getDrawable(R.drawable.circle_blue));
            }
            else {
                // Holders are recycled, so a cell that earlier showed the circle must have its
                // background cleared explicitly.
                holder.dateText.setBackground(null);
            }
        }
        else{
            holder.dateText.setTextColor(context.getResources().getColor(R.color.grey_700));
            holder.dateText.setBackground(null);
        }
        holder.dateText.setText(String.valueOf(dayValue));
    }
}

/*
 * Lists opening hours, one row per hours object, with a capitalised day name and a start-end time
 * range. getView inflates the row layout only when no recycled view is passed in, and sets the day
 * font at that point. The row's TextViews are kept in a ViewHolder tag for reuse. A click listener
 * can be supplied through setCustomItemClickListener and is held in a field.
 */
package com.welnovio.yogurtys.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnovio.yogurtys.AppUtils.AppUtils;
import com.welnovio.yogurtys.R;
import com.welnovio.yogurtys.objects.CompanyHoursObject;

import java.util.ArrayList;

public class SettingsHoursAdapter extends BaseAdapter {
    ViewHolder holder = null;
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<CompanyHoursObject> arTimeList;
    SelectBrandItemClickListener itemClickListener;

    public SettingsHoursAdapter(Context context, ArrayList<CompanyHoursObject> arTimeList) {
        this.context     = context;
        this.arTimeList  = arTimeList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return arTimeList.size();
    }

    /**
     * Replaces any earlier listener; passing null clears it.
     */
    public void setCustomItemClickListener(SelectBrandItemClickListener itemClickListener) {
        try {
            if (this.itemClickListener != null) {
                this.itemClickListener = null;
            }
            this.itemClickListener = itemClickListener;
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public Object getItem(int position) {
        // The position is returned as both the item and the id, so callers index arTimeList
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_setting_adapter, null);
            holder = new ViewHolder();
            holder.dayTextView               = (TextView) convertView.findViewById(R.id.dayTextView);
            holder.startTextView              = (TextView) convertView.findViewById(R.id.startTextView);
            // The font is loaded only when a new row view is created; recycled rows keep the
            // typeface already applied to them.
            Typeface tf   = Typeface.createFromAsset(context.getAssets(), "fonts/Officina Serif ITC Book.ttf");
            holder.dayTextView.setTypeface(tf);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder )convertView.getTag();
        }

        // Uppercases only the first character and keeps the rest as given, so "monday" becomes
        // "Monday"; the day string must be non-empty for substring(0, 1) to succeed.
        holder.dayTextView.setText(arTimeList.get(position).getDay().substring(0, 1).toUpperCase() + arTimeList.get(position).getDay().substring(1));
        // Start and end values each go through AppUtils.datetoAMPM and are joined with a hyphen
        // and no spaces.
        holder.startTextView.setText(AppUtils.datetoAMPM(arTimeList.get(position).getSt())+"-"+AppUtils.datetoAMPM(arTimeList.get(position).getEt()));

        return convertView;
    }

    private class ViewHolder {
        TextView dayTextView;
        TextView startTextView;
        TextView endTextView;
    }

    /**
     * Callback shape for a row selection: the row position plus two strings.
     */
    public interface SelectBrandItemClickListener {
        void itemClickedAtIndex(int position, String time, String stringy);
    }
}

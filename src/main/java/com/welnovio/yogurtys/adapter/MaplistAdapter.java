/*
 * Fills a list row for each company object, showing its distance, display name and first address
 * line. getView inflates the row layout only when no recycled view is passed in. It caches the
 * three TextViews in a ViewHolder that is stored as the view's tag, so later calls for a recycled
 * view reuse them instead of looking them up again.
 */
package com.welnovio.yogurtys.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnovio.yogurtys.R;
import com.welnovio.yogurtys.objects.CompanyInnerObject;

import java.util.ArrayList;

public class MaplistAdapter extends BaseAdapter {
    /**
     * Shared across getView calls; each call reassigns it from the new or recycled view before
     * writing text, so it only ever holds the row currently being bound.
     */
    ViewHolder holder = null;
    private LayoutInflater inflater;
    private Context context;


    /**
     * The constructor keeps this same list reference, so the row count and contents follow the
     * caller's list.
     */
    private ArrayList<CompanyInnerObject> comapnyList;

    public MaplistAdapter(Context context, ArrayList<CompanyInnerObject> comapnyList){
        this.context = context;
        this.comapnyList = comapnyList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return comapnyList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.map_list_adapter, parent,false);
            holder = new ViewHolder();
            holder.txtDistance               = (TextView) convertView.findViewById(R.id.txtDistance);
            holder.txtMainTitle              = (TextView) convertView.findViewById(R.id.txtMainTitle);
            holder.txtSubtitle               = (TextView) convertView.findViewById(R.id.txtSubtitle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder )convertView.getTag();
        }

        Typeface.createFromAsset(context.getAssets(), "fonts/Frankfurter Medium Plain.ttf");
        Typeface.createFromAsset(context.getAssets(), "fonts/Officina Serif ITC Book.ttf");

        try{
            // Distance is formatted to two decimals in the default locale with a line break before
            // the unit, so 3.14159 shows as "3.14" above "km".
            holder.txtDistance.setText(String.format("%.2f",Double.valueOf(comapnyList.get(position).getDistance()))+"\nkm");
        }catch(Exception e){
            holder.txtDistance.setText("0.0"+"\nkm");
            e.printStackTrace();
        }

        holder.txtMainTitle.setText(comapnyList.get(position).getWebsite_display_name());
        holder.txtSubtitle.setText(comapnyList.get(position).getAddress_line_1());
        return convertView;
    }

    private class ViewHolder {
        private TextView txtDistance;
        private TextView txtMainTitle;
        private TextView txtSubtitle;
    }
}

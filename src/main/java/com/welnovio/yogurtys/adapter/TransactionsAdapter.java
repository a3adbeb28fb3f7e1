/*
 * Renders a transaction history list, one row per transaction object, with a title, a formatted
 * date and a signed point value. getView reuses recycled rows through a ViewHolder tag. It
 * reformats the stored transaction date for display, then picks the title, the sign and the colour
 * from the transaction type string. Debits are shown in red with a minus sign, and credits in
 * black with a plus sign.
 */
package com.welnovio.yogurtys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnovio.yogurtys.R;
import com.welnovio.yogurtys.objects.TransactionDataObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TransactionsAdapter extends BaseAdapter {
    /**
     * Reassigned at the start of every getView call, so it always refers to the holder of the row
     * being bound.
     */
    ViewHolder holder = null;
    private LayoutInflater inflater;
    private Context context;


    private ArrayList<TransactionDataObject> transactionList;

    public TransactionsAdapter(Context context, ArrayList<TransactionDataObject> transactionList){
        this.context = context;
        this.transactionList = transactionList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return transactionList.size();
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
                    R.layout.transaction_list_adapter, parent,false);
            holder = new ViewHolder();
            holder.txtTitleOrder               = (TextView) convertView.findViewById(R.id.txtTitleOrder);
            holder.txtSubOrderDate             = (TextView) convertView.findViewById(R.id.txtSubOrderDate);
            holder.txtOrderAmount            = (TextView) convertView.findViewById(R.id.txtOrderAmount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder )convertView.getTag();
        }

        try{
             // The stored date string must match this pattern; parsing uses the device's default
             // time zone and locale.
             SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                Date mDate = sdf.parse(transactionList.get(position).getTran_date());
                // Output uses the full month name from the default locale, then the day and the
                // year, with no space after the comma.
                String datestr = new SimpleDateFormat("MMMM dd,yyyy").format(mDate);
                holder.txtSubOrderDate.setText(datestr);
        }catch(Exception e){
                holder.txtSubOrderDate.setText("");
            e.printStackTrace();
        }
        // The type is trimmed before matching, so surrounding spaces still select a case; matching
        // is case-sensitive, so "Pay" goes to the default branch.
        switch(transactionList.get(position).getTransaction_type().toString().trim()){
            // Both pay and redeem take points away: the amount gets a minus prefix and red text.
            case "pay":
                holder.txtTitleOrder.setText("Pay");
                holder.txtOrderAmount.setText("- "+transactionList.get(position).getPoint_value());
                holder.txtOrderAmount.setTextColor(context.getResources().getColor(R.color.red_color));
                break;
            case "redeem":
                holder.txtTitleOrder.setText("Redeem Points");
                holder.txtOrderAmount.setText("- "+transactionList.get(position).getPoint_value());
                holder.txtOrderAmount.setTextColor(context.getResources().getColor(R.color.red_color));
                break;
            // Both earn and void add points with a plus prefix in black; void is titled as a
            // refund.
            case "earn":
                holder.txtTitleOrder.setText("Add Balance");
                holder.txtOrderAmount.setText("+ "+transactionList.get(position).getPoint_value());
                holder.txtOrderAmount.setTextColor(context.getResources().getColor(R.color.black_color));
                break;
            case "void":
                holder.txtTitleOrder.setText("Refund");
                holder.txtOrderAmount.setText("+ "+transactionList.get(position).getPoint_value());
                holder.txtOrderAmount.setTextColor(context.getResources().getColor(R.color.black_color));
                break;
            case "balance":
                holder.txtTitleOrder.setText("Add a Balance");
                holder.txtOrderAmount.setText("+ "+transactionList.get(position).getPoint_value());
                holder.txtOrderAmount.setTextColor(context.getResources().getColor(R.color.black_color));
                break;
            // Any unrecognised type is shown exactly like balance, as an added balance in black.
            default:
                holder.txtTitleOrder.setText("Add a Balance");
                holder.txtOrderAmount.setText("+ "+transactionList.get(position).getPoint_value());
                holder.txtOrderAmount.setTextColor(context.getResources().getColor(R.color.black_color));
                break;
        }

        return convertView;
    }

    private class ViewHolder {
        private TextView txtTitleOrder;
        private TextView txtSubOrderDate;
        private TextView txtOrderAmount;
    }
}

/*
 * RecyclerView adapter that fills passbook_view rows from Passbook_List entries, binding the
 * amount, type, status, time and date. It hides a row's date when the previous entry has the same
 * date string, so consecutive entries appear under one date header. The list is held by reference,
 * so it reflects the caller's list.
 */
package com.belveria.rudra;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class Passbook_Adpt extends RecyclerView.Adapter<Passbook_Adpt.Mypassbookadapter>{

    Context context;
    private List<Passbook_List> passbooklist;

    public Passbook_Adpt(Context context,List<Passbook_List> passbooklist){
            this.context=context;
            this.passbooklist=passbooklist;
    }

    /**
     * Scratch field reused by every bind to hold the previous entry; it is not part of the
     * displayed data.
     */
    Passbook_List pb = new Passbook_List();

    @Override
    public Mypassbookadapter onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.passbook_view, parent, false);
        Mypassbookadapter mymypassbookadapter = new Mypassbookadapter(view);

        return mymypassbookadapter;
    }

    @Override
    public int getItemCount() {

            return passbooklist.size();
    }

    @Override
    public void onBindViewHolder(Mypassbookadapter holder, int position) {
        Log.w("lauki1", "adapter "+position);
        Passbook_List passbook_lists = passbooklist.get(position);

        holder.money.setText(passbook_lists.getMoney());
        holder.money_status.setText(passbook_lists.getMoneystatus());
        holder.payment_status.setText(passbook_lists.getPayment_status());
        holder.time.setText(passbook_lists.getTime_m());

        holder.date.setText(passbook_lists.getDate_m());
        String firstdate = passbook_lists.getDate_m();
        // Hide the date header when it matches the previous entry's date
        if(position - 1 >=0 ){
            pb = passbooklist.get(position - 1);
            // The comparison is plain string equality, so the same day written in two formats
            // counts as two different dates.
            if(firstdate.equals(pb.getDate_m())) {
                holder.date.setVisibility(View.GONE);

            }
            else
            {
                holder.date.setVisibility(View.VISIBLE);
                holder.date.setText(firstdate);

            }
        }




    }


    /**
     * Holds the five text views, found once per inflated row, so binding does not search the
     * layout again.
     */
    public class Mypassbookadapter extends RecyclerView.ViewHolder{

            TextView money_status,money,payment_status,date,time;
        public Mypassbookadapter(View itemView) {

            super(itemView);
            money=(TextView)itemView.findViewById(R.id.money);
            money_status=(TextView)itemView.findViewById(R.id.money_status);
            payment_status=(TextView)itemView.findViewById(R.id.payment_status);
            date=(TextView)itemView.findViewById(R.id.date);
            time=(TextView)itemView.findViewById(R.id.time);
        }
    }
}

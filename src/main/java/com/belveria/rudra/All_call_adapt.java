/*
 * Binds History rows into history_row views for the call list. A row shows its name, remote id, a
 * minus charge and a plus earning, and hours, minutes and seconds. It also shows a direction icon
 * chosen by uac and duration, the call time, and a picture loaded with Glide. Tapping a row reads
 * the remote id back from the bound text. If that id is not blocked, the tap opens CallLanding,
 * with extras taken from the stored Person when one exists and from the row's own text otherwise.
 */
package com.belveria.rudra;

import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class All_call_adapt extends RecyclerView.Adapter<All_call_adapt.MyCallView> {
    /**
     * Used both as Glide's context and to start CallLanding on a tap.
     */
    private Context context;

    private List<History> historylist;
    /**
     * Remote ids, as strings, whose rows do nothing when tapped.
     */
    private List<String>block_list;

    /**
     * Looks up each child view once per inflated row, so binding only sets text and visibility.
     */
    public class MyCallView extends RecyclerView.ViewHolder{
        private TextView hid;
        private TextView hname;
        private TextView hcallcharges;
        private TextView hearned;
        private TextView huac;
        private TextView hhours;
        private TextView hminutes;
        private TextView hseconds;
        private TextView htime;
        private TextView htransaction;
        private TextView hremote;
        private ImageView hci,hco,hmi,hmo;
        private ImageView htimer;
        private CircleImageView hpic;
        private ImageView historymobile;
        ConstraintLayout callbtn;

        public MyCallView(View itemView){
           super(itemView);
            hid=(TextView)itemView.findViewById(R.id.historyid);
            hname=(TextView)itemView.findViewById(R.id.historyname);
            hcallcharges=(TextView)itemView.findViewById(R.id.historycallcharges);
            hearned=(TextView)itemView.findViewById(R.id.historyearned);
            huac=(TextView)itemView.findViewById(R.id.historyuac);
            hhours=(TextView)itemView.findViewById(R.id.historyhours);
            hminutes=(TextView)itemView.findViewById(R.id.historyminutes);
            hseconds=(TextView)itemView.findViewById(R.id.historyseconds);
            hpic=(CircleImageView)itemView.findViewById(R.id.historypic);
            htime=(TextView)itemView.findViewById(R.id.historytime);
            htimer=(ImageView) itemView.findViewById(R.id.historytimer);
            htransaction=(TextView) itemView.findViewById(R.id.historytransaction);
            hci=(ImageView) itemView.findViewById(R.id.historycallincoming);
            hco=(ImageView) itemView.findViewById(R.id.historycalloutgoing);
            hmi=(ImageView) itemView.findViewById(R.id.historymissedincoming);
            hmo=(ImageView) itemView.findViewById(R.id.historymissedoutgoing);
            historymobile=(ImageView) itemView.findViewById(R.id.historymobile);
            hremote=(TextView)itemView.findViewById(R.id.historyremote);
            callbtn=(ConstraintLayout) itemView.findViewById(R.id.histonerow);

        }
        /**
         * Installs a fresh click listener on each bind, replacing the one set by any earlier bind
         * of this recycled view. The listener reads hremote when the tap happens, so it always
         * uses the row bound at that moment.
         */
        public void update(Integer hposition){

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DatabaseHandler db = DatabaseHandler.getInstance(context);
                    String num = ""+hremote.getText().toString();
                    // The parse runs before the block check, so remote text that is not an
                    // integer, such as "12a", throws NumberFormatException even for a blocked id.
                    int numb = Integer.parseInt(num);
                    if (block_list.contains(num)) {
                        return;
                    }
                    // Returns null when no person is stored for this id, which sends the tap to
                    // the fallback branch below.
                    Person p = db.getPerson(numb);
                    String personName;
                    String personPic;
                    String personStar;
                    String personCallRate;
                    if(p!=null) {
                        // Each of these if statements both assigns and tests. All four variables
                        // are therefore set whether or not the value is null, and only the log
                        // line differs.
                        if((personName = p.get_name())!= null) {
                            Log.d("fanta","buddy name is "+personName);
                        }
                        if(num != null) {
                            Log.d("fanta", "buddy_id is " + num);
                        }else {
                            Log.d("fanta", "buddy_id is null");
                        }
                        if((personPic = p.get_pic()) != null) {
                            Log.d("fanta","buddy_pic is "+personPic);
                        }else {

                            Log.d("fanta","buddy_pic is null");
                        }
                        if((personStar = p.get_rating()) != null) {
                            Log.d("fanta","buddy_star is "+personStar);
                        }else {

                            Log.d("fanta","buddy_star is null");
                        }
                        if((personCallRate = p.get_callrate()) != null) {

                            Log.d("fanta","buddy_call_rate is "+personCallRate);
                        }else{
                            Log.d("fanta","buddy_call_rate is null");
                        }
                        Intent intent = new Intent(context,CallLanding.class);
                        intent.putExtra("buddy_name",personName);
                        intent.putExtra("buddy_id",num);
                        intent.putExtra("buddy_pic",personPic);
                        intent.putExtra("buddy_star",personStar);
                        intent.putExtra("buddy_call_rate",personCallRate);
                        if(context != null) {
                            context.startActivity(intent);
                        }else {
                            Log.d("fanta","context is null in all call adapter");
                        }


                    }else {
                        // Without a stored person, the name and rate come from the row's own views
                        // and the picture and star are a single space. When a charge was shown,
                        // the rate carries the minus sign added at bind time: charges of 2.50
                        // arrive as "-2.50".
                        Intent intent = new Intent(context,CallLanding.class);
                        intent.putExtra("buddy_name",hname.getText().toString());
                        intent.putExtra("buddy_id",num);
                        intent.putExtra("buddy_pic"," ");
                        intent.putExtra("buddy_star"," ");
                        intent.putExtra("buddy_call_rate",hcallcharges.getText().toString());
                        if(context != null) {
                            context.startActivity(intent);
                        }else {
                            Log.d("mouse","when p is null");
                        }

                    }



                }
            });


        }
    }

    /**
     * Keeps the caller's history and block lists as given, without copying them.
     */
    public All_call_adapt(List<History> historylist, Context context,List<String>list){
        this.historylist=historylist;
        this.context=context;
            block_list=list;

    }

    @Override
    public int getItemCount() {
        return historylist.size();
    }

    @Override
    public MyCallView onCreateViewHolder(ViewGroup viewGroup, int i){
        View itemView= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.history_row,viewGroup,false);
        return new MyCallView(itemView);
    }



    @Override
    public void onBindViewHolder(MyCallView contactView, int pos) {
        // The click listener is attached before the texts are set. It reads hremote only when a
        // tap happens, so this order is harmless.
        History h = historylist.get(pos);
        contactView.update(pos);

        contactView.hid.setText(h.get_id()+"");
        contactView.hname.setText(h.get_name());
        contactView.hremote.setText(h.get_remote()+"");

        Log.d("fanta","history.getcharges"+h.get_charges());
        // The string checks come before parseDouble, so an empty charge never reaches the parse,
        // which would otherwise throw on it. For example, "0.00" parses to zero and is hidden,
        // while "2.5" is shown as "-2.5". Non-numeric text still throws here.
        if(h.get_charges().equals(".00") || h.get_charges().equals("") || Double.parseDouble(h.get_charges()) == 0) {

            contactView.htransaction.setVisibility(View.GONE);
            contactView.hcallcharges.setVisibility(View.GONE);
        }else {
            contactView.htransaction.setVisibility(View.VISIBLE);
            contactView.hcallcharges.setText("-"+h.get_charges());
            contactView.hcallcharges.setVisibility(View.VISIBLE);
        }

        // This branch can make htransaction visible again after the charges branch hid it. With
        // charges of 0 and earnings of 3, the transaction view shows "+3".
        if(!h.get_earned().equals("") && Double.parseDouble(h.get_earned()) > 0){
            contactView.hearned.setText("+"+h.get_earned());
            contactView.htransaction.setVisibility(View.VISIBLE);
            contactView.hearned.setVisibility(View.VISIBLE);
        }else {
            contactView.hearned.setVisibility(View.GONE);
        }



        contactView.huac.setText(h.get_uac());
        // counts the empty duration parts; all three empty means a missed call
        int flag=0;
        // Hours and minutes are shown as their raw strings, while seconds are re-parsed. Stored
        // values of "05" therefore display as "05h" but "5s".
        if(Integer.parseInt(h.get_hours())>0) {
            contactView.hhours.setText(h.get_hours()+"h");
            contactView.hhours.setVisibility(View.VISIBLE);
            flag=0;
        }
        else {
            flag++;
            contactView.hhours.setVisibility(View.GONE);
        }
        if(Integer.parseInt(h.get_minutes())>0) {
            contactView.hminutes.setText(h.get_minutes()+"m");
            contactView.hminutes.setVisibility(View.VISIBLE);
        }
        else
            {
            flag++;
            contactView.hminutes.setVisibility(View.GONE);
        }
        if(Integer.parseInt(h.get_seconds())>0) {
            contactView.hseconds.setText(Integer.parseInt(h.get_seconds())+"s");
            contactView.hseconds.setVisibility(View.VISIBLE);
        }
        else
            {
            flag++;
            contactView.hseconds.setVisibility(View.GONE);
        }
        // A call with zero hours, minutes and seconds counts as missed. This overrides the charge,
        // earned and transaction visibility set above, and a uac of "1" selects the
        // missed-outgoing icon while anything else selects missed-incoming.
        if(flag==3)
        {

            contactView.htimer.setVisibility(View.GONE);
            contactView.htransaction.setVisibility(View.GONE);
            contactView.hearned.setVisibility(View.GONE);
            contactView.hcallcharges.setVisibility(View.GONE);
            if(h.get_uac().equals("1")) {
                contactView.hmo.setVisibility(View.VISIBLE);
                contactView.hmi.setVisibility(View.GONE);
            }
            else
            {
                contactView.hmo.setVisibility(View.GONE);
                contactView.hmi.setVisibility(View.VISIBLE);
            }
            contactView.hci.setVisibility(View.GONE);
            contactView.hco.setVisibility(View.GONE);
        }

        else
            {
                contactView.htimer.setVisibility(View.VISIBLE);
                // Any uac other than exactly "1", including an empty string, is treated as
                // incoming, here and in the missed branch alike.
                if (h.get_uac().equals("1")) {


                    contactView.hmo.setVisibility(View.GONE);

                    contactView.hmi.setVisibility(View.GONE);
                    contactView.hci.setVisibility(View.GONE);
                    contactView.hco.setVisibility(View.VISIBLE);
                }
                else
                    {


                    contactView.hmo.setVisibility(View.GONE);

                    contactView.hmi.setVisibility(View.GONE);
                    contactView.hci.setVisibility(View.VISIBLE);
                    contactView.hco.setVisibility(View.GONE);
                }

        }
        Log.d("baby","history.get time in on viewbind "+h.get_time());
        contactView.htime.setText(h.get_time());
        try {
            // A null picture string throws when trim is called, and a failed load throws too. Both
            // are caught and logged, so the row still binds without a new picture.
            Glide.with(context).load(h.get_pic().trim()).into(contactView.hpic);
        }
        catch (Exception e){
            Log.w("exception ",e.toString());
        }

    }
}

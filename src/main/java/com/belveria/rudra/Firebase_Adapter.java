/*
 * Binds a list of chat messages to RecyclerView rows. Each row is laid out as sent (right-aligned,
 * with a tick and optional upload progress) or received (left-aligned) by comparing its username
 * with the USER_ID in default preferences. onCreateViewHolder inflates a row and keeps its view in
 * cardList, and onBindViewHolder fills in text, time, date header and image and installs click and
 * long-click handlers. Tapping an image opens it enlarged in a dialog. Long-pressing a row
 * highlights it through colorchng, looks up the message key in DatabaseHandler by position and
 * buddy_id, and passes the message and key to MyChat.deletechat.
 */
package com.belveria.rudra;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class Firebase_Adapter extends RecyclerView.Adapter<Firebase_Adapter.MyFirebaseAdpater> {

    private List<Firebaseupload> uploads;
    /**
     * Holds the message before the one being bound and is used only to compare dates.
     */
    Firebaseupload pre_up = new Firebaseupload();
    private Context context;
    private boolean zoomOut = false;
    /**
     * Progress flag for the row being bound: "1" shows the upload spinner on the user's own
     * images, and any other value hides it.
     */
    String progress_switch;
    String buddy_id;
    DatabaseHandler databaseHandler;

    /**
     * Holds every row view ever inflated, in creation order; colorchng walks it to repaint all
     * rows.
     */
    List<View> cardList = new ArrayList<>();
    // highlights the card of the given holder and clears the others
    public void colorchng(MyFirebaseAdpater vhfire) {
        // For example, with three cards where the holder owns the second, the second gets the
        // translucent tint and the first and third turn transparent.
        for (View card : cardList) {
            // The holder's own view is its card.
            if (vhfire.itemView == card) {
                card.setBackgroundColor(Color.parseColor("#27e64a19"));
            } else {
                card.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        }
    public Firebase_Adapter(android.content.Context context, List<Firebaseupload> uploads, String buddy_id) {
        this.uploads = uploads;
        this.context = context;
        this.buddy_id = buddy_id;
    }

    /**
     * Optional per-position flags that run parallel to uploads. The list is null when the
     * three-argument constructor is used, and then every row is treated as "0".
     */
    private List<String> progress;

    public Firebase_Adapter(android.content.Context context, List<Firebaseupload> uploads, List<String> progress, String buddy_id) {
        this.uploads = uploads;
        this.context = context;
        this.progress = progress;
        this.buddy_id = buddy_id;
    }

    @Override
    public int getItemCount() {
        return uploads.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the list size, so all rows share one view type value, and that value changes as
        // the list grows.
        return uploads.size();
    }


    public class MyFirebaseAdpater extends RecyclerView.ViewHolder{
        ImageView myimages;
        VideoView myvideo;
        TextView text,msg_date;
        TextView time_msg;
        ProgressBar progressBar;
        RelativeLayout tick_lnt;
        ImageView tick;
        LinearLayout chat_layout;
        FrameLayout frame;

        public MyFirebaseAdpater(View itemView) {
            super(itemView);

            text = (TextView)itemView.findViewById(R.id.textView12fire);
            tick = (ImageView) itemView.findViewById(R.id.tick);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_img);
            myimages = (ImageView) itemView.findViewById(R.id.imageView9fire);
            myvideo = (VideoView)itemView.findViewById(R.id.videoViewfire);
            tick_lnt = (RelativeLayout)itemView.findViewById(R.id.tick_lnt);
            chat_layout = (LinearLayout) itemView.findViewById(R.id.main_layout);
            time_msg = (TextView) itemView.findViewById(R.id.time);
            frame= (FrameLayout) itemView.findViewById(R.id.img_frame);
            msg_date = (TextView) itemView.findViewById(R.id.date_msg);


        }
    }


    /**
     * The position indexes both uploads and progress, so when progress is supplied it must be at
     * least as long as uploads.
     */
    @Override
    public void onBindViewHolder(final MyFirebaseAdpater holder, final int position) {
        final Firebaseupload upload = uploads.get(position);

        databaseHandler = DatabaseHandler.getInstance(context);
        Log.w("updatechat","in adapt "+position+" : "+buddy_id);
        Log.w("updatechat", "in adapt database updated");

        if(progress!=null) {
            progress_switch = progress.get(position);
            Log.w("progress", "list : " + progress.toString());
        }
        else{
            progress_switch="0";
        }

        SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(context);

        String myid = sharedPreferences.getString("USER_ID","");
        Log.w("my_id",myid);
        // Holders are marked non-recyclable, so each bound row keeps its own view, and the
        // listeners and visibility set below are never reused for another message.
        holder.setIsRecyclable(false);
        final LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // show the date header only when the date differs from the previous message
        String current = upload.getDate_t();
        // Position 0 has no predecessor, so its date header keeps the visibility the layout gives
        // it. Later rows show the date only when it differs from the previous message's; for dates
        // A, A, B, only the third row shows a header.
        if(position-1>=0){
            pre_up = uploads.get(position-1);
            String prev = pre_up.getDate_t();
            if(current.equals(prev)){
                holder.msg_date.setVisibility(View.GONE);
            }
            else {
                holder.msg_date.setVisibility(View.VISIBLE);
                holder.msg_date.setText(current);
            }
        }


        holder.text.setVisibility(View.VISIBLE);
        // Either an empty or a null message hides the text bubble; the empty check comes first, so
        // equals is never called on null.
        if("".equals(upload.gettextMessage()) || upload.gettextMessage()==null){
            holder.text.setVisibility(View.GONE);
        }
        else {
            holder.text.setVisibility(View.VISIBLE);
        }

        holder.text.setText(upload.gettextMessage());

        // Messages whose username matches the stored USER_ID are the user's own and align right
        // with the shape background; all others align left with shape2.
        if(upload.getusername().equals(myid)){
            param.gravity = Gravity.RIGHT;
            holder.text.setBackgroundResource(R.drawable.shape);

            holder.text.setLayoutParams(param);
            holder.tick_lnt.setVisibility(View.VISIBLE);
            holder.time_msg.setVisibility(View.VISIBLE);
            holder.time_msg.setText(upload.getTime_t());
            holder.tick.setVisibility(View.VISIBLE);

            // A seen value of "0" shows the single-tick drawable, and any other value shows the
            // received tick.
            if(upload.getSeen().equals("0")){
                holder.tick.setBackgroundResource(R.drawable.ic_tick_send);
                Log.w("seen","single tick");
            }else {
                holder.tick.setBackgroundResource(R.drawable.ic_tick_received);
                Log.w("seen1","double tick");
            }
            Log.w("progress",progress_switch);

            // Rows without an image url leave the image view and spinner as the layout sets them.
            if(upload.getimageurl()!=null){
                if(progress_switch.equals("1"))
                    holder.progressBar.setVisibility(View.VISIBLE);
                else holder.progressBar.setVisibility(View.GONE);

                holder.myimages.setVisibility(View.VISIBLE);

                Glide.with(context).load(upload.getimageurl()).asBitmap().into(holder.myimages);
                holder.frame.setLayoutParams(param);
            }
        }
        else {
            param.gravity = Gravity.LEFT;
            holder.text.setBackgroundResource(R.drawable.shape2);
            holder.text.setLayoutParams(param);
            holder.tick_lnt.setVisibility(View.VISIBLE);
            holder.time_msg.setVisibility(View.VISIBLE);
            holder.time_msg.setText(upload.getTime_t());
            // Received images never show the spinner, whatever the progress flag says.
            if(upload.getimageurl()!=null){
                holder.progressBar.setVisibility(View.GONE);
                holder.myimages.setVisibility(View.VISIBLE);
                Glide.with(context).load(upload.getimageurl()).asBitmap().into(holder.myimages);
                holder.frame.setLayoutParams(param);
            }
        }


        holder.myimages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder mdialog = new AlertDialog.Builder(v.getContext());
                LayoutInflater inflater = LayoutInflater.from(context);
                View dialogLayout = inflater.inflate(R.layout.image_zoom, null);
                ImageView imageView = (ImageView) dialogLayout.findViewById(R.id.pro_zoom);
                mdialog.setView(dialogLayout);
                mdialog.create().show();
                try {
                    // If the image has not finished loading, the drawable is null or not a
                    // BitmapDrawable. The exception is then caught and the wait toast is shown
                    // instead of the enlarged image.
                    Bitmap mybitmap = ((BitmapDrawable)holder.myimages.getDrawable()).getBitmap();
                    imageView.setImageBitmap(mybitmap);
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                } catch (Exception e) {
                    Log.w("error",e);
                    Toast.makeText(context, "Wait while image is loading...", Toast.LENGTH_SHORT).show();
                }

            }
        });


        holder.chat_layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                colorchng(holder);
                notifyDataSetChanged();

                String welcome ="id "+upload.getusername()+"and"+" name "+upload.gettextMessage();
                Log.w("delete",welcome);

                // The bind-time position captured by this listener, together with buddy_id, is
                // what selects the message key from DatabaseHandler.
                String key = databaseHandler.getpositionkey(position,buddy_id);

                MyChat.deletechat(upload,key);

                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });


    }

    @Override
    public MyFirebaseAdpater onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.firebase_post, parent, false);
        // Each new row view is appended here so colorchng can reach it later.
        cardList.add(v);

        return new MyFirebaseAdpater(v);
    }

}

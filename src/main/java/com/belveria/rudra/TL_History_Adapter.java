/*
 * Binds each timeline upload to a row showing its image, loaded by Glide from the stored URL, and
 * its like count, date and time. The row's delete button first deletes the image from Firebase
 * Storage. On success it drops the entry from both lists and from the "<my_id>-timeline" database
 * node, then redraws. The progress bar passed in by the activity is shown during a delete and
 * hidden when it finishes or fails.
 */
package com.belveria.rudra;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.List;

/**
 * timelist and time_key_list are the activity's own lists, not copies, and are index-aligned. A
 * delete removes the entry at the same index from both.
 */
public class TL_History_Adapter extends RecyclerView.Adapter<TL_History_Adapter.MyHistoryAdapter>{
    Context context;
    List<All_Timeline_Upload> timelist;
    List<String> time_key_list;
    String my_id;
    ProgressBar progressBar;
    /**
     * These Firebase references are assigned inside each delete click, so they stay null until the
     * first delete.
     */
    FirebaseDatabase database;
    DatabaseReference myfirebase;
    StorageReference StorageRef;
    DatabaseReference m1;





    public TL_History_Adapter(Context applicationContext, List<All_Timeline_Upload> all_timeline_list, List<String> timeline_key_list, String my_id, ProgressBar progressBar) {
        this.context=applicationContext;
        this.timelist=all_timeline_list;
        this.time_key_list=timeline_key_list;
        this.my_id=my_id;
        this.progressBar=progressBar;
    }

    @Override
    public MyHistoryAdapter onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tl_history_adapter, parent,false);
        Log.w("checktime","adapt1");
        return new MyHistoryAdapter(view);
    }

    @Override
    public void onBindViewHolder(final MyHistoryAdapter holder, final int position) {
        final All_Timeline_Upload all_timeline_upload=timelist.get(position);
       Log.w("checktime","adapt2");
        String uri =all_timeline_upload.getUri();
        String like_cnt =all_timeline_upload.getLike_count();
        String date =all_timeline_upload.getDate_up();
        String time =all_timeline_upload.getTime_up();
        // asBitmap decodes the image as a still bitmap; loading into the holder's ImageView
        // replaces any earlier request on that view when a row is recycled.
        Glide.with(context).load(uri).asBitmap().into(holder.timeimage);
        holder.txt_time.setText(time);
        holder.txt_like.setText(like_cnt);
        holder.txt_date.setText(date);

        // Each bind sets a new listener, so a recycled row deletes the entry it currently shows.
        holder.delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                Log.w("checkadpttime","position "+position+" and size "+timelist.size());
                database = FirebaseDatabase.getInstance();
                StorageRef = FirebaseStorage.getInstance().getReference();
                myfirebase = database.getReference();
                m1 = myfirebase.child(my_id+"-timeline");
                // The storage name is taken from the download URL, from my_id after the encoded
                // folder slash ("%2F") up to '?'. This matches the "Timeline/<my_id>-<millis>.jpg"
                // name that TL_History uploads.
                String imagename = TextUtils.substring(all_timeline_upload.getUri(),all_timeline_upload.getUri().indexOf("%2F"+my_id)+3,all_timeline_upload.getUri().indexOf("?"));
                // Example: for a URL ending in "/o/Timeline%2Fu7-1234.jpg?alt=media" and my_id
                // "u7", the start lands on 'u' and the end on '?', giving "u7-1234.jpg".
                Log.w("checkadpttime", "image name " + imagename);
                Log.w("checkadpttime", "start " + all_timeline_upload.getUri().indexOf("%2F"));
                Log.w("checkadpttime", "end " + all_timeline_upload.getUri().indexOf("?"));
                final StorageReference imageRef = StorageRef.child("Timeline/"+imagename);
                // The try only covers starting the delete; a failed storage delete reaches
                // onFailure, which leaves the entry in the list and the database.
                try {
                    imageRef.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Log.w("checkadpttime", "image deleted from storage");
                            // The list and database entries are removed only after the storage
                            // delete succeeds, at the entry's index now (an earlier delete may have
                            // shifted it). The key is read at that index before time_key_list
                            // shrinks, so removeValue must come before the key list removal.
                            int index = timelist.indexOf(all_timeline_upload);
                            timelist.remove(index);
                            m1.child(time_key_list.get(index)).removeValue();
                            time_key_list.remove(index);
                            // Every row is redrawn and rebound, so the rows after the removed one
                            // show their new positions.
                            notifyDataSetChanged();
                            progressBar.setVisibility(View.GONE);

                    // File deleted successfully
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Log.w("checkadpttime", "image deleted fail " + e);
                    progressBar.setVisibility(View.GONE);

                    // Uh-oh, an error occurred!
                }
            });
        }
        catch(Exception e)
        {
            progressBar.setVisibility(View.GONE);
        }
                // These logs run right after the delete starts, before either callback, so the
                // logged size is still the size before removal.
                Log.w("checkadpttime", "start deleting rtd ");
                Log.w("checkadpttime", "task complete "+timelist.size());
            }
        });
    }

    @Override
    public int getItemCount() {
        Log.w("checktime","adapt 3 :"+timelist.size());
        return timelist.size();
    }

    /**
     * Holds the row's views, looked up once from the tl_history_adapter layout, so binding needs
     * no findViewById calls.
     */
    public class MyHistoryAdapter extends RecyclerView.ViewHolder
    {
        ImageView timeimage;
        TextView txt_like;
        TextView txt_date;
        TextView txt_time;
        ImageView delete_btn;
        public MyHistoryAdapter(View itemView) {
            super(itemView);
            timeimage=(ImageView)itemView.findViewById(R.id.timeline);
            txt_like=(TextView)itemView.findViewById(R.id.img_like);
            txt_date=(TextView)itemView.findViewById(R.id.tl_date);
            txt_time=(TextView)itemView.findViewById(R.id.tltime);
            delete_btn=(ImageView)itemView.findViewById(R.id.delete);


        }

    }
}

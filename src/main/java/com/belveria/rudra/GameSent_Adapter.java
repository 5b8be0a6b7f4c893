/*
 * Binds a list of Sentreq records to rows of the gameview2 layout in a RecyclerView.
 * onCreateViewHolder inflates a row, and the MyGamingAdapter holder looks up its views once.
 * onBindViewHolder then fills in the name, date and time, loads a picture, and chooses between a
 * status label and a play button from the record's status. The picture is loaded twice: first from
 * the record's own profile_pic value, then replaced when the Firebase Storage download URL for the
 * acceptor's image arrives. Tapping play opens GameWaiting with the game id, the name and the
 * acceptor as opponent.
 */
package com.belveria.rudra;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class GameSent_Adapter extends RecyclerView.Adapter<GameSent_Adapter.MyGamingAdapter> {

    /**
     * Stored as passed in, and getItemCount and onBindViewHolder read it directly, so it must not
     * be null.
     */
    private List<Sentreq> sentreqList;
    Context context;
    /**
     * Both storage callbacks write this just before passing it to Glide; it is one field for the
     * whole adapter, not one per row.
     */
    String profile_pic;


    /**
     * Created afresh on each play tap.
     */
    CheckNetwork cn;
    public GameSent_Adapter(Context context,List<Sentreq> sentreqList) {
        this.context = context;
        this.sentreqList = sentreqList;
        Log.d("game","inside adapter "+sentreqList);
    }

    @Override
    public int getItemCount() {
        return sentreqList.size();
    }

    @Override
    public void onBindViewHolder(final MyGamingAdapter holder,final int position) {
        Log.w("game","position "+position);
        final Sentreq sentreq = sentreqList.get(position);
        Log.w("game","list "+sentreq.getName());
        holder.username.setText(sentreq.getName());
        Log.d("game", "name in holder " + holder.username.getText().toString());

        FirebaseStorage storage = FirebaseStorage.getInstance();
        // The path is built from the acceptor id; for example, acceptor 42 gives images/42_dp.jpg.
        StorageReference stref = storage.getReference().child("images/"+sentreq.getAcceptor()+"_dp.jpg");

        // This runs asynchronously, so its callbacks fire after this method has returned and after
        // the immediate Glide load further down.
        stref.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri uri) {
                profile_pic=String.valueOf(uri);
                Log.d("game","pic in holder "+profile_pic);
                Glide.with(context).load(profile_pic).into(holder.dp);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // On failure the fallback is the userprofile drawable's resource id turned into a
                // string, which is then handed to Glide.
                profile_pic=String.valueOf(R.drawable.userprofile);
                Log.d("game","pic in holder "+profile_pic);
                Glide.with(context).load(profile_pic).into(holder.dp);
            }
        });

        Log.d("game","pice in holder "+sentreq.getProfile_pic());

        // This load runs first and shows the picture stored in the record until a storage callback
        // replaces it.
        Glide.with(context).load(sentreq.getProfile_pic()).into(holder.dp);
        holder.date.setText(sentreq.getDate());
        holder.time.setText(sentreq.getTime());
       // Status "0" shows the status label and hides play. Any other value hides the label
       // (INVISIBLE, so it keeps its space) and shows play. getStatus() must not return null here.
       if(sentreq.getStatus().equals("0")){
           holder.status.setVisibility(View.VISIBLE);
           holder.play.setVisibility(View.GONE);
                     }
             else
                       {
            holder.status.setVisibility(View.INVISIBLE);
            holder.play.setVisibility(View.VISIBLE);

        // The click listener is attached only in this branch, so only rows with a status other
        // than "0" get one.
        holder.play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cn = new CheckNetwork(context);

                // On a match with the "2G" literal only a toast appears; otherwise GameWaiting
                // starts with flag "1".
                if (cn.getNetworkClass() == "2G") {
                    Toast.makeText(context, "Slow network", Toast.LENGTH_SHORT).show();
                } else {

                    Intent intent = new Intent(context.getApplicationContext(), GameWaiting.class);
                    intent.putExtra("flag", "1");
                    intent.putExtra("game_id", sentreq.getGame_id());
                    intent.putExtra("name", sentreq.getName());
                    intent.putExtra("opponent", sentreq.getAcceptor());
                    Log.d("game", sentreq.getGame_id());
                    context.startActivity(intent);
                }
            }
        });
             }
    }

    @Override
    public MyGamingAdapter onCreateViewHolder(ViewGroup parent, int i) {
        View itemview = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gameview2, parent, false);
        Log.d("game","land");
        return new MyGamingAdapter(itemview);
    }

    /**
     * Holds the row's views so that binding does not repeat findViewById; each id must exist in
     * gameview2 or its field is null.
     */
    public class MyGamingAdapter extends RecyclerView.ViewHolder {
        CircleImageView dp;
        TextView username;
        TextView status;
        Button play;
        TextView date,time;
        public MyGamingAdapter(View view) {
            super(view);
            dp = (CircleImageView) view.findViewById(R.id.dp);
            Log.d("game","dp set");
            username = (TextView) view.findViewById(R.id.username);
            Log.d("game","username set");
            status = (TextView) view.findViewById(R.id.status);
            play = (Button) view.findViewById(R.id.play);
            date=(TextView)view.findViewById(R.id.date);
            time=(TextView)view.findViewById(R.id.time);
        }
    }
}

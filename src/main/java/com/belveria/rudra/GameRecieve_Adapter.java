/*
 * Binds received game requests to rows showing the challenger's name, picture, date and time. The
 * picture comes from Firebase Storage under the challenger's id. Accept posts an "accept" message
 * to the game response URL and opens GameWaiting right away without waiting for the reply. Reject
 * posts "reject" and removes the row. The list is the caller's own list object, so removals also
 * change it for the caller.
 */
package com.belveria.rudra;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameRecieve_Adapter extends RecyclerView.Adapter<GameRecieve_Adapter.MyGamingAdapter> {
    /**
     * Held by reference and changed in place by delete.
     */
    private List<Recreq> recreqList;
    Context context;
    /**
     * token, sharedpreferences and networkChecker are adapter-wide fields that each bind or click
     * overwrites.
     */
    String token;
    SharedPreferences sharedpreferences;
    CheckNetwork networkChecker;
    public GameRecieve_Adapter(Context context, List<Recreq> recreqList) {
        this.context = context;
        this.recreqList = recreqList;
    }

    /**
     * Row views plus profile_pic. profile_pic stays null until the picture lookup for this row
     * completes, then holds the download URL or the fallback drawable id string.
     */
    public class MyGamingAdapter extends RecyclerView.ViewHolder {
        CircleImageView dp;
        TextView date, time, username;
        Button accept, reject;
        String profile_pic;

        public MyGamingAdapter(View itemView) {
            super(itemView);
            dp = (CircleImageView) itemView.findViewById(R.id.dp);
            username = (TextView) itemView.findViewById(R.id.username);
            accept = (Button) itemView.findViewById(R.id.accept);
            reject = (Button) itemView.findViewById(R.id.reject);
            date = (TextView) itemView.findViewById(R.id.date);
            time = (TextView) itemView.findViewById(R.id.time);
        }
    }

    @Override
    public int getItemCount() {
        return recreqList.size();

    }

    /**
     * Removes the entry and reports that same position, so the RecyclerView animates the row that
     * was actually removed. The position must be within the list, or remove throws.
     */
    public void delete (int position) {
        recreqList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void onBindViewHolder(final MyGamingAdapter holder, final int position) {
        // rec is final, so both click handlers act on the entry that was bound here.
        final Recreq rec = recreqList.get(position);
        Log.w("game", "list " + rec.getName());
        holder.username.setText(rec.getName());
        Log.d("game", "name in holder " + holder.username);
        try {
            // Looks up images/<challenger>_dp.jpg. On failure, profile_pic and the image use the
            // string form of the userprofile drawable id.
            FirebaseStorage.getInstance().getReference()
                    .child("images/" + rec.getChallenger() + "_dp.jpg")
                    .getDownloadUrl()
                    .addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri downloadUrl) {
                            holder.profile_pic = String.valueOf(downloadUrl);
                            Log.d("game","pic in holder "+ holder.profile_pic);
                            Glide.with(context).load(holder.profile_pic).into(holder.dp);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception exception) {
                            holder.profile_pic = String.valueOf(R.drawable.userprofile);
                            Log.d("game","pic in holder "+ holder.profile_pic);
                            Glide.with(context).load(holder.profile_pic).into(holder.dp);
                        }
                    });
        } catch (Exception e) {
            // Catches only exceptions thrown while starting the lookup; a failed download goes to
            // the failure listener instead.
            Log.e("game","catch "+ e);

        }
        holder.date.setText(rec.getDate());
        holder.time.setText(rec.getTime());

        sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

        /* accept button */
        holder.accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                networkChecker  = new CheckNetwork(context);
                String type = networkChecker.getNetworkClass();
                // On a "2G" network class, accept only shows a toast: nothing is sent and no
                // screen opens.
                if(type=="2G")
                {
                    Toast.makeText(context,"Slow network",Toast.LENGTH_SHORT).show();
                }
                else
                {
                token = sharedpreferences.getString("TOKEN_1", "");
                Log.d("game","Inside rec game");

                Map<String, String> params = new HashMap<String, String>();

                // The user's own token goes in as player1 and the challenger id as player2,
                // together with the game id.
                params.put("player1", token);
                params.put("player2", rec.getChallenger());
                params.put("msg", "accept");
                params.put("game_id", rec.getGame_id());
                JSONObject parameter = new JSONObject(params);
                Log.d("game","rec params made");

                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ALL_URL.URL_GAME_RESPONSE, parameter, new Response.Listener<JSONObject>() {
                    // The reply is only logged; the next screen opens whether or not the server
                    // accepted.
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.d("game", response.getString("status"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.w("game", error.toString());
                        Toast.makeText(context.getApplicationContext(), "Server not response", Toast.LENGTH_SHORT).show();
                    }
                });
                VolleySingleton.getInstance(context.getApplicationContext()).addToRequestQueue(jsonObjectRequest);

                Intent intent = new Intent(context.getApplicationContext(), GameWaiting.class);
                // "0" is the flag value that Game treats as this user being the acceptor.
                intent.putExtra("flag","0");
                intent.putExtra("game_id", rec.getGame_id());
                Log.d("game","profile_pic in recieve adapter " + holder.profile_pic);
                // If the picture lookup has not finished yet, this extra is null.
                intent.putExtra("pic",holder.profile_pic);
                intent.putExtra("name",rec.getName());
                intent.putExtra("opponent",rec.getChallenger());

                Log.d("game_id",rec.getGame_id());
                context.startActivity(intent);


            }
        }});

        /* Reject button */
        holder.reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reject has no network-class check, unlike accept.
                token = sharedpreferences.getString("TOKEN_1", "");
                Log.d("game","Inside rec game");

                Map<String, String> params = new HashMap<String, String>();

                params.put("player1", token);
                params.put("player2", rec.getChallenger());
                params.put("msg", "reject");
                params.put("game_id", rec.getGame_id());
                JSONObject parameter = new JSONObject(params);
                Log.d("game","rec params made");
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ALL_URL.URL_GAME_RESPONSE, parameter, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.d("game", response.getString("status"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.w("game", error.toString());
                        Toast.makeText(context.getApplicationContext(), "Server not response", Toast.LENGTH_SHORT).show();
                    }
                });
                VolleySingleton.getInstance(context.getApplicationContext()).addToRequestQueue(jsonObjectRequest);
                // The holder's current position is used, not the bound one, because earlier
                // deletes shift rows. For example, after rejecting row 0, the old row 2 is at
                // position 1. NO_POSITION means the holder is no longer bound, so nothing is
                // removed.
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    delete(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public MyGamingAdapter onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for layout params but not attached; the RecyclerView attaches
        // it itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gameview, parent, false);
        return new MyGamingAdapter(itemView);
    }
}

/*
 * Shows the user's received and sent game requests and their points. onCreate posts the stored
 * token to the landing URL through Volley. The response fills Recreq from "receive" and Sentreq
 * from "sent", reverses both lists, attaches GameRecieve_Adapter and GameSent_Adapter to the two
 * RecyclerViews, and sets the score. Once a response has arrived, needsReload makes onResume
 * relaunch the activity, so the lists are fetched again when the user comes back. The back key and
 * toolbar navigation both go to Kollmee.
 */
package com.belveria.rudra;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameLanding extends AppCompatActivity {
    SharedPreferences sharedpreferences;
    String profile_pic;
    TextView score;
    RecyclerView game2,game1;
    /**
     * This field shares its name with the Recreq class, so the loop below names the class by its
     * full package path when creating entries.
     */
    ArrayList<Recreq> Recreq = new ArrayList<>();
    ArrayList<Sentreq> Sentreq;
    ProgressBar progressBar;
    /**
     * Stays false until the first landing response arrives. onResume then relaunches the activity
     * instead of showing stale lists.
     */
    Boolean needsReload = false;
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(),Kollmee.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate (Bundle savedInstanceState){
        setTheme(R.style.CustomTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_landing);
        game1 = (RecyclerView) findViewById(R.id.game1);
        game2 = (RecyclerView) findViewById(R.id.game2);
        // Each RecyclerView needs its own layout manager: game2 shows sent requests and game1
        // shows received ones.
        LinearLayoutManager sentLayout = new LinearLayoutManager(this);
        game2.setLayoutManager(sentLayout);
        LinearLayoutManager recLayout = new LinearLayoutManager(this);
        game1.setLayoutManager(recLayout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar2);
        score = (TextView) findViewById(R.id.scorevalue);
        Sentreq = new ArrayList<Sentreq>();
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Kollmee.class);
                startActivity(intent);
                finish();
            }
        });
        sharedpreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        Map<String, String> params = new HashMap<String, String>();
        // The only request field is the stored TOKEN_1 under "user", or an empty string if none is
        // stored.
        params.put("user", sharedpreferences.getString("TOKEN_1", ""));
        JSONObject parameter = new JSONObject(params);
        Log.d("game", "params made");

   /* request to backend */
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ALL_URL.URL_GAME_LANDING, parameter, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject obj) {
                JSONArray objsent, objrec;
                CheckNetwork networkcheck = new CheckNetwork(getApplicationContext());
                String type = networkcheck.getNetworkClass();
                // Set before the network check, so even a discarded 2G response marks the screen
                // for reload.
                needsReload = true;
                if(type=="2G")
                {
                    // On a "2G" network class the response body is ignored and the lists keep
                    // whatever they held.
                    Toast.makeText(getApplicationContext(),"Slow network",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    try {
                        // Both lists are cleared before refilling so that a repeated response does
                        // not duplicate rows.
                        Sentreq.clear();
                        Recreq.clear();

                        objsent = obj.getJSONArray("sent");
                        objrec = obj.getJSONArray("receive");
                        String points = obj.getString("points");
                        Log.d("game","objsent " + objsent + "objrec " + objrec);

                        // Each received object needs name, game_id, player, date and time. A
                        // missing key throws JSONException, which skips the rest of the parsing,
                        // including the sent list and the score.
                        for(int i=0;i<objrec.length();i++)
                        {
                            com.belveria.rudra.Recreq recevent = new com.belveria.rudra.Recreq();
                            JSONObject jObj = objrec.getJSONObject(i);
                            String name = jObj.getString("name");
                            String game_id = jObj.getString("game_id");
                            String player = jObj.getString("player");
                            String date = jObj.getString("date");
                            String time = jObj.getString("time");

                            recevent.setName(name);
                            recevent.setGame_id(game_id);
                            // In a received request, "player" is the challenger.
                            recevent.setChallenger(player);
                            recevent.setDate(date);
                            recevent.setTime(time);
                            Recreq.add(recevent);
                            Log.d("game","name " + name + "pic " + profile_pic);
                            Log.d("game","Recreq" + Recreq);
                        }
                        // Reverses the server's order: [a,b,c] is shown as [c,b,a].
                        Collections.reverse(Recreq);
                        for (int i = 0; i<Recreq.size(); i++) {
                            Log.w("gamelanding", "start " + Recreq.get(i).getName());
                        }
                        // The adapter is given this same list object, so the adapter's delete
                        // removes rows from Recreq itself.
                        GameRecieve_Adapter recAdapt = new GameRecieve_Adapter(GameLanding.this, Recreq);
                        game1.setAdapter(recAdapt);

                        /* adapter for sent requests */
                        for(int i=0;i<objsent.length();i++)
                        {
                            Sentreq senevent = new Sentreq();
                            JSONObject jObj = objsent.getJSONObject(i);
                            String name = jObj.getString("name");
                            String status = jObj.getString("status");
                            String game_id = jObj.getString("game_id");
                            String player = jObj.getString("player");
                            String date = jObj.getString("date");
                            String time = jObj.getString("time");
                            senevent.setName(name);
                            senevent.setStatus(status);
                            senevent.setGame_id(game_id);
                            senevent.setDate(date);
                            senevent.setTime(time);
                            // In a sent request, "player" is the acceptor, and only sent entries
                            // carry a status.
                            senevent.setAcceptor(player);
                            Sentreq.add(senevent);
                            Log.d("game","name " + name + "pic " + profile_pic);
                            Log.d("game","Sentreq" + Sentreq.size());
                        }
                        Collections.reverse(Sentreq);
                        for (int i =0; i < Sentreq.size(); i++){
                            Log.w("gamelanding","start " + Sentreq.get(i).getName());
                        }
                        GameSent_Adapter senAdapt = new GameSent_Adapter(GameLanding.this, Sentreq);
                        game2.setAdapter(senAdapt);
                        // The score is set last, so a parse failure above leaves the previous
                        // points on screen.
                        score.setText(points);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.w("gamelanding","catch " + e);
                    }
                }
            }
            /* for error */

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.w("game",error.toString());
                // On a request error, the lists, score and needsReload are left unchanged.
                Toast.makeText(getApplicationContext(),"Server not response",Toast.LENGTH_SHORT).show();
            }
        });
        // Queued on the shared Volley queue; the listeners above run later, after onCreate has
        // returned.
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);
    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Cleared when the activity is destroyed.
        needsReload = false;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The first onResume follows onCreate before the asynchronous response arrives, so no
        // relaunch happens then. Later resumes start a fresh GameLanding and finish this one,
        // which repeats the fetch.
        if(needsReload) {
            Intent intent = new Intent(getApplicationContext(), GameLanding.class);
            startActivity(intent);
            finish();
        }
    }

}

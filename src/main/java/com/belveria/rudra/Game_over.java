/*
 * Final screen of a game: on start it posts the game id to the game-over endpoint, shows the
 * returned points and offers two buttons. Yes opens Buddy_Profiles for the opponent, No returns to
 * GameLanding, and Back also goes to GameLanding. The request goes through VolleySingleton's
 * queue, so the buttons work whether or not a reply has come back.
 */
package com.belveria.rudra;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Game_over extends AppCompatActivity {

    TextView score;
    Button yes,no;
    SharedPreferences sharedpreferences;
    /**
     * stars is filled only by the response listener; game_id and opponent come from the starting
     * intent's extras.
     */
    String stars,game_id,opponent;
    @Override
    public void onBackPressed() {
        // Back is routed to GameLanding instead of the previous screen, and finish() removes this
        // screen from the stack.
        startActivity(new Intent(getApplicationContext(),GameLanding.class));
        finish();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        this.setTheme(R.style.CustomTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_over);

        score = (TextView)findViewById(R.id.score);
        yes=(Button)findViewById(R.id.yes);
        no=(Button)findViewById(R.id.no);
        sharedpreferences= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        game_id=getIntent().getStringExtra("game_id");
        opponent=getIntent().getStringExtra("opponent");

        Map<String, String> params = new HashMap<String, String>();
        // The body is a JSON object whose only key is game_id.
        params.put("game_id", game_id);

        JSONObject jsonObj = new JSONObject(params);

        Log.d("game_over", "params made");

        JsonObjectRequest jsObjRequestscoreboard = new JsonObjectRequest(
                Request.Method.POST,
                ALL_URL.URL_GAME_OVER,
                jsonObj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // If points is missing, the exception is logged and stars keeps its
                        // earlier value, which is null on the first reply, and that value is then
                        // set on the score view.
                        try {
                            stars = response.getString("points");
                            Log.d("game_over","stars "+stars);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        score.setText(stars);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley calls both listeners on the main thread, so they can touch views
                // directly; on error the score view stays as laid out.
                Log.w("game_over", error.toString());
                Toast.makeText(getApplicationContext(), "Server not response", Toast.LENGTH_SHORT).show();
            }
        });
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsObjRequestscoreboard);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in=new Intent(getApplicationContext(),Buddy_Profiles.class);
                // The opponent id becomes the U_ID extra that Buddy_Profiles is opened with.
                in.putExtra("U_ID",opponent);
                Log.d("game_over","intent fired");
                startActivity(in);
                finish();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in=new Intent(getApplicationContext(),GameLanding.class);
                Log.d("game_over","intent fired back");
                startActivity(in);
                finish();
            }
        });
    }

}

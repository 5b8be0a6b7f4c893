/*
 * Waiting screen that asks for a game over UDPGameReq and either moves straight into Game or hands
 * the wait to a MyGame background thread. onCreate copies the game id, flag, pic, name and
 * opponent from the starting intent and reads the user id from default shared preferences. It then
 * makes one call whose comma-separated reply decides the branch. The values gathered here are
 * forwarded to whichever of Game or MyGame takes over.
 */
package com.belveria.rudra;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

public class GameWaiting extends AppCompatActivity {
    /**
     * The defaults double as "not yet set" markers that onCreate checks before reading the intent;
     * a new activity always has them, so each one is read.
     */
    String flag = "", game_id = "0", pic = "",name = "",opponent="";
    @Override
    public void onBackPressed() {
        // Sets MyGame's static counter to 31 before closing; MyGame is the runnable this screen
        // starts when the game is not ready.
        MyGame.counter = 31;
        finish();
    }

    @SuppressLint({"NewApi", "CommitPrefEdits"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        this.setTheme(R.style.CustomTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_waiting);

        Log.d("game", "start");

        if (this.game_id.equals("0")) {
            this.game_id = getIntent().getStringExtra("game_id");
        }
        if (this.flag.equals("")) {
            this.flag = getIntent().getStringExtra("flag");
        }

        if (this.pic.equals("")) {
            this.pic = getIntent().getStringExtra("pic");
        }
        if (this.name.equals("")) {
            this.name = getIntent().getStringExtra("name");
        }
        this.opponent = getIntent().getStringExtra("opponent");
        // Starts as five nulls, so if the call throws, items[0] is null, the "2" check below is
        // false, and the MyGame thread starts.
        String[] items = new String[5];
        // An empty string is the fallback when no USER_ID is stored.
        String u_id = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext()).getString("USER_ID", "");
        try {
            Log.d("game","In waiting "+u_id);
            Log.d("game","game_id on wait "+game_id);
            // call() returns the reply before onCreate continues, so the screen's setup waits on
            // this request.
            String msgcall = UDPGameReq.getMyinstance(GameWaiting.this.game_id, u_id, GameWaiting.this.flag).call();
            items = msgcall.split(",");
            Log.d("game","result "+msgcall);
        } catch (Exception e) {
            Log.e("game", "It didnt work " + e);
            e.printStackTrace();
        }
            // "2" means the game is ready: question id, two options and game id follow
            if ("2".equals(items[0])) {
                Log.d("game", "items " + items[0] + items[1] + items[2] + items[3] + items[4]);
                String  q_id =  items[1];
                String  opt1 =  items[2];
                String  opt2 =  items[3];
                // For example, a reply of 2,17,A,B,88 gives question 17, options A and B and game
                // 88, and the game id passed on to Game is this 88 from the reply rather than the
                // one received in the intent.
                String  g_id =  items[4];
                Intent game_intent = new Intent(getApplicationContext(), Game.class);
                game_intent.putExtra("q_id", q_id);
                game_intent.putExtra("opt1", opt1);
                game_intent.putExtra("opt2", opt2);
                game_intent.putExtra("game_id", g_id);
                game_intent.putExtra("flag", GameWaiting.this.flag);
                game_intent.putExtra("pic", GameWaiting.this.pic);
                game_intent.putExtra("name", GameWaiting.this.name);
                game_intent.putExtra("opponent",GameWaiting.this.opponent);
                GameWaiting.this.startActivity(game_intent);
                finish();

            } else {
                Log.d("game","in else going to start thread");
                Thread thread = new Thread(new MyGame(GameWaiting.this.game_id, u_id, GameWaiting.this.flag, GameWaiting.this.getApplicationContext(),1, GameWaiting.this.pic,GameWaiting.this.name,GameWaiting.this.opponent));
                thread.start();
            }
        }
}

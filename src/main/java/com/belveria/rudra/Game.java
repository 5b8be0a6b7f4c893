/*
 * Runs one question-and-answer game against an opponent, one two-option question at a time.
 * onCreate reads the user's details from the default preferences and the game details from the
 * launching intent, loads both profile pictures from Firebase Storage, and calls Setopt for
 * question "1". The submit button sends the chosen option through UDPGame; when the first reply
 * field is "2", the reply goes to response. response can also be reached through
 * onSharedPreferenceChanged, when the "poshita" preferences report gcount "2" with a new question
 * number. response shows a status toast, adds half a star for "match", opens Game_over once the
 * question number is "11", and otherwise calls Setopt with the next options, so q_no and stars
 * carry over between questions.
 */
package com.belveria.rudra;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import de.hdodenhof.circleimageview.CircleImageView;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class Game extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener{
    RadioGroup options;
    RadioButton option1, option2;
    TextView buddyname;
    /**
     * Static, so every instance shares it. onCreate sets it from the intent, and both the submit
     * handler and the Game_over intents read it.
     */
    static String opponent;
    /**
     * q_no starts at "1" and holds the last question number handled. onSharedPreferenceChanged
     * compares it with gq_no so that a question is not handled twice. ans holds the text of the
     * option that was sent.
     */
    String myname,q_id,pic,pro_pic,name, q_no = "1",ans = "", flag, game_id, acceptor, challenger, user_id;
    public String opt1, opt2;
    /**
     * Starts at "0"; onCreate finishes the activity at once only when this is "1".
     */
    String finish = "0";
    Button submit;
    TextView username,question;
    MaterialRatingBar buddyrating,userrating;
    /**
     * Static application context used for toasts and for starting Game_over from response.
     */
    static Context appContext;
    SharedPreferences sharedpreferences,sharedPreferencesgame;
    ViewGroup con;
    StorageReference StoragedpRef;
    LayoutInflater layoutInflater;
    TextView stat;
    public CircleImageView buddy_pro,user_pro;
    /**
     * Holds the fields of the last submit reply; response reads indices 0 to 5, so six fields are
     * expected.
     */
    String [] items = new String[6];
    /**
     * Running rating, raised by 0.5 for each "match" status and shown on both rating bars in
     * Setopt. For example, three matches give 1.5. It returns to 0 whenever the game moves to
     * Game_over.
     */
    Float stars = 0.0f;
    /**
     * Called once per question. It re-reads USER_ID, shows the two option texts, shows the current
     * stars on both bars, and replaces the submit listener so the listener captures this
     * question's opt1 and opt2.
     */
    public  void Setopt(String q_id, final String opt1, final String opt2,final String q_no) {

        Log.d("game_game","in Setopt");
        Log.d("game_game", "in setopt q_no" + q_no);
        user_id = sharedpreferences.getString("USER_ID", "");
        option1.setText(opt1);
        option2.setText(opt2);
        buddyrating.setRating(stars);
        userrating.setRating(stars);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A flag of "0" makes this user the acceptor and the opponent the challenger;
                    // any other value swaps the two roles. A null flag throws here, and the catch
                    // below logs it.
                    if (flag.equals("0")) {
                        acceptor = user_id;
                        challenger = opponent;
                    } else {
                        challenger = user_id;
                        acceptor = opponent;
                    }

                    if (option1.isChecked()) {
                        ans = opt1;
                    } else if (option2.isChecked()) {
                        ans = opt2;
                    } else {
                        Toast.makeText(appContext,"No option chosen", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Log.d("game_game", "Good choice");
                    // The reply from call() is one comma-separated string that is split into items
                    // below.
                    UDPGame udpGame = UDPGame.getMyinstance(game_id, flag, q_id, ans, challenger, acceptor);
                    String result = udpGame.call();
                    Log.d("game_game", "result " + result);

                    items = result.split(",");// processing result
                    Log.d("game_game", "items[0]" + items[0]);


                    // Only a reply whose first field is "2" moves the game on, with fields in this
                    // order: status, message, option 1, option 2, question id, question number.
                    // For example, "2,match,Tea,Coffee,q7,3" becomes
                    // response("2","match","Tea","Coffee","q7","3"). A reply with fewer than six
                    // fields throws, and the catch below logs it.
                    if (items[0].equals("2") && items[0].length() < 1000) {
                        Log.d("game_game", "q_no " + q_no);
                        response(items[0], items[1], items[2], items[3], items[4], items[5]);

                   }
                } catch (Exception e) {
                    // Any exception from the call or from parsing is only logged, and the current
                    // question stays active.
                    Log.d("game_game", "error " + e.toString());
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Leaving with back ends the game: Game_over receives the game id and opponent, and stars
        // is reset before this activity finishes.
        Intent intent = new Intent(getApplicationContext(), Game_over.class);
        intent.putExtra("game_id", game_id);
        intent.putExtra("opponent", opponent);
        startActivity(intent);
        stars = 0.0f;
        finish();
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies to the layout inflated next.
        setTheme(R.style.CustomTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        buddyname = (TextView) findViewById(R.id.TV_buddy_name);
        username = (TextView) findViewById(R.id.TV_user_name);
        question = (TextView) findViewById(R.id.TV_question);
        submit = (Button) findViewById(R.id.BT_submit);
        buddyrating = (MaterialRatingBar) findViewById(R.id.rate_star1);
        userrating = (MaterialRatingBar) findViewById(R.id.rate_star2);
        options = (RadioGroup) findViewById(R.id.RG_options);
        option1 = (RadioButton) findViewById(R.id.RB_option1);
        option2 = (RadioButton) findViewById(R.id.RB_option2);
        buddy_pro = (CircleImageView) findViewById(R.id.buddy_pro_image);
        user_pro = (CircleImageView) findViewById(R.id.user_pro);
        stat = (TextView) findViewById(R.id.custom_status);
        appContext = getApplicationContext();
        layoutInflater = getLayoutInflater();
        sharedpreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        sharedPreferencesgame = getSharedPreferences("poshita",MODE_PRIVATE);
        // From now on, any key written to "poshita" calls onSharedPreferenceChanged on this
        // activity.
        sharedPreferencesgame.registerOnSharedPreferenceChangeListener(this);
        pro_pic = sharedpreferences.getString("PROFILE_PIC", "");
        myname = sharedpreferences.getString("PROFILE_NAME", "");
        String userId = sharedpreferences.getString("USER_ID", "");
        game_id = getIntent().getStringExtra("game_id");
        flag = getIntent().getStringExtra("flag");
        pic = getIntent().getStringExtra("pic");
        name = getIntent().getStringExtra("name");
        opponent = getIntent().getStringExtra("opponent");

        StoragedpRef = FirebaseStorage.getInstance().getReference();
        // The user's picture is stored under images/<USER_ID>_dp.jpg. On failure, Glide is given
        // the string form of the userprofile drawable id instead of a download URL.
        StoragedpRef.child("images/" + userId + "_dp.jpg").getDownloadUrl()
                .addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri downloadUrl) {
                        String pic = String.valueOf(downloadUrl);
                        Log.d("game_game", "pic in holder " + pic);
                        Glide.with(getApplicationContext()).load(pic).into(user_pro);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        String pic = String.valueOf(R.drawable.userprofile);
                        Log.d("game_game", "pic in holder " + pic);
                        Glide.with(getApplicationContext()).load(pic).into(user_pro);
                    }
                });

        username.setText(myname);

        StoragedpRef = FirebaseStorage.getInstance().getReference();
        // Same lookup as above for the opponent, keyed by the opponent id from the intent.
        StoragedpRef.child("images/" + opponent + "_dp.jpg").getDownloadUrl()
                .addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri downloadUrl) {
                        String pic = String.valueOf(downloadUrl);
                        Log.d("game_game", "pic in holder " + pic);
                        Glide.with(getApplicationContext()).load(pic).into(buddy_pro);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        String pic = String.valueOf(R.drawable.userprofile);
                        Log.d("game_game", "pic in holder " + pic);
                        Glide.with(getApplicationContext()).load(pic).into(buddy_pro);
                    }
                });

        con = (ViewGroup) findViewById(R.id.con1);
        /* extract parameters */
        q_id = getIntent().getStringExtra("q_id");
        opt1 = getIntent().getStringExtra("opt1");
        opt2 = getIntent().getStringExtra("opt2");
        buddyname.setText(name);
        if (finish.equals("1")){
            finish();
        }
        // The first question always starts as number "1", with the q_id and options taken from the
        // intent.
        Setopt(q_id, opt1, opt2,"1");
    }

    /* setting options alternatively */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Each changed key fires this callback, and all six g* values are read again every time.
        Log.d("game","in sharedpreference");
        String active = sharedPreferences.getString("gcount","");
        String option1 = sharedPreferences.getString("goption1","");
        String option2 = sharedPreferences.getString("goption2","");
        String q_id = sharedPreferences.getString("gq_id","");
        String msg = sharedPreferences.getString("gstatus","");
        String q_no = sharedPreferences.getString("gq_no","");
        Log.d("game_game", "ques no, q no" + q_no + " " + this.q_no);
        // Acts only when gcount is "2" and gq_no differs from the stored q_no. Because response
        // stores the new number, later callbacks with the same number are skipped. For example,
        // with q_no "3", a gq_no of "4" is handled once; further writes carrying "4" are ignored.
        if (active.equals("2") && !q_no.equals(this.q_no)) {
            response(active, msg, option1, option2, q_id, q_no);
        }
    }

    public void response(String items0, String msg ,String option1 , String option2  ,String q_id ,String q_no){

        Log.d("game_game","in result ");
        // q_no is stored first so that the duplicate check in onSharedPreferenceChanged sees the
        // new number.
        this.q_no = q_no;
        // With a non-null root, inflate attaches the custom_toast views to con and returns con, so
        // custom_status is looked up inside con.
        View layout = layoutInflater.inflate(R.layout.custom_toast, con);
        Toast toast = new Toast(appContext);
        toast.setGravity(Gravity.CENTER, 0, 100);
        toast.setDuration(Toast.LENGTH_SHORT);
        TextView stat = (TextView) layout.findViewById(R.id.custom_status);
        stat.setText(msg);
        toast.setView(layout);
        toast.show();
        // The previous selection is cleared so it does not carry over to the next question.
        options.clearCheck();
        if (msg.equals("match")) {
            Log.d("game_game","status " + msg);
            // Each "match" is worth half a star; ten matches give 5.0.
            stars += 0.5f;
            Log.d("game_game", "stars " + stars);
        }
        Log.d("game_game", "q_no in response" + this.q_no);
        // Question number "11" with status "2" ends the game. Stars is reset and the activity
        // finishes.
        if (items0.equals("2") && this.q_no.equals("11")) {
            Intent intent = new Intent(appContext, Game_over.class);
            intent.putExtra("opponent", opponent);
            intent.putExtra("game_id", game_id);
            appContext.startActivity(intent);
            stars =0.0f;
            finish();
        }
        // Shows the options from this reply and rebinds submit with them.
        Setopt(q_id, option1, option2, this.q_no);
    }
}

/*
 * Runs a login screen: it takes a mobile number and password, plus an optional referral code from
 * a dialog, and posts them as JSON to a login endpoint through a shared Volley request queue. On
 * an "ok" reply it saves the token, a login flag and the returned profile fields in the default
 * SharedPreferences, starts a Firebase Storage lookup of the profile picture URL, then opens
 * Kollmee and finishes. The referral code is held in friend_ref from the time the dialog accepts
 * it until signinpage sends it, and promocheck validates the same code against a separate
 * endpoint. Failed or rejected logins hide the progress bar and show a toast.
 */
package com.belveria.rudra;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity{

    private Button signin, createAccountButton;
    private EditText user, pass;
    private TextView promocode;
    ProgressBar pblogin;
    JSONObject jsonObj3;
    SharedPreferences sharedpreferences_1;
    StorageReference StorageRef;
    /**
     * Only friend_ref has an initial value; it starts as "" so a login without a referral still
     * sends an empty "referal" entry. user_id is written by the login response and read later by
     * the picture-lookup thread.
     */
    String profile_uri,profile_pic,user_id,friend_ref = "";
    private Button forgot_password;
    private static long back_pressed;
    AlertDialog dialog;
    /**
     * Key under which the value "1" is saved after a successful login.
     */
    String LOGIN_STATUS="LOGIN_STATUS";
    public static final String TOKEN_1="TOKEN_1";

    /**
     * Called only from the sign-in click handler, after the network and empty-field checks and
     * after the progress bar is shown; every failure path below hides the bar again.
     */
    private void signinpage()
    {
        final String mob=user.getText().toString().trim();
        final String pas=pass.getText().toString().trim();

        sharedpreferences_1=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        HashMap<String,String> params=new HashMap<String,String>();
        params.put("mobile",mob);
        params.put("password",pas);
        params.put("referal",friend_ref);
        // A single editor is shared by the response handler and the picture-lookup callbacks, so
        // their writes all go through it.
        final SharedPreferences.Editor editor=sharedpreferences_1.edit();

        // The request body has three keys: mobile, password and referal.
        jsonObj3=new JSONObject(params);
        JsonObjectRequest jsonRequest=new JsonObjectRequest(Request.Method.POST, ALL_URL.URL_LOGIN, jsonObj3,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try
                        {
                            // Every getString call below runs before any preference is written, so
                            // a missing key throws JSONException before anything is saved or
                            // opened, and the catch block shows the mobile/password toast instead.
                            String message=response.getString("message");

                            // Any other message is shown to the user word for word as a toast.
                            if(message.equals("ok"))
                            {

                                String token=response.getString("token");

                                user_id=response.getString("user_id");

                                String my_callrate=response.getString("my_callrate");

                                String profile_name=response.getString("profile_name");

                                String rating=response.getString("rating");

                                String gender=response.getString("gender");

                                String age_group=response.getString("age_group");

                                String status=response.getString("status");
                                String status_id=response.getString("status_id");
                                String status_ques=response.getString("status_ques");
                                String marital_status=response.getString("marital_status");
                                String language=response.getString("language");
                                String wear=response.getString("wear");
                                String person=response.getString("person");
                                String profession=response.getString("profession");
                                String city=response.getString("city");
                                String myreferal=response.getString("myreferal");
                                String firstlogin=response.getString("firstlogin");

                                Log.w("loginpage","task 0 login ");

                                try{
                                    // The download URL is resolved asynchronously, so PROFILE_PIC
                                    // may be written after the activity has already moved on; for
                                    // user_id "42" the path is "images/42_dp.jpg".
                                    Thread t = new Thread(new Runnable() {
                                        public void run(){

                                            Log.w("tling","user in try method "+user_id);

                                            StorageRef.child("images/"+user_id + "_dp.jpg").getDownloadUrl()
                                                    .addOnSuccessListener(new OnSuccessListener<Uri>() {
                                                        @Override
                                                        public void onSuccess(Uri uri) {

                                                            Log.w("loginpage", "task 1 login " + uri);

                                                            profile_uri = String.valueOf(uri);

                                                            editor.putString("PROFILE_PIC", profile_uri).apply();
                                                        }
                                                    }).addOnFailureListener(new OnFailureListener() {
                                                @Override
                                                public void onFailure(Exception exception) {

                                                    Log.w("tling", "user in failure "+exception);

                                                    Log.w("loginpage", "task 2 fail " + exception);

                                                    // On failure a local resource URI is stored instead,
                                                    // so PROFILE_PIC gets a value whether the lookup
                                                    // succeeds or fails.
                                                    Uri localuri = Uri.parse("android.resource://com.belveria.rudra/2131231193");
                                                    Log.w("cropfun", "dp error");
                                                    Log.w("imageupload", "failure");
                                                    editor.putString("PROFILE_PIC", String.valueOf(localuri)).apply();
                                                }
                                            });


                                        }
                                    });
                                    t.start();
                                }catch(Exception e)
                                {
                                    Log.w("tling", "user in catch method "+user_id+" catch "+e);
                                    Log.w("loginpage", "task 3catch " + e);

                                }

                                // The token and the login flag use commit(), which writes to
                                // storage before returning, while the other keys use apply(),
                                // which queues the write.
                                editor.putString(TOKEN_1,token).commit();

                                editor.putString(LOGIN_STATUS,"1").commit();

                                editor.putString("USER_ID",user_id).apply();
                                editor.putString("MY_CALL_RATE",my_callrate).apply();
                                editor.putString("PROFILE_NAME",profile_name).apply();
                                editor.putString("MY_RATING",rating).apply();
                                editor.putString("MY_GENDER",gender).apply();
                                editor.putString("MY_AGE_GRP",age_group).apply();
                                editor.putString("MY_STATUS",status).apply();
                                editor.putString("MY_S_ID",status_id).apply();
                                editor.putString("MY_S_QUES",status_ques).apply();
                                editor.putString("MY_MARRITAL",marital_status).apply();
                                editor.putString("MY_LANG",language).apply();
                                editor.putString("MY_WEAR",wear).apply();
                                editor.putString("MY_PERSON",person).apply();
                                editor.putString("MY_PROFESSION",profession).apply();
                                editor.putString("MY_CITY",city).apply();
                                editor.putString("MY_REFFERENCE",myreferal).apply();
                                editor.putString("EDITCHANGE","1").apply();

                                // The server's firstlogin value is passed on as the "logincount"
                                // extra, and finish() removes this screen from the back stack.
                                Intent intent = new Intent(getApplicationContext(), Kollmee.class);
                                intent.putExtra("logincount",firstlogin);
                                startActivity(intent);
                                finish();
                            }
                            else
                            {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                pblogin.setVisibility(View.INVISIBLE);
                            }

                        } catch (JSONException e)
                        {
                            pblogin.setVisibility(View.INVISIBLE);
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Check Password or Mobile No.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley error, including a timeout or an error status from the server, is
                // reported as no network connection.
                pblogin.setVisibility(View.INVISIBLE);
                Toast.makeText(getApplicationContext(), "No Network Connection", Toast.LENGTH_SHORT).show();
            }
        }
        );
        // The timeout is 20000 ms with a backoff multiplier of 1. With a maximum retry count of
        // -1, Volley's first retry check (1 <= -1) fails, so the request is sent only once.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(20000, -1, 1f));
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonRequest);

    }
    @Override
    public void onBackPressed()
    {
        startActivity(new Intent(getApplicationContext(),Splash.class));
        finish();

    }
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is set before super.onCreate and setContentView so that it applies when the
        // layout is inflated.
        setTheme(R.style.CustomTheme);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        // cn is shared by the forgot-password, create-account and sign-in handlers; each of them
        // blocks navigation or the request when it reports "no_network".
        final CheckNetwork cn = new CheckNetwork(getApplicationContext());

        signin = (Button) findViewById(R.id.button);

        createAccountButton = (Button) findViewById(R.id.question);

        user = (EditText) findViewById(R.id.textView2);

        pass = (EditText) findViewById(R.id.textView3);

        promocode = (TextView) findViewById(R.id.promocode);

        forgot_password = (Button) findViewById(R.id.forgot);

        pblogin = (ProgressBar) findViewById(R.id.progressBarLogin);

        // Holds the storage root; signinpage builds the per-user image path from it.
        StorageRef = FirebaseStorage.getInstance().getReference();
        forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(cn.getNetworkClass().equals("no_network"))
                {
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                else{
                    Intent intent=new Intent(getApplicationContext(),Forget_password.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        createAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(cn.getNetworkClass().equals("no_network"))
                {
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                else{
                    Intent intent=new Intent(getApplicationContext(),CreateAccount.class);
                    startActivity(intent);
                    finish();
                }

            }
        });

        // Opens a dialog pre-filled with the current friend_ref, so a code accepted earlier can be
        // edited.
        promocode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(Login.this);
                View dialogView = getLayoutInflater().inflate(R.layout.add_promocode_dialog, null);
                final EditText referal = (EditText) dialogView.findViewById(R.id.referral_code);
                referal.setText(friend_ref);
                Button button = (Button) dialogView.findViewById(R.id.ok);


                builder.setView(dialogView);

                dialog = builder.create();


                dialog.show();

                // Inserts dashes as the user types. prevL holds the length before each edit, and a
                // dash is appended only when the text grew to length 3 or 6. Typing "ABC" gives
                // "ABC-", "DE" then gives "ABC-DE-", and "FG" ends at "ABC-DE-FG". Deleting never
                // appends, and the watcher's own append re-runs it at length 4 or 7, which adds
                // nothing.
                referal.addTextChangedListener(new TextWatcher() {
                    int prevL = 0;
                    public void afterTextChanged(Editable s) {
                        int length= s.length();

                        if (prevL < length) { // length increased => user has typed something
                            if(length==3 || length==6)
                            {
                                s.append("-");
                            }
                        }

                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        prevL = referal.getText().toString().length();
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }
                });

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Accepts exactly 9 characters, for example "ABC-DE-FG". friend_ref keeps
                        // the code whatever promocheck later reports; promocheck only changes the
                        // label. A code of any other length clears friend_ref, so the next login
                        // sends "".
                        if(referal.length() == 9)
                        {
                            friend_ref=referal.getText().toString();
                            promocheck(friend_ref);
                            dialog.dismiss();
                        }
                        else
                        {
                            referal.setError("Invalid promocode");
                            friend_ref="";
                        }

                    }
                });

            }
        });

        // Checks run in order: network, then username, then password. Only when all pass is the
        // progress bar shown and the request sent.
        signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(cn.getNetworkClass().equals("no_network"))
                {
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                else{
                    if(user.getText().toString().length()==0)
                        user.setError("Username is Empty");
                    else {
                        if (pass.getText().toString().length() == 0)
                        {
                            pass.requestFocus();
                            pass.setError("Password is Empty");
                        }
                        else{
                            pblogin.setVisibility(View.VISIBLE);
                            signinpage();

                        }

                    }
                }

            }
        });


        // Writes each signature string returned by AppSignatureHelper to the debug log.
        AppSignatureHelper appSignatureHelper = new AppSignatureHelper(this);
        for(String x: appSignatureHelper.getAppSignatures())
        {
            Log.d("brenna","app sif=gnature is "+x);
        }


    }

    @Override
    protected void onDestroy() {
        sharedpreferences_1=null;
        StorageRef=null;
        super.onDestroy();
    }

    /**
     * Posts {"referal": code} to the promo endpoint. "valid" or "invalid" replies update the label
     * text, any other message leaves it unchanged, a missing key shows a toast, and network errors
     * are only printed. It overwrites jsonObj3, which signinpage also uses.
     */
    public void promocheck(String referal)
    {


        HashMap<String,String> params=new HashMap<String,String>();
        params.put("referal",referal);
        jsonObj3 = new JSONObject(params);
        JsonObjectRequest jsonRequest=new JsonObjectRequest(Request.Method.POST, ALL_URL.URL_PROMO, jsonObj3,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try
                        {
                            String message=response.getString("message");

                            if(message.equals("valid"))
                            {
                                promocode.setText("Promocode Added");
                            }
                            if(message.equals("invalid"))
                            {
                                promocode.setText("Invalid Promocode");
                            }

                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Something is wrong.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }
        );
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonRequest);

    }
}

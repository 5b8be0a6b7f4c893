/*
 * Sign-up step where the user picks preferred languages and sends them to the server. The submit
 * button opens a multi-choice dialog over the PREFERED_LANGUAGES array; OK joins the chosen
 * entries into the language string and shows it, and Clear all resets the choice. The rate button
 * then posts that string, a fixed call rate and the stored mobile number to the language endpoint,
 * and opens Ques_1 once the server answers Languages saved. The buttonpress flag stops a second
 * post from going out while one is pending, and Back is ignored.
 */
package com.belveria.rudra;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.belveria.rudra.ques.Ques_1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Language_input extends AppCompatActivity {

    /**
     * listItems and checkedItems share indexes: checkedItems[i] tells whether listItems[i] is
     * ticked.
     */
    String[] listItems;
    /**
     * Kept on the activity and handed to each new dialog, so ticks survive closing and reopening
     * the dialog.
     */
    boolean[] checkedItems;
    String language = "", mobile,callrate;
    /**
     * Indexes of ticked items in the order they were ticked; this order, not the list order, sets
     * the order of the joined string.
     */
    ArrayList<Integer> mUserItems = new ArrayList<Integer>();
    /**
     * Used as the preference key for the mobile number; its value is the same text as its name.
     */
    public String PARAM_2 = "PARAM_2";
    TextView lang_count;
    private Button submit;
    JSONObject jsonObj3;
    /**
     * One map is reused for every post, and each put replaces the earlier value for the same key.
     */
    Map<String, String> params = new HashMap<String, String>();
    /**
     * 0 when no post is pending, 1 while one is.
     */
    int buttonpress=0;

    @Override
    public void onBackPressed() {

    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        this.setTheme(R.style.CustomTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_input);

        listItems = getResources().getStringArray(R.array.PREFERED_LANGUAGES);
        checkedItems = new boolean[listItems.length];

        // An empty string if no number was stored under that key.
        mobile = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(PARAM_2, "");

        lang_count = (TextView) findViewById(R.id.lang_count);
        submit = (Button) findViewById(R.id.submit);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder mBuilder = new AlertDialog.Builder(Language_input.this);
                mBuilder.setTitle(R.string.dialog_title);

                mBuilder.setMultiChoiceItems(listItems, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int position, boolean isChecked) {

                        if (isChecked) {
                            mUserItems.add(position);
                        } else {
                            // Integer.valueOf makes this remove(Object), which deletes the index
                            // value; a plain int would call remove(int) and delete by list
                            // position instead.
                            mUserItems.remove((Integer.valueOf(position)));
                        }
                    }

                });

                // Because the dialog cannot be cancelled, it closes only through OK or Clear all.
                mBuilder.setCancelable(false);
                mBuilder.setPositiveButton(R.string.ok_label, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        language = "";
                        // For example, ticking indexes 2 then 0 gives listItems[2] + ", " +
                        // listItems[0]; no ticks leaves language empty, which the rate button
                        // refuses.
                        for (int i = 0; i < mUserItems.size(); i++) {
                            language = language + listItems[mUserItems.get(i)];
                            if (i != mUserItems.size() - 1) {
                                language = language + ", ";
                            }
                        }
                        lang_count.setText(language);
                    }
                });


                mBuilder.setNegativeButton(R.string.clear_all_label, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {

                        // Unticks every item and empties the chosen list, the language string and
                        // its text view.
                        for (int i = 0; i < checkedItems.length; i++) {
                            checkedItems[i] = false;
                            mUserItems.clear();
                            language = "";
                            lang_count.setText(language);
                        }
                    }
                });

                AlertDialog mDialog = mBuilder.create();
                mDialog.show();
            }
        });

        Button rate = (Button) findViewById(R.id.rate);

        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // language stays empty until OK is pressed with at least one tick, and becomes
                // empty again after Clear all.
                if(TextUtils.isEmpty(language))
                    Toast.makeText(getApplicationContext(),"Select any language",Toast.LENGTH_SHORT).show();
                else {

                    // Guards against sending the request twice while one is pending
                    if (buttonpress == 0) {
                        // Reset to 0 on no network, on a reply with any other message, on a
                        // JSONException and on a Volley error; success finishes the activity.
                        buttonpress = 1;
                        CheckNetwork connect = new CheckNetwork(Language_input.this.getApplicationContext());
                        String check = connect.getNetworkClass();
                        Log.w("internet", "Type of net connection : " + check);

                        // Compares the result with the "no_network" literal; any other result goes
                        // ahead with the post.
                        if (check != "no_network") {

                            // The call rate is always sent as "1".
                            callrate = "1";
                            Log.w("lang",language);
                            Log.w("mobile",mobile);
                            params.put("lang", language);
                            params.put("call_rate", callrate);
                            params.put("mobile", mobile);

                            jsonObj3 = new JSONObject(params);

                            JsonObjectRequest jsObjRequestlang = new JsonObjectRequest(
                                    Request.Method.POST,
                                    ALL_URL.URL_LANGUAGE,
                                    jsonObj3,
                                    new Response.Listener<JSONObject>() {
                                        @Override
                                        public void onResponse(JSONObject response) {

                                            Log.d("RRRRRRRRRRRRRRRRRRRRRR ", response.toString());
                                            try {
                                                // Only the exact message Languages saved counts as
                                                // success; a missing message key throws
                                                // JSONException and lands in the catch.
                                                if (response.getString("message").equals("Languages saved")) {
                                                    Intent intent = new Intent(Language_input.this.getApplicationContext(), Ques_1.class);
                                                    startActivity(intent);
                                                    finish();
                                                } else {
                                                    buttonpress = 0;
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                buttonpress = 0;
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    buttonpress = 0;
                                    Log.d("EEEEEEEEEEEEEEEEEeE ", error.toString());
                                    Toast.makeText(getApplicationContext(), "Server Not Found", Toast.LENGTH_SHORT).show();
                                }
                            });
                            // Queued on MySingleton; the listeners run later on the main thread.
                            MySingleton.getInstance(Language_input.this.getApplicationContext()).addToRequestQueue(jsObjRequestlang);

                        } else {
                            buttonpress = 0;
                            Toast.makeText(Language_input.this.getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Please wait!!!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}

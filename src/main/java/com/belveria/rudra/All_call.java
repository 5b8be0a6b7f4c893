/*
 * Shows the call history as a list. It loads History rows through DatabaseHandler in reverse order
 * and reads a dash-separated block list from default shared preferences under the key BLOCKER.
 * Both go to All_call_adapt inside a vertical RecyclerView with divider lines. Like the other
 * screens, it takes one of three MyApplication activity slots and frees it on destroy. Back and
 * the toolbar icon both open Kollmee and finish.
 */
package com.belveria.rudra;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class All_call extends AppCompatActivity {
    RecyclerView recyclerView;
    String block;
    List<String>block_list=new ArrayList<String>();
    SharedPreferences sharedpreferences;
    int which=1;

    // newest calls first
    public List<History> getHistory(){
        // The reverse works in place on the list the database returned, so the display order is
        // exactly the stored order turned around.
        List<History> History = DatabaseHandler.getInstance(getApplicationContext()).getAllHistory();
        Collections.reverse(History);
        return History;
    }
    @Override
    public void onBackPressed() {
        // Back does not call super here. It only opens Kollmee and finishes this screen.
        startActivity(new Intent(All_call.this.getApplicationContext(), Kollmee.class));
        finish();
    }
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.CustomTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_call);
        // Same slot rule as the other screens: the first free slot of 1, 2 and 3.
        if(MyApplication.activity1!=null) {
            if (MyApplication.activity2 != null) {
                which = 3;
                MyApplication.activity3 = this;
            } else {
                which = 2;
                MyApplication.activity2 = this;
            }
        }
        else
        {
            which=1;
            MyApplication.activity1=this;
        }
        recyclerView=findViewById(R.id.historyrecyclerview);
        sharedpreferences = PreferenceManager.getDefaultSharedPreferences(All_call.this.getApplicationContext());

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar2);

        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent =new Intent(All_call.this.getApplicationContext(),Kollmee.class);
                startActivity(intent);
                finish();
            }
        });
        // The stored value is a list of ids joined by "-": "12-45" gives ["12","45"]. A missing
        // key gives the single entry "wrong", and an empty value gives one empty entry, so neither
        // case blocks any numeric id.
        block=sharedpreferences.getString("BLOCKER","wrong");
        Log.w("lencer","Mychat "+block);
        for(String a:block.split("-"))
        {
            block_list.add(a);
        }
        Log.w("lencer","mychat list block "+block_list.toString() + ":"+block_list.size());
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        List<History> History=getHistory();
        // The adapter keeps this same list object rather than a copy, and tests each row's remote
        // id against it by exact string match.
        All_call_adapt historyadapter=new All_call_adapt(History,this,block_list);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        recyclerView.setAdapter(historyadapter);
    }

    @Override
    public void onDestroy() {
        // These references are dropped and the slot is cleared before super.onDestroy runs.
        recyclerView=null;
        block_list=null;
        block=null;
        sharedpreferences=null;
        if(which==1)
        {
            MyApplication.activity1=null;
        }
        if(which==2)
        {
            MyApplication.activity2=null;
        }
        if(which==3)
        {
            MyApplication.activity3=null;
        }
        super.onDestroy();
    }



}

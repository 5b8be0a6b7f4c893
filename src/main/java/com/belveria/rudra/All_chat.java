/*
 * Shows the signed-in user's chat list. On creation it fills a RecyclerView from the local
 * DatabaseHandler cache, then listens on the user's "<id>-Friends" Firebase node and rebuilds both
 * the cache and the list whenever that node changes. For each buddy id it asks UDPChat for an
 * answer and gathers the answers into onofflist, which goes to All_chat_adapter with the cached
 * entries and a block list parsed from preferences. Each snapshot keeps only the latest entry per
 * buddy. The activity records itself in a static MyApplication slot, detaches its listener in
 * onStop and finishes there.
 */
package com.belveria.rudra;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class All_chat extends AppCompatActivity {
    private FirebaseAuth mAuth;
    FirebaseDatabase database;
    /**
     * Parallel to upload_key: the entry at index i was read from the Firebase child whose key is
     * upload_key at index i. Every add, remove and reverse on one list is repeated on the other,
     * and the cache write pairs them by index.
     */
    private List<All_upload> upload11s;
    private DatabaseReference friendsReference,unusedReference;
    private List<String> upload_key;
    private RecyclerView.Adapter adapter;
    All_upload selectedUpload;
    List<All_upload> new_list;

    ValueEventListener listener;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    TextView nametitle;
    String my_id,myname,mypic;
    CircleImageView our_img;
    List<View> viewList;
    DatabaseHandler databaseHandler;
    String block;
    /**
     * Ids parsed from the BLOCKER preference. The adapter receives them so it can treat those
     * buddies differently.
     */
    List<String> block_list=new ArrayList<>();
    CheckNetwork checkNetwork;
    String udpans;
    /**
     * One UDPChat answer per buddy, in buddy_ids order, or "0" when the call throws or the answer
     * is too long.
     */
    List<String> onofflist=new ArrayList<>();
    List<String> buddy_ids=new ArrayList<>();
    /**
     * Which static MyApplication slot (1 to 3) this instance took in onCreate, so onDestroy clears
     * only that slot.
     */
    int which=1;
   /**
    * Static, so it is shared by every instance of this activity. Each deletemet call overwrites
    * the previous value.
    */
   static All_upload pendingDeleteUpload;

    public static  void deletemet(All_upload up){
     Log.w("delete","id "+up.getId());
     pendingDeleteUpload=up;
    }

    private DatabaseReference mFirebaseDatabaseReference;
    View child;

    /**
     * Returns true only when a ConnectivityManager exists and it reports an active, connected
     * network. A missing service or no active network both give false.
     */
    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            if(networkInfo != null && networkInfo.isConnected()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed(){
        // Back always starts Kollmee and finishes this screen, rather than returning to whatever
        // activity was below.
        startActivity(new Intent(getApplicationContext(),Kollmee.class
        ));
        finish();
    }


    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so that the inflated views use
        // it.
        this.setTheme(R.style.CustomTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_chat);
        // Takes the first free slot in order: with activity1 empty this becomes activity1
        // (which=1). With activity1 set and activity2 empty it becomes activity2. With both set it
        // becomes activity3.
        if(MyApplication.activity1!=null){
            if(MyApplication.activity2!=null){
                which=3;
                MyApplication.activity3 =this;
            }else{
                which =2;
                MyApplication.activity2 =this;
            }
        }else{
            which=1;
            MyApplication.activity1 =this;
        }

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar_all_msg);
        LinearLayout back_lay=(LinearLayout)findViewById(R.id.back_lay);
        progressBar=(ProgressBar)findViewById(R.id.progressBar2);
        our_img=(CircleImageView)findViewById(R.id.our_img);
        recyclerView=(RecyclerView)findViewById(R.id.allmessageRecyclerView);
        nametitle=(TextView)findViewById(R.id.myname_toolbar);

        // The title is emptied so the toolbar shows only the custom name text and profile image.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

       back_lay.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Intent intent=new Intent(getApplicationContext(),Kollmee.class);
               startActivity(intent);
               finish();
           }
       });

        checkNetwork =new CheckNetwork(getApplicationContext());
        database=FirebaseDatabase.getInstance();
        viewList=new ArrayList<>();
        if(database!=null) {

            mAuth=FirebaseAuth.getInstance();
            upload11s=new ArrayList<>();
            upload_key=new ArrayList<>();
            SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // Missing values fall back to empty strings. An empty my_id makes the Firebase node
            // below "-Friends".
            my_id=sharedPreferences.getString("USER_ID","");
            myname=sharedPreferences.getString("PROFILE_NAME","");
            mypic=sharedPreferences.getString("PROFILE_PIC","");
            // The blocked ids are stored as one string joined by "-". For example "a-b" yields [a,
            // b]. When the key is absent, the default "wrong" yields the single entry ["wrong"].
            block=sharedPreferences.getString("BLOCKER","wrong");
            Log.w("lencer","Mychat "+block);
            String[] array=block.split("-");
            for(String va:array){
                block_list.add(va);
            }
            Log.w("lencer","mychat list block "+block_list.toString()+":"+block_list.size());
            Log.w("myname",myname);
            Log.w("mypic",mypic);
            Log.w("myid",my_id);
            nametitle.setText(myname);
            Glide.with(getApplicationContext()).load(mypic).asBitmap().into(our_img);
            LinearLayoutManager layoutManager=new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(layoutManager);

           // Needs a signed-in user, because toString is called directly on getCurrentUser().
           Log.w("magic",""+mAuth.getCurrentUser().toString());
            mFirebaseDatabaseReference=database.getReference();
            if(mFirebaseDatabaseReference!=null) {
                friendsReference = mFirebaseDatabaseReference.child(my_id + "-Friends");
                databaseHandler=DatabaseHandler.getInstance(getApplicationContext());
                Boolean available_net=isNetworkAvailable(getApplicationContext());
                Log.d("all_chat","net available");
                 // Buddy ids come from the cached chats, so onofflist lines up with the cached
                 // rows the adapter receives.
                 buddy_ids.clear();
                 List<All_upload> all_childs = databaseHandler.getAll_AllChat();
                 for (All_upload upload11 : all_childs) {
                     buddy_ids.add(upload11.getId());
                 }
                 Log.d("all_chat", "buddy ids " + buddy_ids);
                 onofflist.clear();
                 // Each buddy is queried in turn with UDPChat.getMyinstance(user).call(). An
                 // exception is logged and recorded as "0".
                 if (available_net) {
                     for (String user : buddy_ids) {
                         try {
                             Log.d("all_chat", "user " + user);
                             UDPChat uc = UDPChat.getMyinstance(user);
                             udpans = uc.call();
                         } catch (Exception e) {
                             e.printStackTrace();
                             Log.d("all_chat", "error " + e.toString());
                             udpans = "0";
                         }
                         // An answer shorter than 1000 characters is kept as is. A longer one is
                         // replaced with "0", so each buddy still adds exactly one entry.
                         if (udpans.length() < 1000) {
                             Log.d("all_chat", "udpans " + udpans);
                             onofflist.add(udpans);
                             Log.d("all_chat", "user is online");
                         } else
                             onofflist.add("0");
                     }
                     Log.d("all_chat", "onoff list " + onofflist);
                 }
                 // Shows the cached rows right away while the Firebase listener has not yet
                 // delivered data.
                 adapter = new All_chat_adapter(getApplicationContext(), databaseHandler.getAll_AllChat(), block_list, onofflist);
                 Log.w("mytest2", adapter.toString());
                 recyclerView.setAdapter(adapter);
                 Log.w("getview", "size " + viewList.size());
             // Offline, the adapter is rebuilt from the same cache and the progress bar is hidden.
             // Online, the bar stays until onDataChange finishes.
             if(!available_net){
                 Log.d("all_chat","onofflist in no network "+onofflist);
                 adapter = new All_chat_adapter(getApplicationContext(), databaseHandler.getAll_AllChat(),block_list,onofflist);
                 Log.w("mytest2", adapter.toString());
                 recyclerView.setAdapter(adapter);
                 progressBar.setVisibility(View.GONE);
             }


                //adding an event listener to fetch values
                listener = new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Every change rebuilds everything from scratch. The lists and the whole
                        // local chat cache are cleared, so rows deleted in Firebase also vanish
                        // locally.
                        progressBar.setVisibility(View.VISIBLE);
                        //clearing the previous lists
                        upload11s.clear();
                        upload_key.clear();
                        buddy_ids.clear();
                        onofflist.clear();
                        databaseHandler.deleteallChat();
                        Log.w("1test_c","in firebase");
                        //iterating through all the values in database
                        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                            // If reading one child throws, the error is only logged and the loop
                            // goes on with the next child.
                            try {
                                Log.w("1test_c2","in firebase");
                                 All_upload upload = postSnapshot.getValue(All_upload.class);

                                // The first child read has nothing to compare against, so it is
                                // recorded directly.
                                if(upload11s.isEmpty()){
                                    Log.w("1test_c3","in firebase");
                                    upload11s.add(upload);
                                    Log.w("1test_C42",""+upload_key.toString());
                                    upload_key.add(postSnapshot.getRef().getKey());
                                }
                                else{
                                    // an older entry for the same buddy is dropped, also from Firebase
                                    for(int i=0;i<upload11s.size();i++){
                                        Log.w("1test_c8",i+":"+upload11s.get(i));
                                        if(upload11s.get(i).getId().equals(upload.getId())){
                                            Log.w("1tttt",postSnapshot.getRef().child(upload_key.get(i)).toString());
                                            friendsReference.child(upload_key.get(i)).removeValue();
                                            Log.w("1tttt222",postSnapshot.getRef().child(upload_key.get(i)).toString());
                                            upload11s.remove(i);
                                            upload_key.remove(i);
                                        }
                                    }
                                    // The current child is always appended after any older
                                    // duplicate is removed, so the last child with a given id
                                    // wins. Example: k1(A), k2(B), k3(A) removes k1 and leaves
                                    // [B@k2, A@k3].
                                    upload11s.add(upload);
                                    upload_key.add(postSnapshot.getRef().getKey());
                                }
                                for(int i=0;i<upload_key.size();i++){
                                    Log.w("1test_c5","in firebase :"+upload_key.get(i));
                                }

                                Log.w("mytest",upload11s.toString());

                            }
                            catch (Exception e){
                                Log.w("upupup",e.toString());
                                Log.w( "1test_c","in firebase"+e.toString());
                            }
                        }
                        // Reverses the snapshot order, for example [B@k2, A@k3] becomes [A@k3,
                        // B@k2]. Both lists are reversed together so the keys stay paired with
                        // their entries.
                        Collections.reverse(upload11s);
                        Collections.reverse(upload_key);
                        // Buddy ids are rebuilt from the reversed list so onofflist follows the
                        // display order.
                        buddy_ids.clear();
                        for(All_upload upload11: upload11s){
                            buddy_ids.add(upload11.getId());
                        }
                        Log.d("all_chat","buddy ids "+buddy_ids);
                        onofflist.clear();
                           // This is the same UDPChat probe as in onCreate, but here it runs
                           // without a connectivity check.
                           for (String user : buddy_ids) {
                               try {
                                   Log.d("all_chat", "user " + user);
                                   UDPChat uc = UDPChat.getMyinstance(user);
                                   udpans = uc.call();
                               } catch (Exception e) {
                                   e.printStackTrace();
                                   Log.d("all_chat", "error " + e.toString());
                                   udpans = "0";
                               }
                               if (udpans.length() < 1000) {
                                   Log.d("all_chat", "udpans " + udpans);
                                   onofflist.add(udpans);
                               } else
                                   onofflist.add("0");
                           }
                           Log.d("all_chat", "onoff list " + onofflist);
                        // The cache is refilled in the reversed order with each entry's Firebase
                        // key. The adapter then reads its rows back from the cache rather than
                        // from upload11s.
                        for(int i=0;i<upload11s.size();i++){
                            databaseHandler.addallChat(upload11s.get(i),upload_key.get(i));
                        }
                        adapter = new All_chat_adapter(getApplicationContext(), databaseHandler.getAll_AllChat(),block_list,onofflist);

                        Log.w("mytest2",adapter.toString());
                        recyclerView.setAdapter(adapter);
                        progressBar.setVisibility(View.GONE);

                    }



                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(),"Some error occur",Toast.LENGTH_SHORT).show();
                    }

                };
                friendsReference.orderByChild("date_t");
                // The listener fires once with the current data and again after every change,
                // until onStop removes it.
                friendsReference.addValueEventListener(listener);
            }
            else{
                // Without a database reference the screen cannot load, so it returns to Kollmee
                // and finishes.
                Toast.makeText(getApplicationContext(),"Try again later...",Toast.LENGTH_SHORT).show();
                Intent intent=new Intent(getApplicationContext(),Kollmee.class);
                startActivity(intent);
                finish();
            }
        }
        else{
            Toast.makeText(getApplicationContext(),"Try again later...",Toast.LENGTH_SHORT).show();
            Intent intent=new Intent(getApplicationContext(),Kollmee.class);
            startActivity(intent);
            finish();
        }

    }

    @Override
    protected void onDestroy() {

        Log.w("allchat","in on destroy");
        // Drops references to the handler, Firebase objects and lists held by this instance.
        databaseHandler=null;
        mAuth=null;

        friendsReference=null;
        unusedReference=null;
        database=null;
        upload11s=null;

        mFirebaseDatabaseReference=null;
        upload_key=null;
        if(listener!=null&&friendsReference!=null)
            friendsReference.removeEventListener(listener);
        // Only the slot this instance took is cleared. For example, which=2 leaves activity1 and
        // activity3 as they are.
        if(which==1)MyApplication.activity1=null;
       if(which==2)MyApplication.activity2=null;
        if(which==3)MyApplication.activity3=null;
       super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.w("allchat","in all chat-mfdr");

        // Detaching here stops snapshots from reaching this activity once it is hidden. The
        // unconditional finish() means reopening the chat list starts a new instance, which loads
        // the cache and attaches a fresh listener.
        if(listener!=null&&friendsReference!=null)
        friendsReference.removeEventListener(listener);
        Log.w("allchat","calling on destroy from stop");

        finish();
    }

}

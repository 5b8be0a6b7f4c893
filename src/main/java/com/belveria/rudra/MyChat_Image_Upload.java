/*
 * Uploads one image to Firebase Storage and, once it is stored, records it as a chat message and a
 * history entry for both users. A caller passes every input to getInstance and runs the returned
 * Runnable, and run starts the upload and attaches three listeners. Progress events rebuild the
 * chat list adapter and a failure shows a toast. Success writes the message with its download URL
 * under new keys in both chat nodes, plus a history entry in both history nodes.
 */
package com.belveria.rudra;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.util.List;

/**
 * A singleton Runnable whose inputs are all static fields. Every getInstance call overwrites them.
 * run() copies the fields its upload callbacks read, so a getInstance call made before an upload
 * finishes does not change what that upload writes.
 */
public class MyChat_Image_Upload implements Runnable{

    private static MyChat_Image_Upload ourInstance;
    private static Uri imageUri;
    private static StorageReference sRef;
    private static String text;
    private static String my_id;
    private static String text1;
    private static String buddyid;
    private static String my_name;
    private static String my_pic;
    private static String buddy_name;
    private static String buddy_pic;
    private static String time;
    private static String date;
    private static DatabaseReference myChatRef;
    private static DatabaseReference buddyChatRef;
    private static DatabaseReference myHistoryRef;
    private static DatabaseReference buddyHistoryRef;
    private static List<Firebaseupload> optional_f_upload ;
    private static RecyclerView.Adapter adapter;
    private static RecyclerView recyclerView000;
    private static List<String> progress_switch;
    /**
     * Set only on the first getInstance call, so every later toast and adapter uses that first
     * context.
     */
    private static Context context;

    /**
     * chat_text is stored as text and my_message as text1. All arguments except context replace
     * the earlier values on every call.
     */
    public static synchronized MyChat_Image_Upload getInstance(Context context,Uri imageUri,StorageReference sRef, String   chat_text, String my_message, String my_id,
                                                               String buddyid, String my_name, String buddy_name, String my_pic, String buddy_pic, String time, String date,
                                                               DatabaseReference myChatRef, DatabaseReference buddyChatRef, DatabaseReference myHistoryRef, DatabaseReference buddyHistoryRef,
                                                               List<Firebaseupload> optional_f_upload, RecyclerView.Adapter adapter, RecyclerView recyclerView000,List<String> progress_switch) {


        MyChat_Image_Upload.imageUri=imageUri;
        MyChat_Image_Upload.sRef =sRef;
        MyChat_Image_Upload.text=chat_text;
        MyChat_Image_Upload.my_id=my_id;
        MyChat_Image_Upload.text1=my_message;
        MyChat_Image_Upload.buddyid=buddyid;
        MyChat_Image_Upload.my_name=my_name;
        MyChat_Image_Upload.my_pic=my_pic;
        MyChat_Image_Upload.buddy_name=buddy_name;
        MyChat_Image_Upload.buddy_pic=buddy_pic;
        MyChat_Image_Upload.time=time;
        MyChat_Image_Upload.date=date;
        MyChat_Image_Upload.myChatRef=myChatRef;
        MyChat_Image_Upload.buddyChatRef=buddyChatRef;
        MyChat_Image_Upload.myHistoryRef=myHistoryRef;
        MyChat_Image_Upload.buddyHistoryRef=buddyHistoryRef;
        MyChat_Image_Upload.optional_f_upload=optional_f_upload;
        MyChat_Image_Upload.adapter=adapter;
        MyChat_Image_Upload.recyclerView000=recyclerView000;
        MyChat_Image_Upload.progress_switch=progress_switch;


        // The object is created once; later calls return it with the new inputs already in the
        // static fields.
        if (null == ourInstance) {

            MyChat_Image_Upload.context = context;
            ourInstance = new MyChat_Image_Upload();
    }
        return ourInstance;
}



    @Override
    public void run() {

        Log.w("addfilm", "inside run");
        // adapter and context are not among these copies; the callbacks read them from the static
        // fields when they fire.
        final String text = MyChat_Image_Upload.text;
        final String text1 = MyChat_Image_Upload.text1;
        final String my_id = MyChat_Image_Upload.my_id;
        final String buddyid = MyChat_Image_Upload.buddyid;
        final String my_name = MyChat_Image_Upload.my_name;
        final String my_pic = MyChat_Image_Upload.my_pic;
        final String buddy_name = MyChat_Image_Upload.buddy_name;
        final String buddy_pic = MyChat_Image_Upload.buddy_pic;
        final String time = MyChat_Image_Upload.time;
        final String date = MyChat_Image_Upload.date;
        final DatabaseReference myChatRef = MyChat_Image_Upload.myChatRef;
        final DatabaseReference buddyChatRef = MyChat_Image_Upload.buddyChatRef;
        final DatabaseReference myHistoryRef = MyChat_Image_Upload.myHistoryRef;
        final DatabaseReference buddyHistoryRef = MyChat_Image_Upload.buddyHistoryRef;
        final List<Firebaseupload> optional_f_upload = MyChat_Image_Upload.optional_f_upload;
        final RecyclerView recyclerView000 = MyChat_Image_Upload.recyclerView000;
        final List<String> progress_switch = MyChat_Image_Upload.progress_switch;

        // sRef and imageUri are read from the static fields here, when run starts, rather than
        // held in locals.
        sRef.putFile(imageUri)
                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                        // The same message object, carrying the download URL, the sender id, null
                        // and "0", is written to both chat nodes.
                        Firebaseupload upload_done = new Firebaseupload(text, taskSnapshot.getDownloadUrl().toString(),my_id, null,"0",time, date);
                        // text1 must be non-null, because toString runs before the try and a null
                        // would throw outside its catch. The entry for my history carries my id,
                        // name and picture, and the buddy's entry carries the buddy's.
                        All_upload all_upload= new All_upload(text1.toString(),my_id,my_name,my_pic,time,date);
                        All_upload all_upload1= new All_upload(text1.toString(),buddyid,buddy_name,buddy_pic,time,date);
                        try {

                            Log.w("addfilm", "inside run2");
                            Log.w("addfilm", "inside text = " + text);
                            Log.w("addfilm", "inside text = " + text1);


                            // push().getKey() makes a fresh unique key on the client, so each
                            // upload adds new children instead of replacing earlier ones.
                            String pushid_myChatRef = myChatRef.push().getKey();
                            myChatRef.child(pushid_myChatRef).setValue(upload_done);

                            String pushid_buddyChatRef = buddyChatRef.push().getKey();
                            buddyChatRef.child(pushid_buddyChatRef).setValue(upload_done);

                            String pushid_myHistoryRef = myHistoryRef.push().getKey();
                            myHistoryRef.child(pushid_myHistoryRef).setValue(all_upload);

                            String pushid_buddyHistoryRef = buddyHistoryRef.push().getKey();
                            buddyHistoryRef.child(pushid_buddyHistoryRef).setValue(all_upload1);


                            Log.w("addfilm", "inside run_end");

                        } catch (Exception e) {
                            // Catches only exceptions thrown while the writes are issued; writes
                            // already issued stay in place.
                            Log.w("firebasecatch", e);
                        }

                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        // Uses the context from the first getInstance call, whichever screen
                        // started this upload.
                        Toast.makeText(context, exception.getMessage(), Toast.LENGTH_SHORT).show();

                    }
                })
                .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {

                        // Each progress event builds a new adapter over the list captured at run
                        // start and stores it in the static field, replacing the adapter passed to
                        // getInstance.
                        adapter = new Firebase_Adapter(context, optional_f_upload,progress_switch,buddyid);
                        recyclerView000.setAdapter(adapter);
                        // Scrolls to the last item: with 3 items the position is 2, and an empty
                        // list gives -1.
                        recyclerView000.scrollToPosition(adapter.getItemCount() - 1);
                        Log.w("addfilm", "inside run4");

                    }

                });
    }
}

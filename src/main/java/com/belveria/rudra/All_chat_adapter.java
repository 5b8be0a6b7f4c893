/*
 * Binds chat summaries to RecyclerView rows, showing each peer's picture, name, last message and a
 * date or time, plus an online or offline border taken from a parallel list by position. A tap
 * opens MyChat for that peer unless the peer's id is in block_list. A long press starts a
 * contextual action mode; while it is active, taps toggle positions in selectedItems and highlight
 * the row. The delete action removes each selected chat from the Firebase database and from
 * DatabaseHandler and drops it from uploads, and ending the mode clears the selection and rebinds
 * every row. my_id is read on each bind and reused by delete, so a row must have been bound first.
 */
package com.belveria.rudra;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Adapter for the chat list. uploads, block_list and onofflist are read by the same position; a
 * row past the end of onofflist has no online state.
 */
public class All_chat_adapter extends RecyclerView.Adapter<All_chat_adapter.MyFirebaseAdpater> {
    private Context context;
    private List<All_upload> uploads;
    private List<String> block_list;
    private List<String> onofflist;
    /**
     * Set from the USER_ID preference on every bind; the delete action builds remote node names
     * from it.
     */
    String my_id;
    /**
     * Reassigned for each selected row in the delete action; no listeners are kept on them.
     */
    private DatabaseReference mFirebaseDatabaseReference, chatMessagesRef, friendsListRef;
    FirebaseDatabase database;
    DatabaseHandler databaseHandler;
    /**
     * Scratch values for the date comparison in onBindViewHolder; they hold only the last bound
     * row's dates.
     */
    Date date_current;
    Date date_of_msf;
    List<View> cardList = new ArrayList<View>();
    List<Integer> count = new ArrayList<Integer>();


    /**
     * The lists are stored, not copied, so removals made by the delete action also show in the
     * caller's list.
     */
    public All_chat_adapter(Context context, List<All_upload> uploads, List<String> block_list, List<String> onofflist) {
        this.context = context;
        this.uploads = uploads;
        this.block_list = block_list;
        this.onofflist = onofflist;

    }


    @Override
    public MyFirebaseAdpater onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_chat_adpater, parent, false);
        cardList.add(itemView);
        Log.w("cadlistcardList.size()", "cardview sizee " + cardList.size());
        Log.w("cardcheck", "check");
        return new MyFirebaseAdpater(itemView);

    }

    @Override
    public void onBindViewHolder(MyFirebaseAdpater holder, int position) {
        // A null entry skips all binding and shows a toast, leaving the recycled view's old
        // contents on screen.
        All_upload u_small = uploads.get(position);
        if (u_small != null) {

            Log.w("crash", u_small.getDate_t() + ":" + u_small.getMessage() + ":" + u_small.getId() + ":" + u_small.getTime_t() + ":" + u_small.getUsername() + ":" + u_small.getUserpicurl());

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            my_id = sharedPreferences.getString("USER_ID", "");
            Log.w("my_id....", my_id);

            // update applies the selection highlight and wires the click listeners to this
            // position. The listeners capture the position at bind time.
            holder.update(position);
            Log.w("checktime_tl", u_small.getUserpicurl());
            Log.w("checktime_tl", "false firebase " + u_small.getUserpicurl());
            Glide.with(context).load(u_small.getUserpicurl()).into(holder.buddypic);

            // Only "1" and "0" change the border; any other value, or none (offline the list is
            // empty), leaves the color from the view's previous use.
            if (onofflist != null && position < onofflist.size() && onofflist.get(position).equals("1")) {
                Log.d("all_chat_adapter", "user is online");
                holder.buddypic.setBorderColor(ContextCompat.getColor(context, R.color.online));
            } else if (onofflist != null && position < onofflist.size() && onofflist.get(position).equals("0")) {
                Log.d("all_chat_adapter", "user is offline");
                holder.buddypic.setBorderColor(ContextCompat.getColor(context, R.color.offline));
            }
            holder.buddy_name.setText(u_small.getUsername());

            // A null message leaves the text and image marker as the recycled view had them. Only
            // the exact text "Image" shows the sample image.
            if (u_small.getMessage() != null) {
                if (u_small.getMessage().equals("Image")) {
                    holder.sampleimg.setVisibility(View.VISIBLE);
                } else {
                    holder.sampleimg.setVisibility(View.GONE);
                }
                holder.buddy_msg.setText(u_small.getMessage());
            }

            // Both dates pass through dd/MM/yyyy, so they are compared as whole days. A message
            // from today shows time_t; a message from any other day, earlier or later, shows
            // date_t. For example, a message from the previous day gives compareTo > 0 and shows
            // its date.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            String currentdate = sdf.format(new Date());

            try {
                date_current = sdf.parse(currentdate);
                // A date_t that can't be parsed with the pattern throws ParseException, caught
                // below, and time_d keeps the recycled view's text.
                date_of_msf = sdf.parse(u_small.getDate_t());
                if (date_current.compareTo(date_of_msf) > 0) {
                    holder.time_d.setText(u_small.getDate_t());
                    String  k="currentdate is after Date of msg";
                    Log.w("2test",k);

                } else if (date_current.compareTo(date_of_msf) < 0) {

                    Log.w("2test","currentdate is before Date of msg");
                    holder.time_d.setText(u_small.getDate_t());

                } else if (date_current.compareTo(date_of_msf) == 0) {

                    holder.time_d.setText(u_small.getTime_t());
                    String  k="currentdate is equal to Date of msg";
                    Log.w("2test",k);

                }
            } catch (ParseException ed) {
                Log.w("2test", "error " + ed);
                ed.printStackTrace();

            }

            Log.w("msg", "" + u_small.getMessage());

        } else {
            Toast.makeText(context, "Something goes wrong", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        return uploads.size();
    }

    /**
     * True only while the action mode is active; it switches selectItem from opening a chat to
     * toggling the selection.
     */
    private boolean multiSelect = false;
    /**
     * Holds adapter positions, not peer ids, so the positions must still match uploads when delete
     * runs.
     */
    private ArrayList<Integer> selectedItems = new ArrayList<>();

    private ActionMode.Callback actionModeCallbacks = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // From here on, taps select rows instead of opening chats.
            multiSelect = true;
            MenuInflater menuInflater = new MenuInflater(context);
            menuInflater.inflate(R.menu.all_chat_contextual, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // No menu changes are needed after creation.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_delete:
                    // For each selected position, highest first so that the lower positions still
                    // name their rows after a removal, this removes the remote chat node
                    // "<uid>-<my_id>". It then removes this user's friends-list entry, found
                    // through the locally stored key, and finally the local chat rows.
                    Collections.sort(selectedItems, Collections.<Integer>reverseOrder());
                    for (final Integer index : selectedItems) {
                        database = FirebaseDatabase.getInstance();
                        mFirebaseDatabaseReference = database.getReference();
                        String uid = uploads.get(index).getId();
                        chatMessagesRef = mFirebaseDatabaseReference.child(uid + "-" + my_id);
                        friendsListRef = mFirebaseDatabaseReference.child(my_id + "-" + "Friends");
                        databaseHandler = DatabaseHandler.getInstance(context);
                        // The remote chat node is removed before the local try block, so it is
                        // deleted even if the local steps below throw.
                        chatMessagesRef.getRef().removeValue();
                        boolean k = false;
                        try {

                            Log.w("delete1", "delete " + databaseHandler.getAllChat_key(uid));
                            // The friends-list child key comes from local storage. If any step
                            // here throws, k stays false and the row stays in uploads.
                            friendsListRef.child(databaseHandler.getAllChat_key(uid)).removeValue();
                            databaseHandler.deleteallChatkey(uid);
                            databaseHandler.deleteChat(uid);
                            k = true;
                        } catch (Exception ed) {
                            Log.w("deletecatch", "error " + ed);
                            k = false;
                        }
                        if (k) {
                            // intValue() picks List.remove(int), which removes by position;
                            // passing the Integer would remove by equal element instead.
                            uploads.remove(index.intValue());
                        }
                    }
                    // Finishing the mode calls onDestroyActionMode, which clears the selection and
                    // redraws the list without the removed rows.
                    mode.finish();
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clearing selectedItems and notifying redraws every row with update's white
            // background.
            multiSelect = false;
            selectedItems.clear();
            notifyDataSetChanged();
        }
    };

    /**
     * Caches the row's views once per inflated row. As an inner class it reads the adapter's lists
     * and selection state directly.
     */
    public class MyFirebaseAdpater extends RecyclerView.ViewHolder {
        CircleImageView buddypic;
        TextView buddy_msg, buddy_name,time_d;
        LinearLayout msg_layout, color_layout;
        ImageView sampleimg;

        public MyFirebaseAdpater(View itemView) {
            super(itemView);
            buddy_msg = (TextView) itemView.findViewById(R.id.buddy_msg);
            buddy_name = (TextView) itemView.findViewById(R.id.buddy_name);
            buddypic = (CircleImageView) itemView.findViewById(R.id.buddy_image);
            msg_layout = (LinearLayout) itemView.findViewById(R.id.main_chat_layout);
            color_layout = (LinearLayout) itemView.findViewById(R.id.colorlay);
            sampleimg = (ImageView) itemView.findViewById(R.id.sample_img);
            time_d=(TextView)itemView.findViewById(R.id.time_date);
            Log.w("cadlistcardList.size()", "cardview sizee " + cardList.size());

        }

        /**
         * Runs on each bind, so a recycled view gets the highlight and listeners of its new
         * position rather than its old one.
         */
        void update(final Integer value) {

            if (selectedItems.contains(value)) {
                // The same colour is used in selectItem, so a toggled row looks the same after it
                // is rebound.
                msg_layout.setBackgroundColor(Color.parseColor("#27e64a19"));
            } else {
                msg_layout.setBackgroundColor(Color.WHITE);
            }

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    ((AppCompatActivity) view.getContext()).startSupportActionMode(actionModeCallbacks);
                    // This runs after the action mode starts, so with multiSelect already set by
                    // onCreateActionMode, the long-pressed row becomes the first selection instead
                    // of opening the chat.
                    selectItem(value);
                    return true;
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the chat outside action mode and toggles the row inside it.
                    selectItem(value);
                }
            });
        }

        void selectItem(Integer value) {
            if (multiSelect) {
                if (selectedItems.contains(value)) {
                    // value is an Integer, so this is remove(Object) and drops the matching
                    // position, not the element at that index.
                    selectedItems.remove(value);
                    msg_layout.setBackgroundColor(Color.WHITE);
                } else {
                    selectedItems.add(value);
                    msg_layout.setBackgroundColor(Color.parseColor("#27e64a19"));
                }
            } else {
                // A blocked peer's row does nothing when tapped.
                if (block_list.contains(uploads.get(value).getId())) {
                    // blocked users cannot be opened
                } else {

                    Intent i = new Intent(context, MyChat.class);
                    i.putExtra("Chat_Name", uploads.get(value).getUsername());
                    i.putExtra("key", "1");
                    String url = uploads.get(value).getUserpicurl();
                    if (!url.contains("://")) {
                        url = "https://" + url;
                    }
                    i.putExtra("USER_PIC", url);
                    i.putExtra("U_ID", uploads.get(value).getId());
                    // The flag lets startActivity work when context is not an Activity.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
            }
        }
    }
}

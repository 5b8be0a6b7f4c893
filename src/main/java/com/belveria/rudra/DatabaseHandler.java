/*
 * Keeps a local SQLite database named PersonsManager with five tables: persons, history,
 * callhistory, chatdata and allchat. It converts rows to and from the app's Person, History,
 * CallTransaction, Firebaseupload and All_upload objects. A single helper is handed out by
 * getInstance, and the data methods all run on the static db1 connection. The constructor opens
 * that connection, and the methods check it for null and reopen it after closeDB. Reads copy
 * cursor columns into objects by position, so the column order in the CREATE strings must match
 * every getString index below. Persons carry a search_per flag that the random, exclusion and
 * count queries filter on, and addPerson calls getPerson to choose between insert and update.
 */
package com.belveria.rudra;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Static, so one connection is shared by the whole process. The constructor fills it, and
     * closeDB sets it to null, which makes the next data method call getWritableDatabase again.
     */
    public static SQLiteDatabase db1;
    /**
     * Holds the one helper that getInstance creates and then keeps returning.
     */
    private static DatabaseHandler mInstance = null;
    /**
     * id is a plain INTEGER PRIMARY KEY without AUTOINCREMENT, so addPerson supplies it from the
     * Person. Every other column, flags and rates included, is TEXT, and the order here fixes
     * indexes 0 to 17 read by getPerson, getRandomPerson, getOneRandomPerson, getNotSearch and
     * getAllPersons.
     */
    String CREATE_PERSONS_TABLE="CREATE TABLE persons" +
            "(id INTEGER PRIMARY KEY,name TEXT,pic TEXT,agegrp TEXT,gender TEXT,profession TEXT,callrate TEXT," +
            "rating TEXT,status TEXT,chatonoff TEXT,city TEXT,maritalstatus TEXT,person TEXT,question TEXT," +
            "wear TEXT,switch TEXT,language TEXT,search_per TEXT)";
    /**
     * The column order fixes the cursor indexes that getAllHistory and getHistory read: id is 0
     * and time is 10. AUTOINCREMENT assigns id, so addHistory leaves it out.
     */
    String CREATE_HISTORY_TABLE="CREATE TABLE history" +
            "(id INTEGER PRIMARY KEY AUTOINCREMENT,buddyname TEXT,buddyuri TEXT,uac TEXT,hours TEXT,minutes TEXT," +
            "seconds TEXT,remote TEXT,earned TEXT,charges TEXT ,time TEXT )";
    /**
     * getAllCallTransactions and getAllUnsentCallTransactions read indexes 0 to 6 (id, from1,
     * remote, callduration, callid, callrate, flag) by position. flag is compared with 0 to pick
     * out unsent rows.
     */
    String CREATE_CALLHISTORY_TABLE="CREATE TABLE callhistory" +
            "(id INTEGER PRIMARY KEY AUTOINCREMENT,from1 TEXT,remote TEXT,callduration TEXT,callid TEXT,callrate TEXT,flag TEXT)";
    /**
     * m2 groups messages into one conversation and is the filter for getAllChat, getAllKey,
     * getlastchat, getpositionkey, deleteOneChat and deleteChat. firekey, at index 9, identifies a
     * single message.
     */
    String CREATE_CHAT_TABLE="CREATE TABLE chatdata" +
            "(id INTEGER PRIMARY KEY AUTOINCREMENT,message TEXT,user_id TEXT,img_url TEXT,vid_url TEXT,seen TEXT," +
            "time TEXT,date TEXT,m2 TEXT,firekey TEXT)";
    /**
     * fire_key sits at index 7, the position getAllChat_key reads. time_t and date_d are the sort
     * keys in orderbydatetime.
     */
    String CREATE_ALLCHAT_TABLE="CREATE TABLE allchat(id INTEGER PRIMARY KEY AUTOINCREMENT,message TEXT,u_id TEXT,u_name TEXT," +
            "pic_url TEXT,time_t TEXT,date_d TEXT,fire_key TEXT)";
    /**
     * Private, so only getInstance creates the helper. Calling getWritableDatabase here makes
     * SQLiteOpenHelper run onCreate or onUpgrade on first open, so the tables exist before any
     * data method runs.
     */
    private DatabaseHandler(Context context) {
        super(context,DATABASE_NAME,null, DATABASE_VERSION);
        Log.d("ginger","databse handler initialised");
        db1=this.getWritableDatabase();
    }

    /**
     * synchronized stops two threads from each building a helper on first use. Only the Context
     * passed on the first call is used; later arguments are ignored once mInstance is set.
     */
    public static synchronized DatabaseHandler getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DatabaseHandler(context);
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet. No table references another, so the
        // order of these statements does not matter.
        db.execSQL(CREATE_PERSONS_TABLE);
        db.execSQL(CREATE_HISTORY_TABLE);
        db.execSQL(CREATE_CHAT_TABLE);
        db.execSQL(CREATE_ALLCHAT_TABLE);
        db.execSQL(CREATE_CALLHISTORY_TABLE);
        Log.d("history","databse created  " +CREATE_CALLHISTORY_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops all five tables and rebuilds them through onCreate, so stored
        // persons, history, call and chat rows do not survive an upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PERSONS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHAT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ALL_CHAT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CALLHISTORY);
        Log.d("ranger","databse allchat");
        onCreate(db);
    }

    private static final String DATABASE_NAME="PersonsManager";
    /**
     * Raising this number is what makes SQLiteOpenHelper call onUpgrade on an existing database.
     */
    private static final int DATABASE_VERSION=2;
    private static final String TABLE_PERSONS="persons";
    private static final String TABLE_HISTORY="history";
    private static final String TABLE_CHAT="chatdata";
    private static final String TABLE_ALL_CHAT="allchat";
    private static final String TABLE_CALLHISTORY="callhistory";

    /**
     * These column names must match the CREATE strings exactly. Each table's id key holds the same
     * name, "id".
     */
    private static final String KEY_ID="id";
    private static final String KEY_NAME="name";
    private static final String KEY_PIC="pic";
    private static final String KEY_AGEGRP="agegrp";
    private static final String KEY_GENDER="gender";
    private static final String KEY_PROFESSION="profession";
    private static final String KEY_CALLRATE="callrate";
    private static final String KEY_RATING="rating";
    private static final String KEY_STATUS="status";
    private static final String KEY_CHATONOFF="chatonoff";
    private static final String KEY_CITY="city";
    private static final String KEY_MARITAL="maritalstatus";
    private static final String KEY_PERSON="person";
    private static final String KEY_QUESTION="question";
    private static final String KEY_WEAR="wear";
    private static final String KEY_SWITCH="switch";
    private static final String KEY_LANGUAGE="language";
    private static final String KEY_SEARCH="search_per";

    private static final String KEY_HISTORY_ID="id";
    private static final String KEY_HISTORY_BUDDYNAME="buddyname";
    private static final String KEY_HISTORY_BUDDYURI="buddyuri";
    private static final String KEY_HISTORY_UAC="uac";
    private static final String KEY_HISTORY_HOURS="hours";
    private static final String KEY_HISTORY_MINUTES="minutes";
    private static final String KEY_HISTORY_SECONDS="seconds";
    private static final String KEY_HISTORY_REMOTE="remote";
    private static final String KEY_HISTORY_EARNED="earned";
    private static final String KEY_HISTORY_CHARGES="charges";
    private static final String KEY_HISTORY_TIME="time";

    private static final String KEY_CHAT_ID="id";
    private static final String KEY_CHAT_MESSAGE="message";
    private static final String KEY_CHAT_UID="user_id";
    private static final String KEY_CHAT_IMAGEURL="img_url";
    private static final String KEY_CHAT_VIDEOURL="vid_url";
    private static final String KEY_CHAT_SEEN="seen";
    private static final String KEY_CHAT_TIME="time";
    private static final String KEY_CHAT_DATE="date";
    private static final String KEY_CHAT_USERS="m2";
    private static final String KEY_CHAT_KEY="firekey";

    private static final String KEY_ALLCHAT_ID="id";
    private static final String KEY_ALLCHAT_MESSAGE="message";
    private static final String KEY_ALLCHAT_UID="u_id";
    private static final String KEY_ALLCHAT_USERNAME="u_name";
    private static final String KEY_ALLCHAT_PICURL="pic_url";
    private static final String KEY_ALLCHAT_TIME="time_t";
    private static final String KEY_ALLCHAT_DATE="date_d";
    private static final String KEY_ALLCHAT_KEY="fire_key";

    private static final String KEY_CALLHISTORY_ID="id";
    private static final String KEY_CALLHISTORY_FROM="from1";
    private static final String KEY_CALLHISTORY_REMOTE="remote";
    private static final String KEY_CALLHISTORY_CALLDURATION="callduration";
    private static final String KEY_CALLHISTORY_CALLID="callid";
    private static final String KEY_CALLHISTORY_CALLRATE="callrate";
    private static final String KEY_CALLHISTORY_FLAG="flag";
    /**
     * Returns the new row id from SQLiteDatabase.insert, or -1 when the insert fails. id is not
     * put into values, so AUTOINCREMENT assigns it.
     */
    long addcallhistory(CallTransaction callTransaction)
    {
        Log.d("history","in addcallhistory in database handler");
        ContentValues values=new ContentValues();
        values.put(KEY_CALLHISTORY_FROM,callTransaction.get_from());
        values.put(KEY_CALLHISTORY_REMOTE,callTransaction.get_remote());
        values.put(KEY_CALLHISTORY_CALLDURATION,callTransaction.get_callduration());
        values.put(KEY_CALLHISTORY_CALLID,callTransaction.get_callid());
        values.put(KEY_CALLHISTORY_CALLRATE,callTransaction.get_call_rate());
        values.put(KEY_CALLHISTORY_FLAG,callTransaction.get_flag());
        // This lazy reopen, repeated in each data method, covers calls made after closeDB has set
        // db1 to null.
        if(db1==null)
        {
            db1=this.getWritableDatabase();
        }
        return db1.insert(TABLE_CALLHISTORY,null,values);
    }
    /**
     * Same shape as addcallhistory, but the insert result is discarded, so callers cannot learn
     * the new id or whether the insert failed.
     */
    void addHistory(History history)
    {
        ContentValues values=new ContentValues();
        values.put(KEY_HISTORY_BUDDYNAME,history.get_name());
        values.put(KEY_HISTORY_BUDDYURI,history.get_pic());
        values.put(KEY_HISTORY_UAC,history.get_uac());
        values.put(KEY_HISTORY_HOURS,history.get_hours());
        values.put(KEY_HISTORY_MINUTES,history.get_minutes());
        values.put(KEY_HISTORY_SECONDS,history.get_seconds());
        values.put(KEY_HISTORY_REMOTE,history.get_remote());
        values.put(KEY_HISTORY_EARNED,history.get_earned());
        values.put(KEY_HISTORY_CHARGES,history.get_charges());
        values.put(KEY_HISTORY_TIME,history.get_time());
        if(db1==null)
        {
            db1=this.getWritableDatabase();

        }
        db1.insert(TABLE_HISTORY,null,values);
    }
    /**
     * Upserts by id. The insert branch always writes search_per as "1", while the update branch
     * takes search_per from the Person. Re-adding a stored person therefore keeps the flag the
     * object carries and does not force it back to "1".
     */
    void addPerson(Person person)
    {
        ContentValues values=new ContentValues();
        values.put(KEY_ID,person.get_id());
        values.put(KEY_NAME,person.get_name());
        values.put(KEY_PIC,person.get_pic());
        values.put(KEY_AGEGRP,person.get_agegrp());
        values.put(KEY_GENDER,person.get_gender());
        values.put(KEY_PROFESSION,person.get_profession());
        values.put(KEY_CALLRATE,person.get_callrate());
        values.put(KEY_RATING,person.get_rating());
        values.put(KEY_STATUS,person.get_status());
        values.put(KEY_CHATONOFF,person.get_chatonoff());
        values.put(KEY_CITY,person.get_city());
        values.put(KEY_MARITAL,person.get_maritalstatus());
        values.put(KEY_PERSON,person.get_person());
        values.put(KEY_QUESTION,person.get_question());
        values.put(KEY_WEAR,person.get_wear());
        values.put(KEY_SWITCH,person.get_switch());
        values.put(KEY_LANGUAGE,person.get_lang());
        values.put(KEY_SEARCH,"1");
        // getPerson returns null both when the id is absent and when reading the row throws, so
        // either case leads to an insert.
        if(getPerson(person.get_id())==null)
        {
            Log.d("search","no matching person in db so insert");
            if(db1==null)
            {
                db1=this.getWritableDatabase();
            }
            db1.insert(TABLE_PERSONS,null,values);
        }
        else
        {
            Log.d("search","matching person found in db hence update");
            updatePerson(person);
        }
    }

    /**
     * Rewrites every column except id on the row whose id equals person.get_id(). Returns the
     * number of rows changed, which is 0 when no such row exists, because nothing is inserted
     * here.
     */
    public int updatePerson(Person person )
    {
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, person.get_name());
        values.put(KEY_GENDER, person.get_gender());
        values.put(KEY_AGEGRP, person.get_agegrp());
        values.put(KEY_PIC, person.get_pic());
        values.put(KEY_PROFESSION, person.get_profession());
        values.put(KEY_CALLRATE, person.get_callrate());
        values.put(KEY_RATING, person.get_rating());
        values.put(KEY_STATUS, person.get_status());
        values.put(KEY_CHATONOFF, person.get_chatonoff());
        values.put(KEY_CITY, person.get_city());
        values.put(KEY_MARITAL, person.get_maritalstatus());
        values.put(KEY_PERSON, person.get_person());
        values.put(KEY_QUESTION, person.get_question());
        values.put(KEY_WEAR, person.get_wear());
        values.put(KEY_SWITCH, person.get_switch());
        values.put(KEY_LANGUAGE, person.get_lang());
        values.put(KEY_SEARCH, person.getSearch_per());



        // updating row
        if(db1==null)
        {
            db1=this.getWritableDatabase();

        }
        Log.d("search","person updated");
        return db1.update(TABLE_PERSONS, values, KEY_ID + " = ?",
                new String[] { String.valueOf(person.get_id()) });
    }

    /**
     * Finds the row by callTransaction.get_id(), so the object must come from a read that sets the
     * id, such as getAllUnsentCallTransactions. Returns the number of rows updated.
     */
    public int updatecallhistory(CallTransaction callTransaction )
    {
        Log.d("history","in updatecallhistory in db handler");
        ContentValues values = new ContentValues();
        values.put(KEY_CALLHISTORY_FROM, callTransaction.get_from());
        values.put(KEY_CALLHISTORY_REMOTE, callTransaction.get_remote());
        values.put(KEY_CALLHISTORY_CALLDURATION, callTransaction.get_callduration());
        values.put(KEY_CALLHISTORY_CALLID, callTransaction.get_callid());
        values.put(KEY_CALLHISTORY_CALLRATE, callTransaction.get_call_rate());
        values.put(KEY_CALLHISTORY_FLAG, callTransaction.get_flag());



        // updating row
        if(db1==null)
        {
            db1=this.getWritableDatabase();

        }
        // KEY_ALLCHAT_ID holds "id", the same name as the callhistory primary key, so this WHERE
        // clause matches callhistory.id.
        return db1.update(TABLE_CALLHISTORY, values, KEY_ALLCHAT_ID + " = ?",
                new String[] { String.valueOf(callTransaction.get_id()) });
    }


    /**
     * Stores one group-chat message together with its key. id comes from AUTOINCREMENT.
     */
    void addallChat(All_upload firebaseupload,String key)
    {
        ContentValues values=new ContentValues();

        values.put(KEY_ALLCHAT_MESSAGE,firebaseupload.getMessage());
        values.put(KEY_ALLCHAT_UID,firebaseupload.getId());
        values.put(KEY_ALLCHAT_USERNAME,firebaseupload.getUsername());
        values.put(KEY_ALLCHAT_PICURL,firebaseupload.getUserpicurl());
        values.put(KEY_ALLCHAT_TIME,firebaseupload.getTime_t());
        values.put(KEY_ALLCHAT_DATE,firebaseupload.getDate_t());
        values.put(KEY_ALLCHAT_KEY,key);
        if(db1==null)
        {
            db1=this.getWritableDatabase();

        }
        db1.insert(TABLE_ALL_CHAT,null,values);
        // This full-table query only feeds the log line below and is closed straight after.
        Cursor c = db1.rawQuery("SELECT * FROM "+ TABLE_ALL_CHAT, null);
        Log.d("poshita_db1",String.valueOf(c));

        c.close();

    }
    /**
     * keys goes into m2, the conversation key used to read the thread back. fire_key goes into
     * firekey, the per-message key that deleteChatKey matches and getAllKey and getpositionkey
     * return.
     */
    void addChat(Firebaseupload firebaseupload,String keys,String fire_key)
    {
        ContentValues values=new ContentValues();
        values.put(KEY_CHAT_MESSAGE,firebaseupload.gettextMessage());
        values.put(KEY_CHAT_UID,firebaseupload.getusername());
        values.put(KEY_CHAT_IMAGEURL,firebaseupload.getimageurl());
        values.put(KEY_CHAT_VIDEOURL,firebaseupload.getvideourl());
        values.put(KEY_CHAT_SEEN,firebaseupload.getSeen());
        values.put(KEY_CHAT_TIME,firebaseupload.getTime_t());
        values.put(KEY_CHAT_DATE,firebaseupload.getDate_t());
        values.put(KEY_CHAT_USERS,keys);
        values.put(KEY_CHAT_KEY,fire_key);
        if(db1==null)
        {
            db1=this.getWritableDatabase();
        }
        db1.insert(TABLE_CHAT,null,values);
        Cursor c = db1.rawQuery("SELECT * FROM "+ TABLE_CHAT, null);
        Log.d("poshita_db1",String.valueOf(c));
        if (c != null && !c.isClosed()) {
            c.close();}
    }

    /**
     * Returns the person with this id, or null. With no matching row, moveToFirst leaves the
     * cursor before the first row, so getString throws and the catch returns null. addPerson
     * relies on that null to decide whether to insert.
     */
    Person getPerson(int id)
    {
        Log.d("ginger","get person with id"+id);
        if(db1==null)
        {
            Log.d("ginger","database is null");
            db1=this.getWritableDatabase();
        }
        else
        {
            Log.d("ginger","database is not null");
        }
        Cursor cursor=null;
        try {
            // The query is wrapped in try because a failure leaves cursor null. The getString
            // calls below then throw, and that case also ends in null.
            cursor = db1.query(TABLE_PERSONS, new String[]{KEY_ID, KEY_NAME, KEY_PIC,KEY_AGEGRP, KEY_GENDER, KEY_PROFESSION, KEY_CALLRATE, KEY_RATING, KEY_STATUS, KEY_CHATONOFF, KEY_CITY, KEY_MARITAL, KEY_PERSON, KEY_QUESTION, KEY_WEAR, KEY_SWITCH, KEY_LANGUAGE, KEY_SEARCH}, KEY_ID + "=?", new String[]{String.valueOf(id)}, null, null, null, null);
        }
        catch (Exception e)
        {
            Log.d("dbnow","getperson error "+e.toString());
        }
        if(cursor!=null)
        {Log.d("ginger","cursor is not null");
            cursor.moveToFirst();
        }

        try{
            // The arguments follow columns 0 to 17 in CREATE_PERSONS_TABLE order. Index 0 is
            // parsed from text because every column is read through getString.
            Person person=new Person(Integer.parseInt(cursor.getString(0)),cursor.getString(1), cursor.getString(2),cursor.getString(3),cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10), cursor.getString(11), cursor.getString(12), cursor.getString(13), cursor.getString(14), cursor.getString(15), cursor.getString(16),cursor.getString(17));

            if(null==person)
            {
                Log.d("ginger","person is not in database");
            }
            cursor.close();

            return person;
        }
        catch (Exception e){
            Log.d("ginger","jjjj"+e.toString());
            return null;
        }
        finally {
        // On the exception path this closes the cursor. After the try's own close, isClosed is
        // true and the close here is skipped.
        if(cursor!=null && !cursor.isClosed())
        {
            cursor.close();
        }
    }
  }
    /**
     * Picks one searchable person (search_per = 1) whose id is not in r_array, uniformly among the
     * matches. Returns null when nothing matches or the query fails.
     */
    Person getRandomPerson(String[] r_array)
    {
        String args="";
        int flag=0;
        // Builds one placeholder per id, separated by commas. For r_array {"4","9","12"} the loop
        // yields "?,?,?", because no comma is added once flag reaches the array length.
        for(String ra:r_array)
        {
            flag++;
            Log.d("ginger","ids in ids int array is"+ra);
            args=args+"?";
                if(flag!=r_array.length)
            {
                args=args+",";
            }

        }

        Log.d("ginger","get person not in array");
        if(db1==null)
        {
            Log.d("ginger","database is null");
            db1=this.getWritableDatabase();
        }
        else
        {
            Log.d("ginger","database is not null");
        }
        String selection = KEY_ID + " NOT IN ("+ args+")";
        Cursor c=null;
        try {
            // The r_array values bind to the placeholders in order. search_per is TEXT, so SQLite
            // applies text affinity to the literal 1 and it matches the stored "1".
            c = db1.query(TABLE_PERSONS, new String[]{KEY_ID, KEY_NAME, KEY_PIC,KEY_AGEGRP, KEY_GENDER, KEY_PROFESSION, KEY_CALLRATE, KEY_RATING, KEY_STATUS, KEY_CHATONOFF, KEY_CITY, KEY_MARITAL, KEY_PERSON, KEY_QUESTION, KEY_WEAR, KEY_SWITCH, KEY_LANGUAGE, KEY_SEARCH}, selection + " AND " + KEY_SEARCH+"=1",r_array, null, null, null, null);
        }
        catch (Exception e)
        {
            Log.d("ginger","query exception in getrandomperson "+e.toString());
        }

        int count=0;
        if (c != null) {
            count = c.getCount();

            Log.w("hello", count + "    ");
            if(count<1)
            {
                Log.w("hello",c.getPosition()+" when c<1");
            }
            else
                {
                // nextInt(count) returns 0 to count-1, each a valid cursor position. With 5
                // matches, rand 3 moves to the fourth row.
                int rand = new Random().nextInt(count);
                c.moveToPosition(rand);
                Log.w("hello",rand+" when c > 1");
            }
            Log.w("hello",c.getPosition()+" after out");
        }
        // count stays 0 when the query threw and c is null, so this guard also covers a failed
        // query.
        if(count>0)
        {
        try{
            Person person=new Person(Integer.parseInt(c.getString(0)),c.getString(1), c.getString(2),c.getString(3),c.getString(4), c.getString(5), c.getString(6), c.getString(7), c.getString(8), c.getString(9), c.getString(10), c.getString(11), c.getString(12), c.getString(13), c.getString(14), c.getString(15), c.getString(16),c.getString(17));

            if(null==person)
            {
                Log.d("ginger","person is not in database");
            }
            if (c != null && !c.isClosed()) {
                c.close();
            }
            return person;
        }
        catch (Exception e){
            Log.d("ginger","jjjj"+e.toString());
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }}
        // Reached when there were no matches or building the Person threw. The cursor is closed
        // before null is returned.
        if (c != null && !c.isClosed()) {
            c.close();
        }
         return null;
    }


    /**
     * Same random pick as getRandomPerson, but over every searchable person with no ids excluded.
     * The query has no bound arguments, so it goes through rawQuery.
     */
    Person getOneRandomPerson()
    {

        if(db1==null)
        {
            Log.d("ginger","database is null");
            db1=this.getWritableDatabase();
        }
        else
        {
            Log.d("ginger","database is not null");
        }
        String selectQuery = "SELECT  * FROM " + TABLE_PERSONS+" WHERE "+KEY_SEARCH+" = 1";
        Cursor c = db1.rawQuery(selectQuery, null);
        int count=0;
        if (c != null) {
            count = c.getCount();

            Log.w("trello", count + "    ");
            if(count<1)
            {
                Log.w("trello",c.getPosition()+" when c<1");
            }
            else
            {
                int rand = new Random().nextInt(count);
                c.moveToPosition(rand);
                Log.w("trello",rand+" when c > 1");
            }
            Log.w("trello",c.getPosition()+" after out");
        }
        if(count>0)
        {
            try{
                Person person=new Person(Integer.parseInt(c.getString(0)),c.getString(1), c.getString(2),c.getString(3),c.getString(4), c.getString(5), c.getString(6), c.getString(7), c.getString(8), c.getString(9), c.getString(10), c.getString(11), c.getString(12), c.getString(13), c.getString(14), c.getString(15), c.getString(16),c.getString(17));

                if(null==person)
                {
                    Log.d("ginger","person is not in database");
                }
                if (c != null && !c.isClosed()) {
                    c.close();
                }
                return person;
            }
            catch (Exception e){
                Log.d("ginger","jjjj"+e.toString());
                if (c != null && !c.isClosed()) {
                    c.close();
                }
            }}
        if (c != null && !c.isClosed()) {
            c.close();
        }
        return null;
    }
    /**
     * Reads every person, searchable or not, into a new Person through its setters. Returns an
     * empty list for an empty table, and null only when rawQuery gives back a null cursor.
     */
    public  List<Person> getAllPersons()
    {
        List<Person> listpersons=new ArrayList<Person>();
        String selectQuery = "SELECT  * FROM " + TABLE_PERSONS;
        if(db1==null)
        {
            db1=this.getWritableDatabase();

        }
        Cursor cursor= db1.rawQuery(selectQuery,null);
        if(null==cursor)
        {
            Log.d("happy","cursor is null");
            return null;
        }
        // moveToFirst returns false on an empty result, which skips the do-while. Without this
        // check the loop body would read from a cursor with no current row.
        if(cursor.moveToFirst())
        {
            do{
                Person person=new Person();
                person.set_id(Integer.parseInt(cursor.getString(0)));
                person.set_name(cursor.getString(1));
                person.set_pic(cursor.getString(2));
                person.set_agegrp(cursor.getString(3));
                person.set_gender(cursor.getString(4));
                person.set_profession(cursor.getString(5));
                person.set_callrate(cursor.getString(6));
                person.set_rating(cursor.getString(7));
                person.set_status(cursor.getString(8));
                person.set_chatonoff(cursor.getString(9));
                person.set_city(cursor.getString(10));
                person.set_maritalstatus(cursor.getString(11));
                person.set_person(cursor.getString(12));
                person.set_question(cursor.getString(13));
                person.set_wear(cursor.getString(14));
                person.set_switch(cursor.getString(15));
                person.set_lang(cursor.getString(16));
                person.setSearch_per(cursor.getString(17));

                listpersons.add(person);
            }while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return listpersons;

    }


    /**
     * Maps every history row by position, using columns 0 to 10 as laid out in
     * CREATE_HISTORY_TABLE. An empty table gives an empty list.
     */
    public  List<History> getAllHistory()
    {
        List<History> listhistory=new ArrayList<History>();
        String selectQuery = "SELECT  * FROM " + TABLE_HISTORY;
        if(db1==null)
        {
            db1=this.getWritableDatabase();

        }
        Cursor cursor= db1.rawQuery(selectQuery,null);
        if(cursor.moveToFirst())
        {
            do{
                History history=new History();
                history.set_id(Integer.parseInt(cursor.getString(0)));
                history.set_name(cursor.getString(1));
                history.set_pic(cursor.getString(2));
                history.set_uac(cursor.getString(3));
                history.set_hours(cursor.getString(4));
                history.set_minutes(cursor.getString(5));
                history.set_seconds(cursor.getString(6));
                history.set_remote(cursor.getString(7));
                history.set_earned(cursor.getString(8));
                history.set_charges(cursor.getString(9));
                 history.set_time(cursor.getString(10));
                listhistory.add(history);
            }while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return listhistory;

    }


    /**
     * Returns every call record, sent or not, with the id set. Callers can pass these objects back
     * to updatecallhistory.
     */
    public  List<CallTransaction> getAllCallTransactions()
    {
        Log.d("history","in getalltransactions in dbhandler");
        List<CallTransaction> listcallhistory=new ArrayList<CallTransaction>();
        String selectQuery = "SELECT  * FROM " + TABLE_CALLHISTORY;
        if(db1==null)
        {
            db1=this.getWritableDatabase();

        }
        Cursor cursor= db1.rawQuery(selectQuery,null);
        if(cursor.moveToFirst())
        {
            do{
                CallTransaction callTransaction=new CallTransaction();
                callTransaction.set_id(Integer.parseInt(cursor.getString(0)));
                callTransaction.set_from(cursor.getString(1));
                callTransaction.set_remote(cursor.getString(2));
                callTransaction.set_callduration(cursor.getString(3));
                callTransaction.set_callid(cursor.getString(4));
                callTransaction.set_call_rate(cursor.getString(5));
                callTransaction.set_flag(cursor.getString(6));
               listcallhistory.add(callTransaction);
            }while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        Log.d("history",listcallhistory.toString());
        return listcallhistory;

    }

    /**
     * Returns a single object: only the first row with flag = 0 is read. The result is null when
     * the table is empty or no row has that flag. flag is a TEXT column, so the literal 0 is
     * compared as the text "0".
     */
    public  CallTransaction getAllUnsentCallTransactions()
    {
        Log.d("notsent","in getallunsenttransactions in dbhandler");
        if(db1==null)
        {
            db1=this.getWritableDatabase();

        }
        String selectQuery = "SELECT  * FROM " + TABLE_CALLHISTORY +" WHERE "+ KEY_CALLHISTORY_FLAG + " =0";
        CallTransaction callTransaction=null;
        Cursor cursor= db1.rawQuery(selectQuery,null);
        // getCount runs the query, and a positive count guarantees that moveToFirst lands on a
        // row.
        if(cursor.getCount()>0)
        {
            Log.d("notsent","cursor.getCount>0");
            cursor.moveToFirst();

                callTransaction=new CallTransaction();
                callTransaction.set_id(Integer.parseInt(cursor.getString(0)));
                callTransaction.set_from(cursor.getString(1));
                callTransaction.set_remote(cursor.getString(2));
                callTransaction.set_callduration(cursor.getString(3));
                callTransaction.set_callid(cursor.getString(4));
                callTransaction.set_call_rate(cursor.getString(5));
                callTransaction.set_flag(cursor.getString(6));

        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        if(callTransaction!=null){Log.d("history",callTransaction.toString());}
        return callTransaction;

    }

    /**
     * Reads the messages of one conversation by its m2 key, in the order the query returns them.
     * Columns 0, 8 and 9 (id, m2, firekey) are not copied into the Firebaseupload.
     */
    public  List<Firebaseupload> getAllChat(String keys)
    {
        Log.d("papa",keys+"  ");
        List<Firebaseupload> listchat=new ArrayList<Firebaseupload>();
        String selectQuery = "SELECT * FROM "+TABLE_CHAT+ " WHERE "+ KEY_CHAT_USERS +"=?";
        Log.d("papa","select quers is "+selectQuery);
        if(db1==null)
        {
            db1=this.getWritableDatabase();

        }
        Cursor cursor= db1.rawQuery(selectQuery,new String[]{keys});
        if(cursor.moveToFirst())
        {
            do{
                Firebaseupload firebaseupload=new Firebaseupload();

                firebaseupload.settextMessage(cursor.getString(1));
                firebaseupload.setusername(cursor.getString(2));
                firebaseupload.setimageurl(cursor.getString(3));
                firebaseupload.setvideourl(cursor.getString(4));
                firebaseupload.setSeen(cursor.getString(5));
                firebaseupload.setTime_t(cursor.getString(6));
                firebaseupload.setDate_t(cursor.getString(7));
                listchat.add(firebaseupload);
            }while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        Log.d("papa",""+listchat.size());
        return listchat;

    }
    /**
     * Runs the same query as getAllChat but keeps only firekey (index 9) from each row. The result
     * is the list of message keys for that conversation.
     */
    public  List<String> getAllKey(String keys)
    {
        Log.d("papa",keys+"  ");

        List<String> key=new ArrayList<String>();
        String selectQuery = "SELECT * FROM "+TABLE_CHAT+ " WHERE "+ KEY_CHAT_USERS +"=?";
        Log.d("papa","select quers is "+selectQuery);
        if(db1==null)
        {
            db1=this.getWritableDatabase();

        }
        Cursor cursor= db1.rawQuery(selectQuery,new String[]{keys});
        if(cursor.moveToFirst())
        {
            do{

                key.add(cursor.getString(9));
            }while (cursor.moveToNext());

        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        Log.d("papa",""+key.size());
        return key;

    }
    /**
     * Returns every group-chat row in query order, leaving out id and fire_key. orderbydatetime
     * builds the same objects, sorted.
     */
    public  List<All_upload> getAll_AllChat()
    {
        List<All_upload> listallchat=new ArrayList<All_upload>();
        String selectQuery = "SELECT * FROM "+TABLE_ALL_CHAT;
        Log.d("papa","select quers is "+selectQuery);
        if(db1==null)
        {
            db1=this.getWritableDatabase();

        }
        Cursor cursor= db1.rawQuery(selectQuery,null);
        if(cursor.moveToFirst())
        {
            do{
                All_upload firebaseupload=new All_upload();

                firebaseupload.setMessage(cursor.getString(1));
                firebaseupload.setId(cursor.getString(2));
                firebaseupload.setUsername(cursor.getString(3));
                firebaseupload.setUserpicurl(cursor.getString(4));
                firebaseupload.setTime_t(cursor.getString(5));
                firebaseupload.setDate_t(cursor.getString(6));
                listallchat.add(firebaseupload);
            }while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        Log.d("papa",""+listallchat.size());
        return listallchat;

    }
    /**
     * Scans every row for this user and overwrites fire_key each time, so the result is the key of
     * the last matching row. Returns null when the user has no rows.
     */
    public String getAllChat_key(String u_id)
    {
        String fire_key=null;
        Log.d("delete1","database buddy "+u_id);
        String selectQuery = "SELECT * FROM "+TABLE_ALL_CHAT+ " WHERE "+ KEY_ALLCHAT_UID +"=?";
        Log.d("delete1","database query "+selectQuery);
        if(db1==null)
        {
            db1=this.getWritableDatabase();

        }
        Cursor cursor= db1.rawQuery(selectQuery,new String[]{u_id});
        // getColumnName works even on an empty result, because column names come from the query
        // itself rather than from a row.
        Log.d("delete1","database curso "+cursor.getColumnName(7));
        if(cursor.moveToFirst())
        {
            do{try
                {
                fire_key=cursor.getString(7);
                Log.d("delete2","database "+cursor.getString(7));
                }
                catch (Exception e){Log.w("delete2catch","database "+e);}
            }while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }


        return fire_key;

    }
    /**
     * Counts only searchable persons, the same set getOneRandomPerson draws from, by loading the
     * matching rows and reading the cursor's count.
     */
    public int getPersonsCount() {

        if(db1==null)
        {
            db1=this.getWritableDatabase();

        }
        String countQuery = "SELECT  * FROM " + TABLE_PERSONS+" WHERE "+KEY_SEARCH+"=1";
        Cursor cursor = db1.rawQuery(countQuery, null);
        int cnt = cursor.getCount();
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return cnt;
    }
    /**
     * Counts messages in all conversations together, not those of a single m2 key.
     */
    public int getChatCount() {

        if(db1==null)
        {
            db1=this.getWritableDatabase();

        }
        String countQuery = "SELECT  * FROM " + TABLE_CHAT;
        Cursor cursor = db1.rawQuery(countQuery, null);
        int cnt = cursor.getCount();
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return cnt;
    }

    public int getallchatCount() {

        if(db1==null)
        {
            db1=this.getWritableDatabase();

        }
        String countQuery = "SELECT  * FROM " + TABLE_ALL_CHAT;
        Cursor cursor = db1.rawQuery(countQuery, null);
        int cnt = cursor.getCount();
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return cnt;
    }
    public int getHistoryCount() {

        if(db1==null)
        {
            db1=this.getWritableDatabase();

        }
        String countQuery = "SELECT  * FROM " + TABLE_HISTORY;
        Cursor cursor = db1.rawQuery(countQuery, null);
        int cnt = cursor.getCount();
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return cnt;
    }

    public int getCallHistoryCount() {

        if(db1==null)
        {
            db1=this.getWritableDatabase();

        }
        String countQuery = "SELECT  * FROM " + TABLE_CALLHISTORY;
        Cursor cursor = db1.rawQuery(countQuery, null);
        int cnt = cursor.getCount();
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return cnt;
    }
    /**
     * value is bound as a string such as "42". Because id has integer affinity, SQLite converts it
     * and the row with id 42 matches.
     */
    public void deletePerson(String value)
    {Log.w("lencer","in database");
        if(db1==null)
        {
            db1=this.getWritableDatabase();

        }
        db1.delete(TABLE_PERSONS,KEY_ID+ " = ?",new String[]{value});

    }
    /**
     * A null WHERE clause makes SQLiteDatabase.delete remove every row of the group-chat table.
     */
    public void deleteallChat()
    {
        if(db1==null)
        {
            db1=this.getWritableDatabase();

        }
        db1.delete(TABLE_ALL_CHAT,null,null);

    }
    /**
     * Removes every group message whose u_id equals value, not just one message.
     */
    public void deleteallChatkey(String value)
    {
        if(db1==null)
        {
            db1=this.getWritableDatabase();

        }
        db1.delete(TABLE_ALL_CHAT,KEY_ALLCHAT_UID+ "=?",new String[]{value});

    }
    /**
     * Deletes only the newest message of a conversation. The subquery finds the highest id
     * carrying that m2 key, and the outer DELETE removes that id. With no messages, MAX returns
     * NULL, and since id = NULL matches nothing, nothing is deleted.
     */
    public void deleteOneChat(String keys)
    {
        String smt = "SELECT MAX(id) FROM "+TABLE_CHAT+ " WHERE "+ KEY_CHAT_USERS +"=?";
        String query ="DELETE FROM "+TABLE_CHAT+" WHERE "+ KEY_CHAT_ID+" = (" +smt+")";
        if(db1==null)
        {
            db1=this.getWritableDatabase();

        }
        // keys binds to the single placeholder, which sits inside the subquery.
        db1.execSQL(query,new Object[]{keys});

    }
    /**
     * Removes messages by their per-message firekey. This matches the key passed as fire_key to
     * addChat.
     */
    public void deleteChatKey(String fire_key)
    {
        if(db1==null)
        {
            db1=this.getWritableDatabase();

        }
        db1.delete(TABLE_CHAT,KEY_CHAT_KEY+ "=?",new String[]{fire_key});

    }
    /**
     * Removes a whole conversation: every row sharing this m2 key.
     */
    public void deleteChat(String value)
    {

        if(db1==null)
        {
            db1=this.getWritableDatabase();

        }
        db1.delete(TABLE_CHAT,KEY_CHAT_USERS+ "=?",new String[]{value});

    }

    /**
     * Only history.get_id() is used, so the object must carry the id that getAllHistory or
     * getHistory read back.
     */
    public void deleteHistory(History history)
    {

        if(db1==null)
        {
            db1=this.getWritableDatabase();

        }
        db1.delete(TABLE_HISTORY,KEY_HISTORY_ID+ " = ?",new String[]{String.valueOf(history.get_id())});

    }

    /**
     * Closes the shared connection only when it is open, so calling it twice is harmless. db1 is
     * then null, so the next method reopens it.
     */
    public void closeDB() {
        if(db1!=null && db1.isOpen()) db1.close();
        db1 = null;
    }

    /**
     * Both sort columns are TEXT, so rows are ordered by string comparison: the greatest date
     * string comes first, and time only breaks ties within one date.
     */
    public List<All_upload> orderbydatetime() {
        List<All_upload> listallchat=new ArrayList<All_upload>();
        String selectQuery = "SELECT * FROM "+TABLE_ALL_CHAT + " ORDER BY "+KEY_ALLCHAT_DATE +" DESC, " +KEY_ALLCHAT_TIME+ " DESC";
        Log.d("papa","select quers is "+selectQuery);
        if(db1==null)
        {
            db1=this.getWritableDatabase();

        }
        Cursor cursor= db1.rawQuery(selectQuery,null);
        if(cursor.moveToFirst())
        {
            do{
                All_upload firebaseupload=new All_upload();

                firebaseupload.setMessage(cursor.getString(1));
                firebaseupload.setId(cursor.getString(2));
                firebaseupload.setUsername(cursor.getString(3));
                firebaseupload.setUserpicurl(cursor.getString(4));
                firebaseupload.setTime_t(cursor.getString(5));
                firebaseupload.setDate_t(cursor.getString(6));
                listallchat.add(firebaseupload);
            }while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        Log.d("papa",""+listallchat.size());
        return listallchat;

    }

    /**
     * Returns the history row with this id, or null. As in getPerson, an absent id leaves the
     * cursor with no current row, so getString throws and the catch returns null.
     */
    History getHistory(int id)
    {
        Log.d("ginger","get person with id in get history"+id);
        if(db1==null)
        {
            Log.d("history","database is null in gethistory");
            db1=this.getWritableDatabase();
        }
        else
        {
            Log.d("ginger","database is not null in gethistory");
        }
        Cursor cursor=db1.query(TABLE_HISTORY,new String[]{KEY_HISTORY_ID,KEY_HISTORY_BUDDYNAME,KEY_HISTORY_BUDDYURI,KEY_HISTORY_UAC,KEY_HISTORY_HOURS,KEY_HISTORY_MINUTES,KEY_HISTORY_SECONDS,KEY_HISTORY_REMOTE,KEY_HISTORY_EARNED,KEY_HISTORY_CHARGES,KEY_HISTORY_TIME},KEY_HISTORY_ID+"=?",new String[]{String.valueOf(id)},null,null,null,null);
        if(cursor!=null)
        {
            cursor.moveToFirst();
        }

        try{
            History history=new History(Integer.parseInt(cursor.getString(0)),cursor.getString(1), cursor.getString(2),cursor.getString(3),cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getString(9),cursor.getString(10));

            if(null==history)
            {
                Log.d("ginger","history is not in database");
            }
            cursor.close();

            return history;
        }
        catch (Exception e){
            Log.d("ginger","jjjj"+e.toString());
            return null;
        }

    }
    /**
     * Returns the first searchable person whose id differs from the given one, in whatever order
     * the query yields rows. Returns null when no such row exists or the query fails.
     */
    Person getNotSearch(int id)
    {
        Log.d("ginger","get person with id"+id);
        if(db1==null)
        {
            Log.d("ginger","database is null");
            db1=this.getWritableDatabase();
        }
        else
        {
            Log.d("ginger","database is not null");
        }
        Cursor cursor=null;
        try {
            // The != and search_per = 1 conditions share the one bound argument: only the id is
            // bound, and the 1 is a literal.
            cursor = db1.query(TABLE_PERSONS, new String[]{KEY_ID, KEY_NAME, KEY_PIC,KEY_AGEGRP, KEY_GENDER, KEY_PROFESSION, KEY_CALLRATE, KEY_RATING, KEY_STATUS, KEY_CHATONOFF, KEY_CITY, KEY_MARITAL, KEY_PERSON, KEY_QUESTION, KEY_WEAR, KEY_SWITCH, KEY_LANGUAGE, KEY_SEARCH}, KEY_ID + "!=? AND " + KEY_SEARCH+"=1", new String[]{String.valueOf(id)}, null, null, null, null);
        }

        catch (Exception e)
        {
            Log.d("dbnow","getperson error "+e.toString());
        }
        if(cursor!=null)
        {
            Log.d("ginger","cursor is not null");
            cursor.moveToFirst();
        }

        try{
            Person person=new Person(Integer.parseInt(cursor.getString(0)),cursor.getString(1), cursor.getString(2),cursor.getString(3),cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10), cursor.getString(11), cursor.getString(12), cursor.getString(13), cursor.getString(14), cursor.getString(15), cursor.getString(16),cursor.getString(17));

            if(null==person)
            {
                Log.d("ginger","person is not in database");
            }
            cursor.close();

            return person;
        }
        catch (Exception e){
            Log.d("ginger","jjjj"+e.toString());
            if(cursor!=null && !cursor.isClosed())
            {
                cursor.close();
            }
            return null;
        }
        finally {
            if(cursor!=null && !cursor.isClosed())
            {
                cursor.close();
            }
        }

    }

    /**
     * Builds the newest message of a conversation by moving to the last row of the m2 query. The
     * conversation must hold at least one message, since the getString calls run without checking
     * that moveToLast succeeded.
     */
    public Firebaseupload getlastchat(String keys)
    {
        String selectQuery = "SELECT * FROM "+TABLE_CHAT+ " WHERE "+ KEY_CHAT_USERS +"=?";
        Log.d("freefire","select quers is "+selectQuery);
        if(db1==null)
        {
            db1=this.getWritableDatabase();

        }
        Cursor cursor= db1.rawQuery(selectQuery,new String[]{keys});
        Log.d("freefire","cursor "+cursor.toString());
        cursor.moveToLast();
        Firebaseupload firebaseupload=new Firebaseupload();
        Log.d("freefire","cursor check "+cursor.getString(1));
        firebaseupload.settextMessage(cursor.getString(1));
        firebaseupload.setusername(cursor.getString(2));
        firebaseupload.setimageurl(cursor.getString(3));
        firebaseupload.setvideourl(cursor.getString(4));
        firebaseupload.setSeen(cursor.getString(5));
        firebaseupload.setTime_t(cursor.getString(6));
        firebaseupload.setDate_t(cursor.getString(7));
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        Log.d("freefire",firebaseupload+" chat");
        return firebaseupload;

    }
    /**
     * Returns the firekey (index 9) of the message at zero-based position keys within conversation
     * id, in the same row order getAllChat reads. keys must be between 0 and the row count minus
     * one for getString to find a row.
     */
    public String getpositionkey(int keys,String id)
    {
        String key="";
        String selectQuery = "SELECT * FROM "+TABLE_CHAT+ " WHERE "+ KEY_CHAT_USERS +"=?";
        Log.d("papa","select quers is "+selectQuery);
        if(db1==null)
        {
            db1=this.getWritableDatabase();

        }
        Cursor cursor= db1.rawQuery(selectQuery,new String[]{id});
        cursor.moveToPosition(keys);
        Log.w("updatequ","in update chat "+cursor.getString(9)+":"+cursor.getString(8));
        key=cursor.getString(9);
        Log.w("updatequ","in update chat sucess");
        cursor.close();

        return key;
    }

    /**
     * Returns the ids of persons matching every non-null filter by exact equality. With all five
     * filters null, no WHERE clause is added and the id of every person is returned.
     */
    public List<String> getfilter(String gender,String agegrp,String city,String callrate,String name) {
        Log.w("search",gender+" : "+agegrp+" : "+city+" : "+callrate+" : "+name);
        // the last given filter forms the WHERE clause, the others are appended with AND
        String where="";
        String whereArg=null;
        // These flags record which filter took the WHERE slot. Each later non-null filter clears
        // the earlier flags, so only the last non-null one stays at 1.
        int gender1pos=0,age1pos=0,city1pos=0,price1pos=0,name1pos=0;
        if(gender!=null) {
            Log.w("search", gender);
            where = " WHERE gender = ?";
            whereArg=gender;
            Log.w("search",where);
            gender1pos=1;
        }
        if(agegrp!=null) {
            Log.w("search", agegrp);
            where = " WHERE agegrp = ?";
            whereArg=agegrp;
            Log.w("search",where);
            gender1pos=0;
            age1pos=1;
        }
        if(city!=null) {
            Log.w("search", city);
            where = " WHERE city = ?";
            whereArg=city;
            Log.w("search",where);
            gender1pos=0;
            age1pos=0;
            city1pos=1;
        }
        if(callrate!=null) {
            Log.w("search", callrate);
            where = " WHERE callrate = ?";
            whereArg=callrate;
            Log.w("search",where);
            gender1pos=0;
            age1pos=0;
            city1pos=0;
            price1pos=1;
        }
        if(name!=null) {
            Log.w("search", name);
            where = " WHERE name = ?";
            whereArg=name;
            Log.w("search",where);
            gender1pos=0;
            age1pos=0;
            city1pos=0;
            price1pos=0;
            name1pos=1;
        }
        String selectQuery = "SELECT * FROM "+ TABLE_PERSONS + where;
        Log.w("search",selectQuery);
        List<String> args=new ArrayList<String>();
        // whereArg is added first because its placeholder comes first in the query, ahead of any
        // AND clauses.
        if(whereArg!=null) {
            args.add(whereArg);
        }

        // Every non-null filter except the one already in WHERE is appended with AND, and args
        // grows in the same order as the placeholders. Example: gender "F" and city "X" give WHERE
        // city = ? AND gender = ?, with args {"X","F"}.
        if(gender!=null && gender1pos!=1) {
            Log.w("search", ""+gender1pos);
            selectQuery = selectQuery + " AND gender = ?";
            args.add(gender);
            Log.w("search",selectQuery);
        }
        if(agegrp!=null && age1pos!=1) {
            Log.w("search", ""+gender1pos);
            selectQuery = selectQuery + " AND agegrp = ?";
            args.add(agegrp);
            Log.w("search",selectQuery);
        }
        if(city!=null && city1pos!=1) {
            Log.w("search", ""+gender1pos);
            selectQuery = selectQuery + " AND city = ?";
            args.add(city);
            Log.w("search",selectQuery);
        }
        if(callrate!=null && price1pos!=1) {
            Log.w("search", ""+gender1pos);
            selectQuery = selectQuery + " AND callrate = ?";
            args.add(callrate);
            Log.w("search",selectQuery);
        }
        if(name!=null && name1pos!=1) {
            Log.w("search", ""+gender1pos);
            selectQuery = selectQuery + " AND name = ?";
            args.add(name);
            Log.w("search",selectQuery);
        }
        Log.w("search","database buddy ");

        Log.w("search","database query "+selectQuery);
        if(db1==null)
        {
            db1=this.getWritableDatabase();

        }
        // toArray(new String[0]) returns an array sized to the list, which is empty when no filter
        // was given.
        Cursor cursor= db1.rawQuery(selectQuery,args.toArray(new String[0]));
        Log.w("search","database curso "+cursor.getColumnName(1));
        List<String> names=new ArrayList<String>();
        List<String> ids=new ArrayList<String>();

        if(cursor.moveToFirst())
        {
            do{try
            {
                names.add(cursor.getString(1));
                ids.add(cursor.getString(0));
                Log.w("search","database "+cursor.getString(1));
                Log.w("search","database "+cursor.getString(0));
            }
            catch (Exception e){Log.w("delete2catch","database "+e);}
            }while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }


        // Column 0 is id, so the result holds the matching ids as strings, in query row order.
        return ids;

    }

}

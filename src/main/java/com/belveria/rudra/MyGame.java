/*
 * Polls for the start of a game every 2 seconds through UDPGameReq, opening the question screen
 * when the reply's first comma-separated field is "2". Any other reply shorter than 200 characters
 * adds one to the counter. A null reply, a failed call or a longer reply ends polling at once by
 * setting the counter to 31. The loop stops once the counter reaches 31 or more. Only exactly 31,
 * the give-up value, returns to GameLanding, while a started game sets 35. The counter is static
 * and volatile, shared by every instance, and each constructor overwrites it; starting from 0
 * allows at most 31 polls, about 62 seconds.
 */
package com.belveria.rudra;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MyGame implements Runnable {

    static volatile Integer counter;
    String game_id;
    String user_id;
    String flag;
    Context context;
    String pic;
    String name;
    String opponent;


    MyGame(String game_id, String user_id,String flag,Context context,Integer counter,String pic,String name,String opponent){
        this.game_id=game_id;
        this.user_id=user_id;
        this.flag=flag;
        this.context=context;
        // Assigns the shared static counter, so creating any new instance resets the count that
        // every running instance reads.
        this.counter=counter;
        this.pic=pic;
        this.name=name;
        this.opponent=opponent;
    }

    @Override
    public void run() {
        // The counter must be non-null here, because unboxing a null Integer throws.
        while (counter<31) {
            Log.d("game_mygame"," counter "+counter);
            //waits for 2 seconds after every packet sent out
            String data=null;
            try {
                Log.d("game_mygame","in sleep of mygame run");
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            //call to udpgamereq to be done here
            try {
                // A failing call leaves data null, which the else branch below treats as giving
                // up.
                data=UDPGameReq.getMyinstance(game_id,user_id,flag).call();
            } catch (Exception e) {
                e.printStackTrace();
            }
            //check for data here
            if (data!=null && data.length()<200) {
                //assumption that the valid packet will be less than 200 length
                String[] data_array=data.split(",");
                Log.d("game_mygame","items[0]"+data_array[0]);
                // A "2" reply must carry at least five fields: question id, two options and the
                // game id at indices 1 to 4.
                if(data_array[0].equals("2")){
                    //start play game activity here
                    Log.d("game_mygame",data_array[0]+data_array[1]+data_array[2]+data_array[3]+data_array[4]);
                    String q_id=data_array[1];
                    String opt1=data_array[2];
                    String opt2=data_array[3];
                    String game_id=data_array[4];
                    Intent intent=new Intent(context,Game.class);
                    intent.putExtra("q_id",q_id);
                    intent.putExtra("opt1",opt1);
                    intent.putExtra("opt2",opt2);
                    intent.putExtra("game_id",game_id);
                    intent.putExtra("flag",flag);
                    intent.putExtra("pic",pic);
                    intent.putExtra("name",name);
                    intent.putExtra("opponent",opponent);
                    context.startActivity(intent);
                    //set counter to 35 here
                    counter=35;
                }
                else {
                    //set counter value +1 here
                    Log.d("game_mygame","else 2");
                    counter=counter+1;
                }
            }
            else{
                counter=31;
            }
        }
        // Reached with 31 when polling ran out or a bad reply arrived, and with 35 after a game
        // started.
        if(counter==31){
            //go back to game landing
            Log.d("game_mygame","Intent activate");
            Intent intent=new Intent(context,GameLanding.class);
            context.startActivity(intent);
            Log.d("game_mygame","Intent activated");
        }

    }
}

/*
 * Drives a call-duration display from messages and can end a call. If a message has arg2 equal to
 * 1, the handler clicks the cancel button. Otherwise it reads arg1 as elapsed seconds, splits it
 * into hours, minutes and seconds, and writes these into the text views. The separator views are
 * made visible along with hours and seconds.
 */
package com.belveria.rudra;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

class myhandler extends Handler {


    public TextView hours,minutes,seconds,sep1,sep2;
    private ImageButton cancel;

    public myhandler(TextView hours, TextView minutes, TextView seconds,TextView sep1,TextView sep2, ImageButton cancel) {
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
        this.sep1=sep1;
        this.sep2=sep2;
        this.cancel=cancel;

    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        try {
        hours = null;
        minutes = null;
        seconds = null;
        sep1 = null;
        sep2 = null;
        cancel = null;
        }catch (Exception e)
        {

        }
    }

    @Override
    public void handleMessage(Message msg) {
        Log.w("dev_two","arg1"+msg.arg1);
        Log.w("dev_two","arg1"+msg.arg2);
        // The hangup check comes first. When arg2 is 1, arg1 is ignored and no text is changed.
        if (msg.arg2==1)
        {
            Log.w("dev_two","msg.arg2==1 so going to hangup call");
            cancel.performClick();

        }
        else
        {
            // arg1 holds the elapsed time in seconds
            double    h = (double) msg.arg1 / 3600.0;
            int hour = (int) h;
            double m = (h - hour) * 60.0;
            int minute = (int) m;
            double s = (m - minute) * 60.0;
            try
            {
            int sec = (int) s;
            Log.w("dev_three","going to change duration text");
            // Hours are shown only once at least one hour has passed, zero-padded below 10. They
            // are never hidden again here.
            if (hour>0)
            {
                if(hour<10)
                {
                  this.hours.setText("0" + hour);
                  this.hours.setVisibility(View.VISIBLE);
                  this.sep1.setVisibility(View.VISIBLE);
                }
                else
                {
                  this.hours.setText("" + hour);
                  this.hours.setVisibility(View.VISIBLE);
                  this.sep1.setVisibility(View.VISIBLE);
                }

            }


            // Minutes are not zero-padded (5 shows as "5"); a zero minute shows as "00".
            if (minute>0)
            {
             this.minutes.setText("" + minute);
             this.minutes.setVisibility(View.VISIBLE);
            }
            else
            {
                this.minutes.setText("00");
                this.minutes.setVisibility(View.VISIBLE);
            }

                // When sec is 0, the seconds view and sep2 keep whatever was there before.
                if (sec>0)
                {

                    if(sec<10)
                    {
                      this.seconds.setText("0" + sec);
                      this.seconds.setVisibility(View.VISIBLE);
                      this.sep2.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                       this.seconds.setText("" + sec);
                       this.seconds.setVisibility(View.VISIBLE);
                       this.sep2.setVisibility(View.VISIBLE);
                    }

                }
            } catch (Exception e1)
            {
                Log.w("dev_two","catch"+e1.toString());
            }

        }
    }

}

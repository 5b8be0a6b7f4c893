/*
 * Job handler whose only work is to start MyService when the job runs.
 */
package com.belveria.rudra;

import android.annotation.SuppressLint;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.util.Log;

@SuppressLint("NewApi")
public class JobSchedulerService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d("ginger", "in onstartjob of jobschedular service");
        startService(new Intent(getApplicationContext(), MyService.class));
        Log.d("ginger", "last line of onstartJob");

        // Returning false tells the scheduler the job is already finished, because starting the
        // service returns at once.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.d("ginger","onstopjob");
        // Returning false asks the scheduler not to reschedule the job when it is stopped.
        return false;
    }
}

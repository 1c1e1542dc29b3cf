/*
 * Runs a WorkManager job that shows a notification built from its title and message input data.
 * Success is returned even when either value is missing, so WorkManager never retries the job.
 */
package mygame.plugin.localpushnotify;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class PushNotifyWorker extends Worker {
    public PushNotifyWorker(Context context, WorkerParameters workerParams){
        super(context, workerParams);
    }
    @Override
    public ListenableWorker.Result doWork(){
        String title = getInputData().getString("lc_niti_title");
        String msg = getInputData().getString("lc_niti_msg");
        if (title != null && msg != null){
            PushNotifyAlarm.getInstance(getApplicationContext()).pushNoti(title,msg);
        }
        // Indicate whether the work finished successfully with the Result
        return ListenableWorker.Result.success();
    }
}

/*
 * Schedules local notifications as wake-up AlarmManager broadcasts to NotiRcv, and keeps a record
 * of each one in preferences under mem_data_noti_g. SchedulingNoti picks a rising id, sets the
 * alarm and stores the notification JSON with its fire time. When the alarm fires, NotiRcv calls
 * pushNoti, which deletes the record and shows the notification through GameUtil. cancelAlarm
 * cancels alarms by id and deletes their records. reinitWhenRestart sets again the stored alarms
 * that are still in the future. A WorkManager route through PushNotifyWorker also exists.
 */
package mygame.plugin.localpushnotify;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

import mygame.plugin.util.GameUtil;
import mygame.plugin.util.PreUtil;

public class PushNotifyAlarm {
    private static PushNotifyAlarm mInstance;
    private Context mContext;
    private static final boolean UseAlarm = true;
    private AlarmManager mAlarm;

    /**
     * Lazily created and not synchronized. The Context from the first call is kept, and later
     * arguments are ignored.
     */
    public static PushNotifyAlarm getInstance(Context con){
        if(mInstance==null)
        {
            mInstance = new PushNotifyAlarm(con);
        }
        return mInstance;
    }

    private PushNotifyAlarm(Context con){    //performing singleton by making constructor private
        this.mContext = con;
        mAlarm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Sets again the alarms kept under mem_data_noti_g whose time is still ahead, and drops the rest.
     */
    public void reinitWhenRestart(){
        JSONObject mem = memNotis();
        // names() returns a separate array, so removing keys inside the loop does not disturb the
        // iteration.
        JSONArray ids = mem.names();
        long now = System.currentTimeMillis() / 1000;
        for(int i=0; ids!=null && i<ids.length(); i++){
            String id = ids.optString(i);
            JSONObject one = mem.optJSONObject(id);
            // Both sides are epoch seconds, e.g. a stored time of 1000 with now at 900 is set
            // again, while 900 with now at 1000 is dropped. A value that is not an object is also
            // dropped.
            if(one!=null && one.optLong("time")>now){
                setAlarm(Integer.parseInt(id), one.optString("data"), one.optInt("time"));
            }
            else{
                mem.remove(id);
            }
        }
        saveNotis(mem);
    }

    /**
     * The kept notifications: each id maps to {"data": MyGameNotifyOb JSON, "time": epoch seconds}.
     */
    private JSONObject memNotis(){
        try{
            // A missing or malformed preference yields an empty map, so the first use starts
            // empty.
            return new JSONObject(PreUtil.getString(mContext, "mem_data_noti_g",""));
        }
        catch(Exception ex){
            return new JSONObject();
        }
    }

    private void saveNotis(JSONObject mem){
        PreUtil.setString(mContext, "mem_data_noti_g", mem.toString());
    }

    /**
     * Reads, edits and rewrites the whole stored map at once, so concurrent callers can overwrite
     * each other's changes.
     */
    private void forgetNotis(String... ids){
        JSONObject mem = memNotis();
        for(String id : ids){
            mem.remove(id);
        }
        saveNotis(mem);
    }

    public void pushNoti(Intent recIntent){
        try {
            Bundle bu = recIntent.getExtras();
            // Missing extras throw a NullPointerException here, and the catch turns the call into
            // a no-op.
            String s_id_noti = bu.getString("key_idnoti");
            String s_data_noti = bu.getString("key_datanoti");
            // The record is deleted before the notification is built, so a later failure does not
            // leave it to be set again after restart.
            forgetNotis(s_id_noti);

            MyGameNotifyOb myGameNotifyOb = new MyGameNotifyOb(s_data_noti);

            String title = myGameNotifyOb.getTitleNoti();
            String msg = myGameNotifyOb.getMsgNoti();

            String imgPath = "";
            GameUtil.notifyApp(mContext, title, msg, imgPath);
        }
        catch(Exception ex){

        }
    }

    public void pushNoti(String title, String msg){
        try {
            String imgPath = "";
            GameUtil.notifyApp(mContext, title, msg, imgPath);
        }
        catch(Exception ex){

        }
    }


    /**
     * Kept only in memory, so after a process restart ids start again from the current epoch
     * second.
     */
    private static int maxIdNoti=0;
    public int SchedulingNoti(String title, String msg, int totalSeconds) {
        return SchedulingNotiByAlarmMN(title,msg,totalSeconds);
    }

    int SchedulingNotiByAlarmMN(String title, String msg, int totalSeconds) {
        // The id is the current epoch second, bumped past the last one issued, e.g. with maxIdNoti
        // 5000 and now 5000 the id becomes 5001, so two calls in the same second still differ.
        int idn = (int)(System.currentTimeMillis() / 1000);
        if(idn<=maxIdNoti)
        {
            idn = maxIdNoti + 1;
        }
        maxIdNoti = idn;

        MyGameNotifyOb ob = new MyGameNotifyOb(maxIdNoti,title,msg,0,0);
        String dataNoti = ob.toString();
        // totalSeconds is an absolute epoch time in seconds, not a delay; setAlarm turns it into
        // RTC milliseconds.
        setAlarm(idn, dataNoti, totalSeconds);
        JSONObject mem = memNotis();
        try{
            // If the put fails, the alarm is already set but no record is kept for restart or
            // cancel bookkeeping.
            mem.put(String.valueOf(idn), new JSONObject().put("data", dataNoti).put("time", totalSeconds));
        }
        catch(Exception ex){

        }
        saveNotis(mem);
        // Callers pass this id, in a comma-separated list, to cancelAlarm.
        return idn;
    }

    private void setAlarm(int idn, String dataNoti, int totalSeconds) {
        Intent intent = new Intent(mContext, NotiRcv.class);
        intent.putExtra("key_idnoti", String.valueOf(idn));
        intent.putExtra("key_datanoti", dataNoti);
        // The id is the request code, which keeps each notification's PendingIntent separate.
        // Extras do not count when PendingIntents are matched, so cancelAlarm can rebuild it from
        // a bare intent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext,
                idn,
                intent,
                PendingIntent.FLAG_IMMUTABLE);

        // Set alarm
        long alarm_run_time = 1000L*totalSeconds;

        mAlarm.set(AlarmManager.RTC_WAKEUP, alarm_run_time, pendingIntent);
    }

    private int SchedulingNotiByWorker(String title, String msg, int totalSeconds) {
        long tgNow = System.currentTimeMillis() / 1000;

        Data data=new Data.Builder()
                .putString("lc_niti_title",title)
                .putString("lc_niti_msg",msg)
                .build();

        // The target time becomes a delay from now, e.g. 1060 minus 1000 gives 60 seconds. A
        // target at or before now queues nothing and returns -1.
        long time_delay = totalSeconds - tgNow;
        if(time_delay>0) {
            int idw = (int)tgNow;
            if(idw<=maxIdNoti)
            {
                idw = maxIdNoti + 1;
            }
            maxIdNoti = idw;

            // The id is stored only as a tag, and it draws on the same maxIdNoti counter as the
            // alarm route.
            OneTimeWorkRequest simpleRequest = new OneTimeWorkRequest.Builder(PushNotifyWorker.class)
                    .setInitialDelay(time_delay, TimeUnit.SECONDS)
                    .setInputData(data)
                    .addTag(idw + "")
                    .build();
            WorkManager.getInstance(mContext)
                    .enqueue(simpleRequest);

            return idw;
        }

        return -1;
    }

    public void cancelAlarm(String idNots){
        if(idNots!=null && idNots.length()>0){
            // Expects decimal ids such as "12,13". Entries that do not parse are not cancelled,
            // but they are still passed to forgetNotis.
            String[] arrIds = idNots.split(",");
            if(arrIds!=null && arrIds.length>0){
                for(int i=0;i<arrIds.length;i++){
                    try{
                        int idw = Integer.parseInt(arrIds[i]);

                        // Without FLAG_NO_CREATE this returns an existing matching PendingIntent
                        // or makes a new one, so the null check does not tell whether an alarm
                        // existed.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast( mContext,
                                idw, new Intent(mContext, NotiRcv.class),
                                PendingIntent.FLAG_IMMUTABLE );



                        if ( pendingIntent != null ) {
                            mAlarm.cancel( pendingIntent );
                        }
                    }
                    catch(NumberFormatException ne){}
                }
                forgetNotis(arrIds);
            }
        }
    }
}

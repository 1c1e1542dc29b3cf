/*
 * Holds one local notification (id, hour, minute, repeat mask, title, message) and converts it to
 * and from JSON. toString produces the JSON text that PushNotifyAlarm stores and passes in alarm
 * extras. The String and JSONObject constructors parse it back. Parse failures are swallowed, so
 * fields keep whatever values they already had.
 */
package mygame.plugin.localpushnotify;

import org.json.JSONObject;

public class MyGameNotifyOb {
    private int idNot;
    private int hourFire;
    private int minusFire;

    private int repeat;
    private String titleNoti;
    private String msgNoti;

    public MyGameNotifyOb(int idNot, String titleNoti,String msgNoti,int hourFire, int minusFire){
        this.idNot = idNot;
        this.hourFire = hourFire;
        this.minusFire = minusFire;
        this.repeat = 0;
        this.titleNoti = titleNoti;
        this.msgNoti = msgNoti;
    }
    /**
     * Fields not set by the parse keep Java defaults (0 or null).
     */
    public MyGameNotifyOb(JSONObject jobj){
        fromJsonObject(jobj);
    }
    public MyGameNotifyOb(String strJSON){
        fromString(strJSON);
    }

    /**
     * Builds hour:two-digit-minute, e.g. hour 9 and minute 5 give "9:05".
     */
    public String getKeyNoti(){
        String retVal = String.format("%d:%02d", hourFire, minusFire);
        return retVal;
    }

    public String toString(){
        // When toJSONObject returns null, calling toString on it throws, and the catch turns that
        // into "".
        try {
            JSONObject jbj = toJSONObject();
            return jbj.toString();
        }
        catch(Exception ex){
            return "";
        }
    }

    public JSONObject toJSONObject() {
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("id", idNot);
            jobj.put("hour",hourFire);
            jobj.put("minus",minusFire);

            // The repeat mask is written as a binary string, e.g. 5 becomes "101", and
            // fromJsonObject reads it back with radix 2.
            String strRepeat = Integer.toBinaryString(repeat);
            jobj.put("repeat", strRepeat);

            jobj.put("titleNoti",titleNoti);
            jobj.put("msgNoti",msgNoti);

            return jobj;
        }catch(Exception ex){
            return null;
        }
    }
    public void fromJsonObject(JSONObject jobj){
        // Keys are read in order, so a missing or malformed key stops the read there: fields read
        // before it keep their new values and later ones keep their old values.
        try{
            idNot = jobj.getInt("id");
            hourFire = jobj.getInt("hour");
            minusFire = jobj.getInt("minus");
            repeat = Integer.parseInt(jobj.getString("repeat"), 2);
            titleNoti = jobj.getString("titleNoti");
            msgNoti = jobj.getString("msgNoti");
        }
        catch (Exception ex){

        }
    }
    public void fromString(String strJSON){
        try{
            // Text that is not valid JSON leaves every field unchanged.
            JSONObject jbj = new JSONObject(strJSON);
            fromJsonObject(jbj);
        }
        catch(Exception ex){

        }
    }

    public int getIdNot() {
        return idNot;
    }

    public void setIdNot(int idNot) {
        this.idNot = idNot;
    }

    public int getHourFire() {
        return hourFire;
    }

    public void setHourFire(int hourFire) {
        this.hourFire = hourFire;
    }

    public int getMinusFire() {
        return minusFire;
    }

    public void setMinusFire(int minusFire) {
        this.minusFire = minusFire;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public String getTitleNoti() {        return titleNoti;    }

    public void setTitleNoti(String titleNoti) {        this.titleNoti = titleNoti;    }

    public String getMsgNoti() {        return msgNoti;    }

    public void setMsgNoti(String msgNoti) {        this.msgNoti = msgNoti;    }
}

/*
 * Time helpers built on java.util.Date and SimpleDateFormat. getRoundedTime snaps the current
 * local time down to the hour or half hour, adds a delay and passes the sum through logTime, which
 * logs it and returns it. formatTime turns epoch milliseconds into text for log lines such as
 * those in PageCache.
 */
package app.ads.frequency;

import com.bytedance.msdk.adapter.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    private static short[] encoded = {1619, 1619, 1619, 1619, 1543, 1639, 1639, 1543, 1614, 1614, 1546, 1634, 1634, 1552,
            1607, 1607, 1552, 1625, 1625, 4844, 4847, 4839, 4771, 4855, 4842, 4846, 4838, 4771, 708, 650, 641, 659, 708,
            656, 653, 649, 641, 708, 729, 708, 7657, 30242, 25627, 7657, 7668, 7657, 6854, 6854, 6879, 6903, 6902, 6907,
            6899, 6886, 6907, 6909, 6908, 6849, 6870, 6873, 6861, 6875, 6908, 6886, 6903, 6880, 6884, 6899, 6910, 6871,
            6900, 6900, 6903, 6897, 6886, 6907, 6884, 6903, 6854, 6907, 6911, 6903, 5104, 5104, 5104, 5104, 5028, 5060,
            5060, 5028, 5101, 5101, 5033, 5057, 5057, 5043, 5092, 5092, 5043, 5114, 5114};

    /**
     * getRoundedTime passes the rounded clock time as time and the delay as currentTime. The
     * result is their sum in epoch milliseconds, and it is formatted only for the log line.
     */
    private static long logTime(long time,long currentTime){

        Date date = new Date(currentTime + time);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(decode(0, 19, 1578));
        String formatted = simpleDateFormat.format(date);
        long resulteTime = date.getTime();
        Logger.d(decode(46, 82, 6802),decode(19, 28, 4739)+time + decode(28, 40, 740)+formatted+ decode(40, 46, 7625)+resulteTime);
        return resulteTime;
    }

    /**
     * Returns a rounded start time plus delay. With a delay under one hour (3600000 ms), the
     * current time is cut to minute 0 when its minutes are at most 30, otherwise to minute 30; a
     * longer delay is always cut to minute 0. Seconds and milliseconds become zero, and the
     * deprecated Date constructor uses the default time zone. Example: at 10:47 with delay 600000
     * the start is 10:30 and the result 10:40; at 10:30:45 the start is 10:00; at 10:47 with delay
     * 7200000 the result is 12:00.
     */
    public static long getRoundedTime(long delay) {

        int delayMinutes = 30;
        Date currentDate = new Date();
        int minutes = currentDate.getMinutes();
        Date roundedTime = null;
        if(delay<60 * 60 * 1000){
            if(minutes<=30){
                roundedTime= new Date(currentDate.getYear(), currentDate.getMonth(), currentDate.getDate(), currentDate.getHours(), 0, 0);
            }else {
                roundedTime= new Date(currentDate.getYear(), currentDate.getMonth(), currentDate.getDate(), currentDate.getHours(), delayMinutes, 0);
            }
        }else {
            roundedTime= new Date(currentDate.getYear(), currentDate.getMonth(), currentDate.getDate(), currentDate.getHours(), 0, 0);
        }

        return logTime(roundedTime.getTime(),delay);
    }

    /**
     * A new formatter is built on each call, so no formatter instance is shared between callers.
     */
    public static String formatTime(long currentKeyTimeMills) {
        Date date = new Date(currentKeyTimeMills);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(decode(82, 101, 5001));
        return simpleDateFormat.format(date);
    }

    // Each string is stored XOR-ed with a key; returns the characters between start and end
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }
}

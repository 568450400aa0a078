/*
 * Formats a count of seconds as HH:MM:SS, with each field padded to two digits.
 */
package com.tortador.mr100.util;

public class TimeUtil {

    /**
     * 返回时间格式
     * @param seconds 秒数
     */
    public static String timeFormat(int seconds) {
        String tempSec = "00";
        String tempMin = "00";
        String tempHor = "00";

        // Under a minute only the seconds field changes, so 7 gives 00:00:07.
        if (seconds < 60) {
            tempSec = new StringBuilder().append(
                    seconds < 10 ? "0" : "")
                    .append(seconds).toString();
        } else if (seconds >= 60 && seconds < 3600) {
            // For 125: rf is 5 and the minutes are 120/60 = 2, giving 00:02:05.
            int rf = seconds % 60;
            tempSec = twoDigits(rf);
            int tempSec_r = seconds - rf;
            tempMin = twoDigits(tempSec_r / 60);
        } else if (seconds >= 3600) {
            // For 3725: the seconds are 5, the minutes are 3720/60 = 62, mod 60 = 2, and the hours
            // are 3725/3600 = 1, giving 01:02:05. Hours above 99 print with three digits.
            int rf = seconds % 60;
            tempSec = twoDigits(rf);
            int tempSec_r = seconds - rf;
            int tempMin_r = tempSec_r / 60;
            tempMin = twoDigits(tempMin_r % 60);
            // 时
            tempHor = twoDigits(seconds / 3600);
        }
        return tempHor + ":" + tempMin + ":" + tempSec;
    }
    /**
     * Adds a leading zero below 10.
     */
    private static String twoDigits(int value){
        return (value >= 10 ?"":"0")+value;
    }

}

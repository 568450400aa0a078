package com.tortador.mr100.util;

public class TimeUtil {

    /**
     * 返回时间格式
     * @param comDevTimmes 秒数
     */
    public static String timeFormat(int comDevTimmes) {
        String tempSec = "00";
        String tempMin = "00";
        String tempHor = "00";

        // Under a minute only the seconds field changes; negative input yields values like "0-5".
        if (comDevTimmes < 60) {
            tempSec = new StringBuilder().append(
                    comDevTimmes < 10 ? "0" : "")
                    .append(comDevTimmes).toString();
        } else if (comDevTimmes >= 60 && comDevTimmes < 3600) {
            int rf = comDevTimmes % 60;
            tempSec = MaxToTen(rf);
            int tempSec_r = comDevTimmes - rf;
            tempMin = MaxToTen(tempSec_r / 60);
        } else if (comDevTimmes >= 3600) {
            int rf = comDevTimmes % 60;
            tempSec = MaxToTen(rf);
            int tempSec_r = comDevTimmes - rf;
            int tempMin_r = tempSec_r / 60;
            tempMin = MaxToTen(tempMin_r % 60);
            // 时
            tempHor = MaxToTen(comDevTimmes / 3600);
        }
        return tempHor + ":" + tempMin + ":" + tempSec;
    }
    /**
     * Pads values below 10 to two digits.
     */
    private static String MaxToTen(int value){
        return (value >= 10 ?"":"0")+value;
    }

}

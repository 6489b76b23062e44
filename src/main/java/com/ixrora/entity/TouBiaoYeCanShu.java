/*
 * Keeps three selection IDs as static, process-wide state. Each starts as null and changes only
 * through its setter. A null result from a getter means that ID was never set or was last set to
 * null.
 */
package com.ixrora.entity;

public class TouBiaoYeCanShu {
    private static String HangYeID = null;
    private static String HangYeLeiXingID = null;
    private static String DiQuID = null;// 地区的ID

    public static String getHangYeID() {
        return HangYeID;
    }

    public static void SetHangYeID(String hangyeID) {
        HangYeID = hangyeID;
    }

    public static String getDiQuID() {
        return DiQuID;
    }

    public static void SetDiQuID(String diquid) {
        DiQuID = diquid;
    }

    public static String getHangYeLeiXingID() {
        return HangYeLeiXingID;
    }

    public static void SetHangYeLeiXingID(String hangyeleixingID) {
        HangYeLeiXingID = hangyeleixingID;
    }
}

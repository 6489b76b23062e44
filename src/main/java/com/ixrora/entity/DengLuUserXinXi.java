/*
 * Holds one set of user fields as class-wide static state, so every caller in the process reads
 * and writes the same values through static getters and setters, with no instance ever created.
 * Values start as null, except DiSanFang_Login, which starts as false. Nothing here clears them,
 * so a value stays until a setter overwrites it. Access is not synchronized, so threads see no
 * ordering guarantee between setters.
 */
package com.ixrora.entity;

//存储登陆后获取到的用户信息，为静态变量。
public class DengLuUserXinXi {

    private static String UserID;
    private static String Username;
    private static String realname;
    private static String access_token;
    private static String heapic_url;
    private static String mobile;
    private static String email;
    private static String job;
    private static String company;
    /**
     * Boxed Boolean: if null is passed to setDiSanFang_Login, a caller that unboxes the getter's
     * result, for example in an if test, throws NullPointerException.
     */
    private static Boolean DiSanFang_Login = false;//用来标记是否是第三方登陆

    public static Boolean getDiSanFang_Login() {
        return DiSanFang_Login;
    }

    public static void setDiSanFang_Login(Boolean diSanFang_Login) {
        DiSanFang_Login = diSanFang_Login;
    }

    public static String getCompany() {
        return company;
    }

    public static void setCompany(String company) {
        DengLuUserXinXi.company = company;
    }

    public static String getJob() {
        return job;
    }

    public static void setJob(String job) {
        DengLuUserXinXi.job = job;
    }

    public static String getEmail() {
        return email;
    }

    public static void setEmail(String email) {
        DengLuUserXinXi.email = email;
    }

    public static String getMobile() {
        return mobile;
    }

    public static void setMobile(String mobile) {
        DengLuUserXinXi.mobile = mobile;
    }

    public static String getHeapic_url() {
        return heapic_url;
    }

    public static void setHeapic_url(String heapic_url) {
        DengLuUserXinXi.heapic_url = heapic_url;
    }

    /**
     * Reads access_token, whose setter is Settoken. The user ID pair is likewise
     * getUserID/SetUserID, so getter and setter names here do not follow one casing pattern.
     */
    public static String gettoken() {
        return access_token;
    }

    public static String getUsername() {
        return Username;
    }

    public static void setUsername(String username) {
        Username = username;
    }

    public static String getRealname() {
        return realname;
    }

    public static void setRealname(String realname) {
        DengLuUserXinXi.realname = realname;
    }

    public static void Settoken(String token) {
        access_token = token;
    }

    public static String getUserID() {
        return UserID;
    }

    public static void SetUserID(String userid) {
        UserID = userid;
    }

}

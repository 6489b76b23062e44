/*
 * Mutable record of one comment entry, made of fourteen string fields. The constructor fills them
 * all at once, and plain getters and setters then read or replace them one by one. No value is
 * checked or converted: counts and times such as zans and ptime stay as text, and any field may be
 * null or empty.
 */
package com.ixrora.entity;

public class TBXQ_pinglun_list {
    private String id;// 评论id
    private String uid;
    private String about;// 标的id
    private String aid;
    private String cont;//评论的内容
    private String ptime;//评论时间
    /**
     * zans and zaned are stored as raw text. Any arithmetic on them needs the caller to parse them
     * first, and Integer.parseInt throws NumberFormatException on non-numeric or null input.
     */
    private String zans;
    private String zaned;
    private String reply_uid;// 回复人id
    private String reply_uname;//回复人姓名
    private String nm;
    private String reply_headpic;
    private String user_headpic;
    private String user_name;

    /**
     * The last two parameters are user_name then user_headpic, which is the reverse of the field
     * order. Callers must follow this signature rather than the field list. Both are String, so a
     * swapped pair compiles and silently puts each value in the other field.
     */
    public TBXQ_pinglun_list(String id, String uid,
                             String about, String aid, String cont, String ptime, String zans,
                             String zaned, String reply_uid, String reply_uname, String nm, String reply_headpic,
                             String user_name, String user_headpic) {
        super();
        // Each argument is assigned to its field by name, so the differing parameter order is
        // resolved correctly here. For example, the thirteenth argument ends up in user_name, not
        // user_headpic.
        this.id = id;
        this.uid = uid;
        this.about = about;
        this.aid = aid;
        this.cont = cont;
        this.ptime = ptime;
        this.zans = zans;
        this.zaned = zaned;
        this.reply_uid = reply_uid;
        this.reply_uname = reply_uname;
        this.nm = nm;
        this.reply_headpic = reply_headpic;
        this.user_headpic = user_headpic;
        this.user_name = user_name;

    }


    /**
     * These three accessors work the same way as the ones below. They only read or replace the
     * single stored reference, with no copying or validation.
     */
    public String getReply_headpic() {
        return reply_headpic;
    }

    public void setReply_headpic(String reply_headpic) {
        this.reply_headpic = reply_headpic;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_headpic() {
        return user_headpic;
    }

    public void setUser_headpic(String user_headpic) {
        this.user_headpic = user_headpic;
    }

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getUid() {
        return uid;
    }
    public void setUid(String uid) {
        this.uid = uid;
    }
    public String getAbout() {
        return about;
    }
    public void setAbout(String about) {
        this.about = about;
    }
    public String getAid() {
        return aid;
    }
    public void setAid(String aid) {
        this.aid = aid;
    }
    public String getCont() {
        return cont;
    }
    public void setCont(String cont) {
        this.cont = cont;
    }
    public String getPtime() {
        return ptime;
    }
    public void setPtime(String ptime) {
        this.ptime = ptime;
    }
    public String getZans() {
        return zans;
    }
    public void setZans(String zans) {
        this.zans = zans;
    }
    public String getZaned() {
        return zaned;
    }
    public void setZaned(String zaned) {
        this.zaned = zaned;
    }
    public String getReply_uid() {
        return reply_uid;
    }
    public void setReply_uid(String reply_uid) {
        this.reply_uid = reply_uid;
    }
    public String getReply_uname() {
        return reply_uname;
    }
    public void setReply_uname(String reply_uname) {
        this.reply_uname = reply_uname;
    }
    public String getNm() {
        return nm;
    }
    public void setNm(String nm) {
        this.nm = nm;
    }
}

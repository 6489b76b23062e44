/*
 * Plain mutable holder of five strings. The constructor sets all five together, and they are read
 * or replaced one at a time through the getters and setters. No value is checked, so any of them
 * may be null or empty.
 */
package com.ixrora.entity;

public class UserDongTaiAdapterList {
    private String tubiao;
    private String username;
    private String dongtaitype;
    private String dontaitime;
    private String dontaicontent;
    /**
     * Parameters map to the fields in the same order. All five are String, so a caller that swaps
     * two arguments still compiles, and the mistake shows up only in the stored values at runtime.
     */
    public UserDongTaiAdapterList(String tubiao, String username,
                                  String dongtaitype, String dontaitime,
                                  String dontaicontent) {
        super();
        this.tubiao = tubiao;
        this.username = username;
        this.dongtaitype = dongtaitype;
        this.dontaitime = dontaitime;
        this.dontaicontent = dontaicontent;
    }
    /**
     * Accessors return the stored reference unchanged. Setters replace it without any check, so a
     * setter can also store null.
     */
    public String getTubiao() {
        return tubiao;
    }
    public void setTubiao(String tubiao) {
        this.tubiao = tubiao;
    }
    public String getUsername() {
        return username;
    }
    public void setUsername(String username) {
        this.username = username;
    }
    public String getDongtaitype() {
        return dongtaitype;
    }
    public void setDongtaitype(String dongtaitype) {
        this.dongtaitype = dongtaitype;
    }
    public String getDontaitime() {
        return dontaitime;
    }
    public void setDontaitime(String dontaitime) {
        this.dontaitime = dontaitime;
    }
    public String getDontaicontent() {
        return dontaicontent;
    }
    public void setDontaicontent(String dontaicontent) {
        this.dontaicontent = dontaicontent;
    }


}

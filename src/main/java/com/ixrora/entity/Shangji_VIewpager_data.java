/*
 * Static holder that shares two lists of Shangji_Bid.Bid, two lists of ShangJi_Personer.Personer
 * and two string arrays across the process. Setters store the caller's reference as given and
 * getters return that same reference. Any later change to a list or array, by either side, is
 * therefore seen by every reader. Each field is null until its setter runs.
 */
package com.ixrora.entity;

import java.util.List;

public class Shangji_VIewpager_data {
    private static List<Shangji_Bid.Bid> Hot_Bid;//热门标的
    private static List<Shangji_Bid.Bid> TuiJian_Bid;//推荐标的
    private static List<ShangJi_Personer.Personer> Hot_people;
    private static List<ShangJi_Personer.Personer> Young_people;
    /**
     * img and url are set independently, and nothing here keeps their lengths equal. Code that
     * pairs img[i] with url[i] has to check both lengths itself.
     */
    private static String[] img;
    private static String[] url;


    public static List<Shangji_Bid.Bid> getHot_Bid() {
        return Hot_Bid;
    }

    public static void setHot_Bid(List<Shangji_Bid.Bid> hot_Bid) {
        Hot_Bid = hot_Bid;
    }

    public static List<Shangji_Bid.Bid> getTuiJian_Bid() {
        return TuiJian_Bid;
    }

    public static void setTuiJian_Bid(List<Shangji_Bid.Bid> tuiJian_Bid) {
        TuiJian_Bid = tuiJian_Bid;
    }

    public static List<ShangJi_Personer.Personer> getHot_people() {
        return Hot_people;
    }

    public static void setHot_people(List<ShangJi_Personer.Personer> hot_people) {
        Hot_people = hot_people;
    }

    public static List<ShangJi_Personer.Personer> getYoung_people() {
        return Young_people;
    }

    public static void setYoung_people(List<ShangJi_Personer.Personer> young_people) {
        Young_people = young_people;
    }

    public static String[] getImg() {
        return img;
    }

    public static void setImg(String[] img) {
        Shangji_VIewpager_data.img = img;
    }

    public static String[] getUrl() {
        return url;
    }

    public static void setUrl(String[] url) {
        Shangji_VIewpager_data.url = url;
    }
}

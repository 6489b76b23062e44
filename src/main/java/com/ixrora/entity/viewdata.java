/*
 * Plain mutable holder of three strings, each null until its setter runs. Getters return the
 * stored reference unchanged.
 */
package com.ixrora.entity;

public class viewdata {
    private String color;
    private String wx;
    private String hy;
    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getWx() {
        return wx;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }

    public String getHy() {
        return hy;
    }

    public void setHy(String hy) {
        this.hy = hy;
    }
}

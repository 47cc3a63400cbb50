/*
 * Holds one video entry's name, url, duration and size as strings from the constructor.
 */
package com.player.videoplayerhd.model;

import android.graphics.Bitmap;

public class HomeModel {
    /**
     * Static, so every instance shares this one value.
     */
    public static Boolean flag = false;
    public String duration;
    public String name;
    public String size;
    public String url;
    /**
     * Not set by the constructor; stays null until assigned.
     */
    public Bitmap bitmap;

    public HomeModel(String name, String url, String duration, String size) {
        this.name = name;
        this.url = url;
        this.duration = duration;
        this.size = size;
    }
}

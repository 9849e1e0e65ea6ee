package com.youku.lib.data;

import java.util.ArrayList;

/**
 * Cloud favorites or followed shows: status, total and the page of results.
 */
public class FavoriteList {

    public String status;

    public int total;

    public ArrayList<Favorite> results;
}

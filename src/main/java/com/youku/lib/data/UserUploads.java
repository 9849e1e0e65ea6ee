package com.youku.lib.data;

import java.util.ArrayList;

/**
 * A page of the user's uploads.
 */
public class UserUploads {

    public String status;

    public int total;

    /**
     * 1 when another page follows.
     */
    public int next;

    /**
     * The user's upload count as text for display.
     */
    public String format_total;

    public ArrayList<UserUpload> results;
}

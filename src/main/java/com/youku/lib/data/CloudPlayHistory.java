package com.youku.lib.data;

/**
 * Play history kept in the cloud: status, total and the page of records.
 */
public class CloudPlayHistory {

    public String status;

    public int total;

    public PlayHistory[] results;
}

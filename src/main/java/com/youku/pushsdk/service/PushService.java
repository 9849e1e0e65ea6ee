package com.youku.pushsdk.service;

/**
 * State of the push client: SUBSCRIBED is true while its topics are subscribed.
 */
public class PushService {
    public static boolean SUBSCRIBED = false;
}

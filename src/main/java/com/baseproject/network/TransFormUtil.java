package com.baseproject.network;

/**
 * Switch for the network layer's transfer log.
 */
public class TransFormUtil {
    public static boolean DEBUG = false;
}

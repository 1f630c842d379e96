package com.cylalix.ks.cons;

/**
 * Values shared across the pages while the app runs.
 */
public class Appcons {
    /** The signed-in user's mobile number. */
    public static String phoneNum;
}

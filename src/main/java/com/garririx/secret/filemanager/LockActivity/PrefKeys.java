package com.garririx.secret.filemanager.LockActivity;

/**
 * Holds all constants for keys used to save data in the shared preferences
 */
public class PrefKeys {

    /**
     * key used to store whether the security question has been set
     */
    public static String questionSetKey = "issecurityquestionset";


}

/*
 * Keeps one static, process-wide list of MyStoreObject entries, each pairing a String with a list
 * of MainTest. The list is created on first use by either method, so callers never receive null.
 */
package com.zallazo.ieltstesting.common.util;

import com.zallazo.ieltstesting.model.MainTest;

import java.util.ArrayList;

public class MyStoreObjectList {

    private static ArrayList<MyStoreObject<String, ArrayList<MainTest>>> storeObjects;

    public static void addToStoreObjects(MyStoreObject<String, ArrayList<MainTest>> value){
        if(storeObjects == null){
            storeObjects = new ArrayList<MyStoreObject<String, ArrayList<MainTest>>>();
        }
        storeObjects.add(value);
    }

    /**
     * Returns the live list itself, so changes made through it are seen by every later caller.
     */
    public static ArrayList<MyStoreObject<String, ArrayList<MainTest>>> getStoreObjects (){
        if(storeObjects == null){
            storeObjects = new ArrayList<MyStoreObject<String, ArrayList<MainTest>>>();
        }
        return storeObjects;
    }
}

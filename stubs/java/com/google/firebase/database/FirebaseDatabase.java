// Stand-in for Firebase's realtime database (not served here, no server): hands out the root reference.
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();
    private final DatabaseReference root = new DatabaseReference();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return root;
    }
}

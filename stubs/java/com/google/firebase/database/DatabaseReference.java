// Stand-in for a Firebase realtime database reference (not served here, no server); the app only holds it.
package com.google.firebase.database;

public class DatabaseReference {
}

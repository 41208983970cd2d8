// Stand-in for Firebase Realtime Database's com.google.firebase.database.DatabaseError (only used as a type: the
// in-memory database never fails a listener).
package com.google.firebase.database;

public class DatabaseError {
}

/*
 * Replacement of the realtime database's reference to a path (see FirebaseDatabase).
 */
package com.google.firebase.database;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String key) {
        return new DatabaseReference(database, path + "/" + key);
    }

    /** Stores the value under this path; ServerValue.TIMESTAMP is stored as the time of the write. */
    public void setValue(Object value) {
        database.values.put(path, value == ServerValue.TIMESTAMP ? System.currentTimeMillis() : value);
    }

    /** The value stored under this path, null when there is none: how a test reads it back. */
    public Object getValue() {
        return database.values.get(path);
    }
}

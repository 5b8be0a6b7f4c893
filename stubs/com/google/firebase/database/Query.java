// Stand-in for the Firebase Realtime Database SDK's Query: a path of the in-process database,
// optionally ordered by a child's value.
package com.google.firebase.database;

public class Query {

    final FirebaseDatabase database;
    final String path;
    final String orderBy;

    Query(FirebaseDatabase database, String path, String orderBy) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
    }

    public Query orderByChild(String path) {
        return new Query(database, this.path, path);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(this, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(this, listener);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(database, path);
    }
}

// Stand-in for the Firebase Realtime Database SDK's DataSnapshot: the data at a path of the
// in-process database as it was when the snapshot was taken.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final DatabaseReference ref;
    private final Object value;
    private final String orderBy;

    DataSnapshot(DatabaseReference ref, Object value, String orderBy) {
        this.ref = ref;
        this.value = value;
        this.orderBy = orderBy;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    /** Children in key order, or by the ordered child's value (missing first, ties in key order). */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot(ref.child((String) entry.getKey()), entry.getValue(), null));
            }
        }
        if (orderBy != null) {
            Collections.sort(children, new Comparator<DataSnapshot>() {
                @Override
                public int compare(DataSnapshot a, DataSnapshot b) {
                    Object x = a.value instanceof Map ? ((Map<?, ?>) a.value).get(orderBy) : null;
                    Object y = b.value instanceof Map ? ((Map<?, ?>) b.value).get(orderBy) : null;
                    if (x == null || y == null) {
                        return x == null ? (y == null ? 0 : -1) : 1;
                    }
                    return String.valueOf(x).compareTo(String.valueOf(y));
                }
            });
        }
        return children;
    }

    public <T> T getValue(Class<T> valueType) {
        return CustomClassMapper.convert(value, valueType);
    }
}

// Stand-in for pjsua2's CallMediaInfoVector: the media streams of a call.
package org.pjsip.pjsua2;

import java.util.ArrayList;
import java.util.List;

public class CallMediaInfoVector {
    private final List<CallMediaInfo> items = new ArrayList<>();

    void add(CallMediaInfo x) {
        items.add(x);
    }

    public int size() {
        return items.size();
    }

    public CallMediaInfo get(int i) {
        return items.get(i);
    }
}

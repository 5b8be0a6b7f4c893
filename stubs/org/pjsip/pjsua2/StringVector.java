// Stand-in for pjsua2's StringVector: a list of strings.
package org.pjsip.pjsua2;

import java.util.ArrayList;
import java.util.List;

public class StringVector {
    final List<String> items = new ArrayList<>();

    public void add(String x) {
        items.add(x);
    }
}

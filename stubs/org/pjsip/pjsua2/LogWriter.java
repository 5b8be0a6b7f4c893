// Stand-in for pjsua2's LogWriter: subclasses receive the endpoint's log lines.
package org.pjsip.pjsua2;

public class LogWriter {
    public void write(LogEntry entry) {
    }

    public synchronized void delete() {
    }
}

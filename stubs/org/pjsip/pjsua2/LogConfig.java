// Stand-in for pjsua2's LogConfig: log settings kept for the endpoint.
package org.pjsip.pjsua2;

public class LogConfig {
    long level = 5;
    long consoleLevel = 4;
    // pjsua2's default: sender, time, micro seconds, newline, space, thread switch and indent.
    long decor = 64 | 16 | 32 | 128 | 512 | 8192 | 16384;
    LogWriter writer;

    public void setLevel(long value) {
        level = value;
    }

    public void setConsoleLevel(long value) {
        consoleLevel = value;
    }

    public void setWriter(LogWriter value) {
        writer = value;
    }

    public long getDecor() {
        return decor;
    }

    public void setDecor(long value) {
        decor = value;
    }

    public synchronized void delete() {
    }
}

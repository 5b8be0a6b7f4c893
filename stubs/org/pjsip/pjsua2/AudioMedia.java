// Stand-in for pjsua2's AudioMedia: no audio flows in-process; the levels are plain stored values.
package org.pjsip.pjsua2;

public class AudioMedia extends Media {
    private float rxLevel = 1;
    private float txLevel = 1;

    public static AudioMedia typecastFromMedia(Media media) {
        return media instanceof AudioMedia ? (AudioMedia) media : null;
    }

    public void startTransmit(AudioMedia sink) throws Exception {
    }

    public synchronized void adjustRxLevel(float level) throws Exception {
        rxLevel = level;
    }

    public synchronized void adjustTxLevel(float level) throws Exception {
        txLevel = level;
    }

    /**
     * Gives the stored factor truncated (1.5 gives 1), not pjsua2's measured signal level.
     */
    public synchronized long getRxLevel() throws Exception {
        return (long) rxLevel;
    }

    public synchronized long getTxLevel() throws Exception {
        return (long) txLevel;
    }
}

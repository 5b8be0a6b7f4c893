// Stand-in for pjsua2's Endpoint: a plain in-process library life cycle (created, initialised,
// started) with no network; accounts and calls meet in-process (see Account and Call).
package org.pjsip.pjsua2;

public class Endpoint {
    private static final int CREATED = 1, INITIALISED = 2, STARTED = 3;

    private int state;
    private LogConfig logConfig;
    private int transports;
    private final AudDevManager audDevManager = new AudDevManager();
    private final VidDevManager vidDevManager = new VidDevManager();

    public Endpoint() {
    }

    public synchronized void libCreate() throws Exception {
        state = CREATED;
    }

    public synchronized void libInit(EpConfig prmEpConfig) throws Exception {
        if (state != CREATED) throw new Exception("libInit: library is not created");
        logConfig = prmEpConfig.getLogConfig();
        state = INITIALISED;
        log("pjsua version " + Version.FULL + " initialized");
    }

    public synchronized int transportCreate(pjsip_transport_type_e type, TransportConfig cfg) throws Exception {
        if (state < INITIALISED) throw new Exception("transportCreate: library is not initialised");
        log("SIP " + type + " transport created on port " + cfg.port);
        return transports++;
    }

    public synchronized void libStart() throws Exception {
        if (state != INITIALISED) throw new Exception("libStart: library is not initialised");
        state = STARTED;
        log("pjsua started");
    }

    public synchronized void libDestroy() throws Exception {
        log("pjsua destroyed");
        state = 0;
        logConfig = null;
        transports = 0;
    }

    public Version libVersion() {
        return new Version();
    }

    public AudDevManager audDevManager() {
        return audDevManager;
    }

    public VidDevManager vidDevManager() {
        return vidDevManager;
    }

    /**
     * The body is empty here, whereas pjsua2's delete frees the native Endpoint.
     */
    public synchronized void delete() {
    }

    // Level 4 lines go to the writer, with a line end when the decoration asks for one.
    private void log(String msg) {
        if (logConfig == null || logConfig.writer == null || logConfig.level < 4) return;
        if ((logConfig.decor & pj_log_decoration.PJ_LOG_HAS_CR.swigValue()) != 0) msg += "\r";
        if ((logConfig.decor & pj_log_decoration.PJ_LOG_HAS_NEWLINE.swigValue()) != 0) msg += "\n";
        logConfig.writer.write(new LogEntry(msg));
    }
}

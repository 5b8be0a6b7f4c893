/* Stand-in for the pjsua2 native library: intentionally empty. Built as libpjsua2.so
 * (gcc -shared -fPIC -o libpjsua2.so pjsua2.c) so System.loadLibrary("pjsua2") succeeds;
 * the Java classes in stubs/org/pjsip/pjsua2 do the work. */

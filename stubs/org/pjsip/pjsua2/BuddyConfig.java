// Stand-in for pjsua2's BuddyConfig (a type only).
package org.pjsip.pjsua2;

public class BuddyConfig {
}

// Stand-in for pjsua2's Media: base type of a call's media.
package org.pjsip.pjsua2;

public class Media {
}

// Stand-in for pjsua2's OnCallMediaStateParam (a type only; read the media with Call.getInfo()).
package org.pjsip.pjsua2;

public class OnCallMediaStateParam {
}

// Stand-in for pjsua2's OnCallStateParam (a type only; read the state with Call.getInfo()).
package org.pjsip.pjsua2;

public class OnCallStateParam {
}

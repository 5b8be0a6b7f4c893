/*
 * Holds the app's server endpoints as static constants: four root URLs, bare host names, UDP relay
 * ports, and endpoint URLs built by appending a path to a root. Each root, host and port is read
 * from a system property once, when the class is first initialized. The URL constants are string
 * concatenations computed at that same moment, so setting a property afterwards changes none of
 * them. Callers only read these fields; nothing here opens a connection.
 */
package com.belveria.rudra;

public class ALL_URL
{
    /************************** ROOT URLS *****************************/

    /**
     * Every root, host and relay port below is a setting: a Java system property of the name given,
     * whose default is the production value.
     */
    private static final String ROOT_URL = System.getProperty("rudra.root.main", "https://main.callapp.example/");
    private static final String ROOT_FIREBASE_URL = System.getProperty("rudra.root.firebase", "https://firebase.callapp.example/");

    /**
     * The roots must stay declared above the URLs that append to them, because a static field read
     * by its simple name before its declaration does not compile.
     */
    private static final String ROOT_PAYTM_URL = System.getProperty("rudra.root.paytm", "https://paytm.callapp.example/paytm/");

    private static final String ROOT_GAME_URL = System.getProperty("rudra.root.game", "https://203.0.113.10/games/");

    /*************************** URLS ********************************/
    public static final String HOST_MAIN = System.getProperty("rudra.host.main", "main.callapp.example");
    public static final String HOST_FIREBASE = System.getProperty("rudra.host.firebase", "firebase.callapp.example");
    public static final String HOST_PAYTM = System.getProperty("rudra.host.paytm", "paytm.callapp.example");

    /************************** UDP RELAY *****************************/
    public static final String RELAY_HOST = System.getProperty("rudra.host.relay", "relay.server.example");
    public static final String WAKE_HOST = System.getProperty("rudra.host.wake", "firebase.chatapp.example");
    /**
     * Integer.getInteger falls back to the default both when the property is absent and when its
     * value is not a valid integer, so rudra.port.chat=abc still yields 7994.
     */
    public static final int PORT_CHAT = Integer.getInteger("rudra.port.chat", 7994);
    public static final int PORT_CALL_LANDING = Integer.getInteger("rudra.port.calllanding", 6900);
    public static final int PORT_WAKE = Integer.getInteger("rudra.port.wake", 6788);
    public static final int PORT_DATA = Integer.getInteger("rudra.port.data", 7995);
    public static final int PORT_DND = Integer.getInteger("rudra.port.dnd", 7996);
    public static final int PORT_ON_OFF = Integer.getInteger("rudra.port.onoff", 7997);
    public static final int PORT_GAME = Integer.getInteger("rudra.port.game", 7998);


    public static final String URL_RESND_OTP = ROOT_URL + "createacc/reotp/";
    public static final String URL_NOTIFICATION = ROOT_FIREBASE_URL+"firebase/incoming_chat/";
    public static final String URL_KOLLMEE_MAIN = ROOT_URL + "profile/recommend/";
    public static final String URL_PROMO = ROOT_URL + "createacc/verify_referal/";
    public static final String URL_OTP_CONFIRM = ROOT_URL + "createacc/verifyotp/";
    public static final String URL_LANGUAGE = ROOT_URL + "createacc/lang/";
    public static final String URL_QUES_4 = ROOT_URL + "createacc/ques/";
    public static final String URL_REGISTRATION = ROOT_URL + "createacc/usr/";
    public static final String URL_EDIT_PROFILE = ROOT_URL + "createacc/edit/";
    public static final String URL_CHANGE_PASSWORD = ROOT_URL + "createacc/change_password/";
    public static final String URL_LIKE_COUNT = ROOT_URL + "createacc/like_dislike/";
    public static final String URL_FORGET_PASS=ROOT_URL+"createacc/forgot_password/";
    public static final String URL_RESEND_FORGET=ROOT_URL+"createacc/resendotp_forgot/";
    public static final String URL_VERIFY_OTP_FORGET=ROOT_URL+"createacc/verifyotp_forgot/";
    public static final String URL_LOGIN= ROOT_URL +"createacc/login/";
    public static final String URL_NEW_PASSWORD= ROOT_URL +"createacc/new_password/";
    public static final String URL_FIREBASE_TOKEN= ROOT_FIREBASE_URL +"firebase/firebase_auth_token/";
    public static final String URL_STATUS= ROOT_URL +"createacc/status/";
    public static final String URL_CALLACTIVITY= ROOT_URL +"createacc/infouser/";
    public static final String URL_CALL_LANDING= ROOT_FIREBASE_URL +"firebase/register_device_id/";
    /**
     * Unlike the other URLs, this one is not built from a root or a property. It is a fixed
     * payment-gateway prefix ending in ORDER_ID=, so callers append the order id straight onto it.
     */
    public static final String URL_CALLBACK="https://securegw.paytm.in/theia/paytmCallback?ORDER_ID=";
    public static final String URL_PERSONAL_INFO= ROOT_URL +"createacc/usrdata/";
    public static final String URL_ADD_WALLET= ROOT_URL +"createacc/addtowallet/";
    public static final String URL_BUDDY_PROFILE= ROOT_URL +"profile/buddy/";
    public static final String URL_WITHDRAW= ROOT_URL +"createacc/withdraw/";
    public static final String URL_FEEDBACK= ROOT_URL +"createacc/feedback/";
    public static final String URL_SAVE_RATING= ROOT_URL +"createacc/saverating/";
    public static final String URL_WALLET= ROOT_URL +"createacc/wallet/";
    /**
     * The payment root already ends in paytm/, so by default this resolves to a path ending
     * paytm/mygenchecksum/ on the payment host.
     */
    public static final String URL_PAYTM=ROOT_PAYTM_URL+"mygenchecksum/";
    public static final String URL_PAYTM_RESPONSE=ROOT_PAYTM_URL+"response/";
    public static final String URL_PASSBOOK=ROOT_URL+"createacc/passbook/";
    public static final String URL_CALL_RATING=ROOT_URL+"createacc/call2/";
    public static final String URL_CALL_RATE=ROOT_URL+"createacc/ratecall/";
    /**
     * The game calls go over https to the game root, through the platform's default certificate
     * and host checks.
     */
    public static final String URL_GAME_REQUEST=ROOT_GAME_URL+"game_request/";
    public static final String URL_GAME_LANDING=ROOT_GAME_URL+"game_landing/";
    public static final String URL_GAME_RESPONSE=ROOT_GAME_URL+"game_response/";
    public static final String URL_GAME_OVER=ROOT_GAME_URL+"game_over/";

}

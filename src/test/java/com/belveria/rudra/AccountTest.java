/*
 * Drives the account flows end to end under Robolectric: launcher and splash, sign-up with an OTP
 * typed or read from a retrieved SMS, the permission page, profile setup through the language and
 * question screens, login with referral codes, and forgot and change password. Each test opens
 * real activities with AppTest's launch and moves from screen to screen with follow and
 * nextActivity. Backend creates users on the server side, returns the SMS text sent to a mobile,
 * and reads wallets. Server replies arrive asynchronously, so a step that needs one waits with
 * await for a toast, a started activity or a preference. Tests that need an account draw a random
 * mobile from newMobile.
 */
package com.belveria.rudra;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.storage.FirebaseStorage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Random;
import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {

    /**
     * Nothing is written to preferences first. Signin and Signup are called directly with a null
     * View, as click handlers would be, and each started intent is checked by class name.
     */
    @Test
    public void launcherLoggedOutOpensSplashWhoseButtonsOpenLoginAndSignUp() {
        Activity launcher = launch(Kollmee.class, null);
        Splash screen = (Splash) follow(launcher);
        screen.Signin(null);
        assertEquals(Login.class.getName(), nextActivity(screen).getComponent().getClassName());
        screen.Signup(null);
        assertEquals(CreateAccount.class.getName(), nextActivity(screen).getComponent().getClassName());
    }

    @Test
    public void signUpRegistersTheAccountAndGetsAnOtpSentButRefusesARegisteredMobile() {
        // An unknown mobile gets an SMS starting "<#> ", the prefix SMS Retriever messages carry.
        // A mobile already created in Backend instead gets the error toast and is sent back to
        // CreateAccount, which happens only after the server replies, hence the await.
        String mobile = newMobile();
        signUp(mobile);
        assertTrue(sms(mobile).startsWith("<#> "));

        String registered = newMobile();
        Backend.createUser(registered, "pw", "Old", "Male");
        VerfiyingCode screen = signUp(registered);
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals("Error: Try again later", ShadowToast.getTextOfLatestToast());
        assertEquals(CreateAccount.class.getName(), nextActivity(screen).getComponent().getClassName());
    }

    @Test
    public void typedOtpOpensPermissionPageAfterAWrongOneAndAResend() {
        String mobile = newMobile();
        VerfiyingCode screen = signUp(mobile);
        // Characters 34 to 39 of the SMS are the slice the tests treat as the code; the
        // retrieved-SMS test expects the same slice to appear in the field.
        String first = sms(mobile).substring(34, 40);
        // The wrong code is chosen to differ from the real one: "111111" unless the real code is
        // "111111", then "222222", so the first attempt always fails.
        confirm(screen, first.equals("111111") ? "222222" : "111111");
        await(() -> "Invalid OTP try for resend code".equals(ShadowToast.getTextOfLatestToast()));
        // button4 asks for a new code, and the code is then taken from the newest SMS for that
        // mobile.
        screen.findViewById(R.id.button4).performClick();
        confirm(screen, sms(mobile).substring(34, 40));
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = nextActivity(screen);
        assertEquals(Permission_page.class.getName(), next.getComponent().getClassName());
        // The USER_ID extra must be one or more digits, for example "42".
        assertTrue(next.getStringExtra("USER_ID").matches("\\d+"));
    }

    @Test
    public void retrievedSmsFillsAndVerifiesTheCodeByItself() {
        String mobile = newMobile();
        VerfiyingCode screen = signUp(mobile);
        String sms = sms(mobile);
        // Imitates the broadcast Play services sends: a SUCCESS status plus the message text. The
        // screen must copy the code into otpcode and go on to Permission_page without any tap.
        Intent retrieved = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, sms);
        RuntimeEnvironment.getApplication().sendBroadcast(retrieved);
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(sms.substring(34, 40), ((EditText) screen.findViewById(R.id.otpcode)).getText().toString());
        assertEquals(Permission_page.class.getName(), nextActivity(screen).getComponent().getClassName());
    }

    /**
     * Opening the page signs in to Firebase with the user id as uid. In the refused case, OK is
     * tapped and request code 1 is answered with two denials; a toast follows and the next intent
     * still carries USER_ID. With WRITE_EXTERNAL_STORAGE granted before launch, OK goes straight
     * to Personal_Info without a result callback.
     */
    @Test
    public void permissionPageSignsInToFirebaseAndOkOpensPersonalInfoGrantedOrRefused() {
        String id = Backend.createUser(newMobile(), "pw", "Ravi", "Male");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Permission_page.class).putExtra("USER_ID", id);
        Permission_page refused = launch(Permission_page.class, intent);
        await(() -> FirebaseAuth.getInstance().getCurrentUser() != null);
        assertEquals(id, FirebaseAuth.getInstance().getCurrentUser().getUid());
        refused.findViewById(R.id.ok).performClick();
        refused.onRequestPermissionsResult(1, shadowOf(refused).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Canceled", ShadowToast.getTextOfLatestToast());
        assertEquals(id, nextActivity(refused).getStringExtra("USER_ID"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Permission_page granted = launch(Permission_page.class, intent);
        granted.findViewById(R.id.ok).performClick();
        assertEquals(Personal_Info.class.getName(), nextActivity(granted).getComponent().getClassName());
    }

    @Test
    public void profileSetupSavesPictureAgeLanguagesAndAnswersThenOpensLogin() throws Exception {
        String mobile = newMobile();
        String id = Backend.createUser(mobile, "pw5", "Meera", "Female");
        // Sets the same keys Ques_1 reads at the end of this flow; "Female" makes it show the wear
        // question.
        prefs().edit().putString("PARAM_2", mobile).putString("gender_q", "Female").commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Personal_Info info = launch(Personal_Info.class,
                new Intent(RuntimeEnvironment.getApplication(), Personal_Info.class).putExtra("USER_ID", id));
        info.findViewById(R.id.profile_image).performClick();
        Intent cropping = nextActivity(info);
        // Tapping the picture starts CropImageActivity. The test writes an 8 by 4 PNG into the
        // cache and hands it to the crop screen as the picked image, then passes the crop screen's
        // result back to Personal_Info.
        CropImageActivity crop = launch(CropImageActivity.class, cropping);
        File png = new File(info.getCacheDir(), "picked.png");
        try (OutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(crop).receiveResult(nextActivity(crop), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        shadowOf(info).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        ((Spinner) info.findViewById(R.id.spinner3)).setSelection(1);
        info.findViewById(R.id.button10).performClick();
        // Waits for both the next screen and PROFILE_PIC, since the upload and the navigation can
        // finish in either order.
        await(() -> shadowOf(info).peekNextStartedActivity() != null && prefs().contains("PROFILE_PIC"));
        // The saved picture URL must equal the download URL of images/<id>_dp.jpg in Firebase
        // Storage.
        Uri stored = FirebaseStorage.getInstance().getReference().child("images/" + id + "_dp.jpg").getDownloadUrl().getResult();
        assertEquals(stored.toString(), prefs().getString("PROFILE_PIC", ""));

        Activity languages = follow(info);
        languages.findViewById(R.id.rate).performClick();
        // Tapping rate with no language chosen only shows a toast.
        assertEquals("Select any language", ShadowToast.getTextOfLatestToast());
        languages.findViewById(R.id.submit).performClick();
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        choose.getListView().performItemClick(null, 1, 1);
        choose.getListView().performItemClick(null, 0, 0);
        choose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Index 1 was clicked before index 0, yet the label reads "English, Hindi".
        assertEquals("English, Hindi", ((TextView) languages.findViewById(R.id.lang_count)).getText().toString());
        languages.findViewById(R.id.rate).performClick();
        await(() -> shadowOf(languages).peekNextStartedActivity() != null);

        Activity answers = follow(languages);
        ((Spinner) answers.findViewById(R.id.ques_city)).setSelection(2);
        answers.findViewById(R.id.ques_submit).performClick();
        await(() -> shadowOf(answers).peekNextStartedActivity() != null);
        Login login = (Login) follow(answers);
        assertTrue(logIn(login, mobile, "pw5").isFinishing());
        // The values chosen across the three screens must now be in preferences, joined here with
        // "|" for one comparison.
        assertEquals("26-35|English, Hindi|Saree|Bangalore", prefs().getString("MY_AGE_GRP", "") + "|"
                + prefs().getString("MY_LANG", "") + "|" + prefs().getString("MY_WEAR", "") + "|" + prefs().getString("MY_CITY", ""));
    }

    /**
     * Without picking a picture, submitting still stores a file at images/<id>_dp.jpg, and
     * PROFILE_PIC is set to its download URL; gender_q is not set here.
     */
    @Test
    public void profileWithoutAPictureUploadsTheDefaultAvatar() {
        String mobile = newMobile();
        String id = Backend.createUser(mobile, "pw", "Tara", "Female");
        prefs().edit().putString("PARAM_2", mobile).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Personal_Info info = launch(Personal_Info.class,
                new Intent(RuntimeEnvironment.getApplication(), Personal_Info.class).putExtra("USER_ID", id));
        info.findViewById(R.id.button10).performClick();
        await(() -> prefs().contains("PROFILE_PIC"));
        Task<Uri> stored = FirebaseStorage.getInstance().getReference().child("images/" + id + "_dp.jpg").getDownloadUrl();
        assertTrue(stored.isSuccessful());
        assertEquals(stored.getResult().toString(), prefs().getString("PROFILE_PIC", ""));
    }

    /**
     * USER_ID "1" and a fresh random mobile were never created in Backend, so both steps get a
     * refusal. sendsAgain then checks that a later tap sends again instead of showing the waiting
     * toast.
     */
    @Test
    public void profileAndLanguageStepsSendAgainAfterARefusal() {
        prefs().edit().putString("PARAM_2", newMobile()).commit();
        Personal_Info info = launch(Personal_Info.class,
                new Intent(RuntimeEnvironment.getApplication(), Personal_Info.class).putExtra("USER_ID", "1"));
        sendsAgain(info.findViewById(R.id.button10));
        Language_input languages = launch(Language_input.class, null);
        languages.findViewById(R.id.submit).performClick();
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        choose.getListView().performItemClick(null, 0, 0);
        choose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        sendsAgain(languages.findViewById(R.id.rate));
    }

    /**
     * A wrong password gives a toast first. The right one opens Kollmee with logincount "1" and
     * stores the profile values and a non-empty TOKEN_1. Launching Kollmee with that intent shows
     * the congratulation dialog, and a second login gives logincount "0".
     */
    @Test
    public void logInStoresTheProfileAndKollmeeCongratulatesOnTheFirstLogin() {
        String mobile = newMobile();
        String id = Backend.createUser(mobile, "pw6", "Kiran", "Male");
        Login login = logIn(launch(Login.class, null), mobile, "wrong");
        assertEquals("Invalid mobile number or password", ShadowToast.getTextOfLatestToast());
        logIn(login, mobile, "pw6");
        Intent home = nextActivity(login);
        assertEquals(Kollmee.class.getName(), home.getComponent().getClassName());
        assertEquals("1", home.getStringExtra("logincount"));
        assertEquals("1|" + id + "|Kiran|Male", prefs().getString("LOGIN_STATUS", "") + "|" + prefs().getString("USER_ID", "")
                + "|" + prefs().getString("PROFILE_NAME", "") + "|" + prefs().getString("MY_GENDER", ""));
        assertTrue(prefs().getString("TOKEN_1", "").length() > 0);
        launch(Kollmee.class, home);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Congratulations!"));
        assertEquals("0", nextActivity(logIn(launch(Login.class, null), mobile, "pw6")).getStringExtra("logincount"));
    }

    /**
     * An empty username is reported on the first tap. Once a number is typed, the next tap reports
     * the password, and no screen is started.
     */
    @Test
    public void loginRefusesEmptyFields() {
        Login login = launch(Login.class, null);
        login.findViewById(R.id.button).performClick();
        assertEquals("Username is Empty", ((EditText) login.findViewById(R.id.textView2)).getError().toString());
        type(login, R.id.textView2, "9000000000");
        login.findViewById(R.id.button).performClick();
        assertEquals("Password is Empty", ((EditText) login.findViewById(R.id.textView3)).getError().toString());
        assertNull(nextActivity(login));
    }

    /**
     * A friend logs in first so that MY_REFFERENCE holds a code, whose dashes are removed before
     * it is typed. "AB" is refused at once with a field error, "ZZZZZZZ" only after the server
     * reply, and the real code sets "Promocode Added". After login, Backend's wallet for the new
     * user shows "5.00" offered.
     */
    @Test
    public void referralCodeIsCheckedInTheLoginDialogAndSentAtLogin() {
        String friend = newMobile();
        Backend.createUser(friend, "pwf", "Friend", "Male");
        logIn(launch(Login.class, null), friend, "pwf");
        String code = prefs().getString("MY_REFFERENCE", "");
        String mobile = newMobile();
        String id = Backend.createUser(mobile, "pw7", "Nina", "Female");
        Login login = launch(Login.class, null);
        TextView label = login.findViewById(R.id.promocode);
        EditText field = referral(login, "AB");
        assertEquals("Invalid promocode", field.getError().toString());
        // referral appends into the dialog that is still open, so without clearing the field would
        // read "ABZZZZZZZ".
        field.setText("");
        referral(login, "ZZZZZZZ");
        await(() -> label.getText().toString().equals("Invalid Promocode"));
        label.performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.referral_code)).setText("");
        referral(login, code.replace("-", ""));
        await(() -> label.getText().toString().equals("Promocode Added"));
        logIn(login, mobile, "pw7");
        assertEquals("5.00", Backend.wallet(id).get("offered"));
    }

    /**
     * An unknown mobile ends on VerfiyingCode with a toast and a return to Forget_password. A
     * registered one goes through the SMS code to New_password and then to Login. isFinishing
     * tells whether a login went through: the old password fails and the new one succeeds.
     */
    @Test
    public void forgotPasswordSetsANewPasswordThatLogsInInsteadOfTheOldOne() {
        Forget_password unknown = forgotPassword(newMobile());
        VerfiyingCode refused = (VerfiyingCode) follow(unknown);
        await(() -> shadowOf(refused).peekNextStartedActivity() != null);
        assertEquals("Incorrect mobile number", ShadowToast.getTextOfLatestToast());
        assertEquals(Forget_password.class.getName(), nextActivity(refused).getComponent().getClassName());

        String mobile = newMobile();
        Backend.createUser(mobile, "old8", "Lata", "Female");
        VerfiyingCode code = (VerfiyingCode) follow(forgotPassword(mobile));
        confirm(code, sms(mobile).substring(34, 40));
        await(() -> shadowOf(code).peekNextStartedActivity() != null);
        New_password reset = (New_password) follow(code);
        type(reset, R.id.enterpassword, "new8");
        reset.findViewById(R.id.nextnewpassword).performClick();
        await(() -> shadowOf(reset).peekNextStartedActivity() != null);
        Login login = (Login) follow(reset);
        assertFalse(logIn(login, mobile, "old8").isFinishing());
        assertTrue(logIn(login, mobile, "new8").isFinishing());
    }

    /**
     * The drawer item nav_pass opens Change_pass. A mismatched confirmation is reported without a
     * server call, so no await is needed. A wrong old password needs the server reply and then
     * returns to Kollmee, so the successful change uses a freshly launched Change_pass.
     */
    @Test
    public void drawerChangePasswordChecksConfirmationAndOldPassword() {
        String mobile = newMobile();
        Backend.createUser(mobile, "old9", "Dev", "Male");
        Login login = logIn(launch(Login.class, null), mobile, "old9");
        Kollmee kollmee = launch(Kollmee.class, nextActivity(login));
        ((NavigationView) kollmee.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_pass, 0);
        Change_pass screen = (Change_pass) follow(kollmee);
        changePassword(screen, "old9", "new9", "other");
        assertEquals("Password is not matching", ShadowToast.getTextOfLatestToast());
        changePassword(screen, "bad", "new9", "new9");
        await(() -> "Please Insert Correct Password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Kollmee.class.getName(), nextActivity(screen).getComponent().getClassName());
        changePassword(launch(Change_pass.class, null), "old9", "new9", "new9");
        await(() -> "Password Changed".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(logIn(launch(Login.class, null), mobile, "new9").isFinishing());
    }

    /**
     * For both links, Back on the opened page must start CreateAccount again; the test checks the
     * started intent, not only that the page closed.
     */
    @Test
    public void privacyAndTermsLinksOpenTheirPagesAndBackReturnsToSignUp() {
        for (int link : new int[]{R.id.textView, R.id.textView1}) {
            CreateAccount form = launch(CreateAccount.class, null);
            form.findViewById(link).performClick();
            Activity page = follow(form);
            page.onBackPressed();
            assertEquals(CreateAccount.class.getName(), nextActivity(page).getComponent().getClassName());
        }
    }

    /**
     * Each tap is made after filling the field that was just reported, so the checks are seen in
     * order: empty mobile, a five-digit mobile, name, password.
     */
    @Test
    public void signUpRefusesAnEmptyOrShortMobileAndAnEmptyNameOrPassword() {
        CreateAccount form = launch(CreateAccount.class, null);
        EditText mobile = form.findViewById(R.id.mobile);
        EditText name = form.findViewById(R.id.username);
        EditText password = form.findViewById(R.id.passwrod);
        form.findViewById(R.id.button2).performClick();
        assertEquals("Please enter your mobile number", mobile.getError().toString());
        mobile.setText("98765");
        form.findViewById(R.id.button2).performClick();
        assertEquals("Enter a valid mobile number", mobile.getError().toString());
        mobile.setText(newMobile());
        form.findViewById(R.id.button2).performClick();
        assertEquals("Please enter your username", name.getError().toString());
        name.setText("Asha");
        form.findViewById(R.id.button2).performClick();
        assertEquals("Please enter your password", password.getError().toString());
        assertNull(nextActivity(form));
    }

    // ---------------------------------------------------------------- helpers

    static SharedPreferences prefs() {
        // Default SharedPreferences of the Robolectric application, the same store the app reaches
        // through PreferenceManager.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Opens the referral dialog (unless open) and types the code a key at a time, then OK. */
    static EditText referral(Login login, String keys) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog is null before any dialog has been shown, and it may be a dismissed
        // one, so only a showing dialog is reused.
        if (dialog == null || !dialog.isShowing()) {
            login.findViewById(R.id.promocode).performClick();
            dialog = ShadowDialog.getLatestDialog();
        }
        EditText field = dialog.findViewById(R.id.referral_code);
        for (char key : keys.toCharArray()) {
            // One append per character, so the field's text-change callbacks run once per key as
            // they would while typing.
            field.append(String.valueOf(key));
        }
        dialog.findViewById(R.id.ok).performClick();
        return field;
    }

    /** From Login's forgot button to the forgot-password screen, with the mobile typed and sent. */
    static Forget_password forgotPassword(String mobile) {
        // A fresh Login is launched each time, so the caller needs no screen of its own.
        Login login = launch(Login.class, null);
        login.findViewById(R.id.forgot).performClick();
        Forget_password screen = (Forget_password) follow(login);
        type(screen, R.id.forgotphone, mobile);
        screen.findViewById(R.id.nextforgot).performClick();
        return screen;
    }

    static void changePassword(Change_pass screen, String old, String password, String confirmation) {
        type(screen, R.id.old_pass, old);
        type(screen, R.id.new_pass, password);
        type(screen, R.id.cnf_pass, confirmation);
        screen.findViewById(R.id.submit).performClick();
    }

    private static final Random RANDOM = new Random();

    static String newMobile() {
        // '9' followed by the random number zero-padded to nine digits, always ten digits in all:
        // nextInt 12345 gives "9000012345".
        return String.format("9%09d", RANDOM.nextInt(1000000000));
    }

    /** Idles the main looper until the condition holds (at most 20 s). */
    static void await(BooleanSupplier done) {
        // The deadline is wall-clock time. A condition already true returns without idling, and
        // each failed check first asserts the deadline, failing with "timed out", and then idles
        // for 20.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idleFor(20);
        }
    }

    /** A tap sends (shows no toast); later taps, once the reply is in, send again instead of "Please wait!!!". */
    static void sendsAgain(View button) {
        // Taps once and reports true when the tap showed no new toast. The first tap must pass at
        // once; await then repeats taps until one passes again.
        BooleanSupplier sends = () -> {
            int shown = ShadowToast.shownToastCount();
            button.performClick();
            return ShadowToast.shownToastCount() == shown;
        };
        assertTrue(sends.getAsBoolean());
        await(sends);
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The OTP SMS the server sent to the mobile, waiting for it. */
    static String sms(String mobile) {
        // A one-element array lets the lambda keep the value that ended the wait; Backend.takeSms
        // is polled until it gives something other than null.
        String[] text = new String[1];
        await(() -> (text[0] = Backend.takeSms(mobile)) != null);
        return text[0];
    }

    /** Fills the sign-up form and follows to the OTP screen. */
    static VerfiyingCode signUp(String mobile) {
        // The name and password are fixed; only the mobile changes. follow gives the OTP screen
        // that the submit started.
        CreateAccount form = launch(CreateAccount.class, null);
        type(form, R.id.username, "Asha");
        type(form, R.id.passwrod, "secret1");
        type(form, R.id.mobile, mobile);
        form.findViewById(R.id.button2).performClick();
        return (VerfiyingCode) follow(form);
    }

    /**
     * button3 is tapped right after typing, so the code is checked as it stands in otpcode.
     */
    static void confirm(VerfiyingCode screen, String otp) {
        type(screen, R.id.otpcode, otp);
        screen.findViewById(R.id.button3).performClick();
    }
}

/*
 * Robolectric tests that drive the Feedback, Share_app and AboutUs screens after logging in
 * through GameTest's helpers. The feedback test submits a smiley and some text. It then checks the
 * logs, the next screen, the toast and what Backend recorded, and repeats the submit offline to
 * show that nothing more is saved. The share test compares the referral code with the text of the
 * send intent. button and find locate a Button by its label so the about-us test can tap each link
 * and come back.
 */
package com.belveria.rudra;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hsalf.smilerating.SmileRating;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import backend.Backend;

import static com.belveria.rudra.GameTest.drawer;
import static com.belveria.rudra.GameTest.login;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class InfoTest extends AppTest {

    @Test
    public void feedbackSavesSmileyAndTextThanksAndSaysWhenOffline() {
        // The returned map supplies TOKEN_1, which must not leak into the logs, and USER_ID, which
        // is used to read the saved feedback back.
        Map<String, ?> me = login("Anil");
        Feedback screen = (Feedback) drawer(R.id.nav_feed);
        ((ViewGroup) screen.findViewById(R.id.smile_rating)).getChildAt(SmileRating.GOOD).performClick();
        ((EditText) screen.findViewById(R.id.feedback)).setText("Nice games");
        // Clearing first means the loop below only inspects log lines written from the tap onward.
        ShadowLog.clear();
        screen.findViewById(R.id.btn_feedback).performClick();
        for (ShadowLog.LogItem line : ShadowLog.getLogs()) {
            // String.valueOf turns a null message into the text null, so a log line without a
            // message cannot throw here.
            assertFalse(String.valueOf(line.msg).contains((String) me.get("TOKEN_1")));
        }
        // The same tap that submits also starts Kollmee and finishes Feedback, before any idling.
        assertEquals(Kollmee.class.getName(), nextActivity(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // The thank-you toast is only expected after a second of idling.
        idleFor(1000);
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
        List<String[]> saved = Backend.feedback((String) me.get("USER_ID"));
        assertEquals(1, saved.size());
        // Exactly one row is stored, holding the rating word for SmileRating.GOOD and the typed
        // text.
        assertArrayEquals(new String[]{"good", "Nice games"}, saved.get(0));

        // From here GameTest.network(-1, 0) leaves the app without a connection, which is what the
        // toast check below expects.
        GameTest.network(-1, 0);
        screen = launch(Feedback.class, null);
        ((EditText) screen.findViewById(R.id.feedback)).setText("Offline");
        screen.findViewById(R.id.btn_feedback).performClick();
        idleFor(300);
        assertEquals("You don't have internet connection", ShadowToast.getTextOfLatestToast());
        // The count is still one, so an offline submit adds no row.
        assertEquals(1, Backend.feedback((String) me.get("USER_ID")).size());
    }

    @Test
    public void shareShowsReferralCodeAndSendsLinkWithIt() {
        Map<String, ?> me = login("Anil");
        Share_app screen = (Share_app) drawer(R.id.nav_share);
        String code = (String) me.get("MY_REFFERENCE");
        // The code is three capitals, a dash, two capitals, a dash and two capitals, for example
        // ABC-DE-FG.
        assertTrue(code.matches("[A-Z]{3}-[A-Z]{2}-[A-Z]{2}"));
        assertEquals(code, ((TextView) screen.findViewById(R.id.referal_code)).getText().toString());
        screen.findViewById(R.id.share_bttn).performClick();
        Intent share = nextActivity(screen);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Check out Spill App at: https://play.google.com/store/apps/details?id=com.belveria.rudra"
                + " and use my referral code and earn 5 rupees more : " + code, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The button that shows this text. */
    static View button(Activity screen, int text) {
        // The search starts at the window's decor view, so it covers every view in the activity.
        // It matches the resolved string, not the resource id.
        return find(screen.getWindow().getDecorView(), screen.getString(text));
    }

    /**
     * Depth-first, with children in index order: returns the first Button whose text equals the
     * string exactly, or null when no Button in the subtree has it.
     */
    private static View find(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aboutUsOpensTermsRefundAndPrivacyAndEachReturns() {
        login("Anil");
        // In this test the nav_logout drawer item is the one that opens the screen the loop then
        // checks to be AboutUs.
        Activity about = drawer(R.id.nav_logout);
        int[] links = {R.string.aboutus_terms, R.string.aboutus_refund, R.string.aboutus_privacy};
        Class<?>[] pages = {Terms_Condition.class, Refund.class, Privacy.class};
        for (int i = 0; i < links.length; i++) {
            button(about, links[i]).performClick();
            // Each link finishes AboutUs, so going back from the page cannot resume it.
            // follow(page) must yield a fresh AboutUs, which the next round then taps.
            assertTrue(about.isFinishing());
            Activity page = follow(about);
            assertEquals(pages[i], page.getClass());
            page.onBackPressed();
            about = follow(page);
            assertEquals(AboutUs.class, about.getClass());
        }
    }
}

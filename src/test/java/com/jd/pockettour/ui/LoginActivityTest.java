/*
 * Tests LoginActivity's SMS-code login against BACKEND. askForCode types a phone number, requests
 * a code and waits for the token; a test then enters the code the backend issued, or a wrong one,
 * and checks PrefStore, the toast and what the activity starts or returns. The last test enters
 * login through another activity's checkLogin gate. There, a successful login is expected to end
 * with RESULT_OK instead of starting MainActivity.
 */
package com.jd.pockettour.ui;

import android.content.Intent;

import com.jd.pockettour.AppTest;
import com.jd.pockettour.util.PrefStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTest {

    private static LoginActivity askForCode(String phone) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.phoneEdit.setText(phone);
        tap(login.validateButton);
        // token is set once the code request succeeds, so the backend has a code for the phone
        // when this returns.
        waitFor(() -> login.token != null);
        return login;
    }

    @Test
    public void phoneNumbersAreElevenDigitsStartingWithOne() {
        assertTrue(LoginActivity.isValidPhone("13800138000"));
        // The rejected cases: a wrong first digit, ten digits, and a +86 prefix.
        assertFalse(LoginActivity.isValidPhone("23800138000"));
        assertFalse(LoginActivity.isValidPhone("1380013800"));
        assertFalse(LoginActivity.isValidPhone("+8613800138000"));
    }

    @Test
    public void theIssuedCodeLogsInAndStoresTheAccount() throws Exception {
        final LoginActivity login = askForCode("13900001111");
        // While the countdown runs, the request button is disabled and its text starts with 重新获取(.
        assertFalse(login.validateButton.isEnabled());
        assertTrue(login.validateButton.getText().toString().startsWith("重新获取("));
        login.validateEdit.setText(BACKEND.smsCode("13900001111"));
        tap(login.loginButton);
        waitFor(login::isFinishing);
        assertEquals("true", PrefStore.getString2(login, "login"));
        assertEquals("13900001111", PrefStore.getString2(login, "phone"));
        // The stored uuid is the token returned by the code request.
        assertEquals(login.token, PrefStore.getString2(login, "uuid"));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aWrongCodeShowsTheServersMessage() throws Exception {
        final LoginActivity login = askForCode("13900002222");
        // Picks a six-digit code that differs from the issued one.
        String wrong = BACKEND.smsCode("13900002222").equals("000000") ? "111111" : "000000";
        login.validateEdit.setText(wrong);
        tap(login.loginButton);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals("", PrefStore.getString2(login, "login"));
    }

    @Test
    public void theLoginGateSendsToLoginAndReturns() throws Exception {
        UserInfoActivity any = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // With no login, checkLogin(true) returns false, starts LoginActivity and finishes the
        // calling activity.
        assertFalse(any.checkLogin(true));
        Intent next = shadowOf(any).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(any.isFinishing());
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertTrue(login.fromCheckLogin);
        login.phoneEdit.setText("13900003333");
        tap(login.validateButton);
        waitFor(() -> login.token != null);
        login.validateEdit.setText(BACKEND.smsCode("13900003333"));
        tap(login.loginButton);
        waitFor(login::isFinishing);
        // A login reached through the gate returns RESULT_OK and starts no activity.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}

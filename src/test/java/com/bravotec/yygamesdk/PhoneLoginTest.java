/*
 * Runs the SDK's phone-number screens in YyLoginActivity under Robolectric, against the GameServer
 * that SdkTestBase starts: SMS registration and login, password login, password recovery, the
 * customer page, phone binding and the real-name page. Each test begins with the SDK initialised
 * and the account store empty. It opens a page through YyGame as a game would, clicks and types by
 * view id name, and runs the main looper until the network answers arrive. SMS codes are read back
 * from server.lastSmsCode, and every test uses a fresh random number from newPhone, so server
 * state from earlier tests does not reach it.
 */
package com.bravotec.yygamesdk;

import android.content.ClipboardManager;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.bravotec.yygamesdk.base.SdkConfig;
import com.bravotec.yygamesdk.bean.AuthBusBean;
import com.bravotec.yygamesdk.bean.cp.AuthInfo;
import com.bravotec.yygamesdk.bean.result.ResultCheckUserPhoneBody;
import com.bravotec.yygamesdk.bean.result.ResultLoginBody;
import com.bravotec.yygamesdk.common.YyGame;
import com.bravotec.yygamesdk.database.AccountDao;
import com.bravotec.yygamesdk.frame.user.AuthFragment;
import com.bravotec.yygamesdk.frame.user.BindPhoneFragment;
import com.bravotec.yygamesdk.frame.user.CustomerFragment;
import com.bravotec.yygamesdk.frame.user.FirstLoginFragment;
import com.bravotec.yygamesdk.frame.user.PhoneLoginCheckFragment;
import com.bravotec.yygamesdk.frame.user.PhoneLoginFragment;
import com.bravotec.yygamesdk.frame.user.PhoneRegisterFragment;
import com.bravotec.yygamesdk.frame.user.RecoverPwdFragment;
import com.bravotec.yygamesdk.listener.IResult;
import com.bravotec.yygamesdk.net.UserRequestManager;
import com.bravotec.yygamesdk.page.YyLoginActivity;
import com.bravotec.yygamesdk.rxbus.RxBus;
import com.bravotec.yygamesdk.util.PrefsUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Initialised runs init() before each test, so every test here starts initialised with nobody
 * logged in.
 */
public class PhoneLoginTest extends SdkTestBase.Initialised {

    @Test
    public void newPhoneRegistersBySmsCode() throws Exception {
        String phone = newPhone();
        YyLoginActivity page = openFirstLogin();
        click(page, "phone_login_iv");
        // The SIM state is switched through Robolectric's shadow of the telephony service before
        // next_btn is pressed, so the first press sees no SIM and the second sees a ready one.
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) page.getSystemService(Context.TELEPHONY_SERVICE));
        telephony.setSimState(TelephonyManager.SIM_STATE_ABSENT);
        type(page, "phone_et", phone);
        click(page, "next_btn");
        // Without a SIM the number is refused with a toast, and the check page stays in place.
        awaitToast("此应用暂不支持无SIM卡手机注册");
        assertTrue(shown(page) instanceof PhoneLoginCheckFragment);
        // Same number, SIM now ready: the server does not know the number, so the check moves on
        // to the register page.
        telephony.setSimState(TelephonyManager.SIM_STATE_READY);
        click(page, "next_btn");
        awaitFragment(page, PhoneRegisterFragment.class);
        click(page, "get_code_tv");
        // awaitCode returns only once the server holds a code and the page has shown its code-sent
        // toast.
        type(page, "code_et", awaitCode(phone));
        click(page, "login_btn");
        // awaitLogin keeps the clock running because the page logs in after a delay; it returns
        // the body that the game's callback received.
        ResultLoginBody account = awaitLogin();
        assertTrue(account.isRegister());
        assertEquals(phone, account.getPhone());
        assertEquals(account.getUid(), SdkConfig.getUserInfo().getUid());
        assertTrue(page.isFinishing());
        // Saved account rows record how the user logged in: "3" after an SMS login here, "2" after
        // a password login below. saved() gives null for a uid that is not stored.
        assertEquals("3", saved(account.getUid(), "login_type"));
        assertEquals(account.getPwd(), saved(account.getUid(), "pwd"));
    }

    @Test
    public void boundPhoneLogsInBySmsCodeAfterAWrongOne() throws Exception {
        String phone = newPhone();
        // phoneUser creates the account through a separate request, so the number is already bound
        // and the check leads to PhoneLoginFragment instead of the register page.
        String uid = phoneUser(phone).getUid();
        YyLoginActivity page = openPhoneCheck(phone);
        assertTrue(shown(page) instanceof PhoneLoginFragment);
        // An empty code is refused before any request is sent.
        assertEquals("请输入验证码", clickForToast(page, "login_btn"));
        click(page, "get_code_tv");
        String code = awaitCode(phone);
        // Picks a six-digit code that cannot match: 111111 when the real code is 000000, otherwise
        // 000000.
        type(page, "code_et", code.equals("000000") ? "111111" : "000000");
        click(page, "login_btn");
        awaitToast("验证码错误 请输入正确验证码");
        // openLogin reset loggedIn to null, so a null here shows the wrong code never reached the
        // game's login callback.
        assertNull(loggedIn[0]);
        // The real code still works after a failed attempt.
        type(page, "code_et", code);
        click(page, "login_btn");
        assertEquals(uid, awaitLogin().getUid());
        assertTrue(page.isFinishing());
    }

    @Test
    public void boundPhoneLogsInByPassword() throws Exception {
        String phone = newPhone();
        ResultLoginBody registered = phoneUser(phone);
        YyLoginActivity page = openPhoneCheck(phone);
        click(page, "pwd_tab");
        // Appending "x" guarantees a password that differs from the real one.
        type(page, "pwd_et", registered.getPwd() + "x");
        click(page, "login_btn");
        awaitToast("手机号码或密码错误 请新重输入");
        type(page, "pwd_et", registered.getPwd());
        click(page, "login_btn");
        assertEquals(registered.getUid(), awaitLogin().getUid());
        assertEquals("2", saved(registered.getUid(), "login_type"));
    }

    @Test
    public void recoverPasswordThenLogInWithIt() throws Exception {
        String phone = newPhone();
        String uid = phoneUser(phone).getUid();
        YyLoginActivity page = openPhoneCheck(phone);
        click(page, "pwd_tab");
        // The forgot-password link sits on the password tab, so that tab is opened first.
        click(page, "forget_pwd_tv");
        assertTrue(shown(page) instanceof RecoverPwdFragment);
        // The recovery page is filled in with the number entered on the check page.
        assertEquals(phone, text(page, "phone_et"));
        click(page, "get_code_tv");
        type(page, "code_et", awaitCode(phone));
        // Once the code is accepted, the same page asks for the new password twice.
        click(page, "login_btn");
        type(page, "pwd_et", "newpass1");
        type(page, "pwd_confirm_et", "newpass2");
        // Mismatched passwords are refused with a toast, and the page stays open for another try.
        assertEquals("密码和确认密码不一致", clickForToast(page, "login_btn"));
        type(page, "pwd_confirm_et", "newpass1");
        click(page, "login_btn");
        // After saving, the page returns to PhoneLoginFragment with the SMS tab showing again, so
        // the password tab has to be picked once more.
        awaitFragment(page, PhoneLoginFragment.class);
        click(page, "pwd_tab");
        type(page, "pwd_et", "newpass1");
        click(page, "login_btn");
        assertEquals(uid, awaitLogin().getUid());
    }

    @Test
    public void customerPageShowsAndCopiesTheQq() throws Exception {
        String phone = newPhone();
        phoneUser(phone);
        YyLoginActivity page = openPhoneCheck(phone);
        click(page, "pwd_tab");
        click(page, "forget_pwd_tv");
        click(page, "customer_tv");
        assertTrue(shown(page) instanceof CustomerFragment);
        assertEquals(SdkConfig.customerQq, text(page, "customer_qq_tv"));
        // Copying puts SdkConfig.customerQq on the clipboard as the first item of the primary
        // clip.
        click(page, "copy_qq_tv");
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(SdkConfig.customerQq, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Tapping the number starts an activity whose data URI contains uin=<number>;
        // getNextStartedActivity reads that intent without launching it.
        click(page, "customer_qq_tv");
        assertTrue(shadowOf(page).getNextStartedActivity().getData().toString().contains("uin=" + SdkConfig.customerQq));
    }

    @Test
    public void bindPhonePageBindsTheLoggedInUser() throws Exception {
        // Binding needs a logged-in user, and a visitor has no phone yet.
        loginVisitor();
        String taken = newPhone();
        phoneUser(taken);
        // bindPhone starts YyLoginActivity from the game; startedActivity builds it from that
        // intent.
        YyGame.bindPhone(game);
        YyLoginActivity page = startedActivity(YyLoginActivity.class);
        assertTrue(shown(page) instanceof BindPhoneFragment);
        // Opened by the game, the page hides remind_layout; when it is offered after a login, the
        // layout is shown (see the next test).
        assertEquals(View.GONE, view(page, "remind_layout").getVisibility());
        assertEquals("手机号码不能为空", clickForToast(page, "get_code_tv"));
        type(page, "phone_et", taken);
        click(page, "get_code_tv");
        type(page, "code_et", awaitCode(taken));
        // The code is valid, but the number is already bound to another account, so the server
        // refuses it.
        click(page, "confirm_tv");
        awaitToast("该手机号码已被占用 请输入其它手机号码");
        String phone = newPhone();
        type(page, "phone_et", phone);
        click(page, "get_code_tv");
        type(page, "code_et", awaitCode(phone));
        click(page, "confirm_tv");
        awaitToast("恭喜您,手机绑定成功");
        assertTrue(page.isFinishing());
        assertEquals(phone, SdkConfig.getUserInfo().getPhone());
        Answer bound = new Answer();
        // Confirms on the server that the number is bound; the status comes back as the string
        // "true".
        UserRequestManager.getInstance().checkPhoneBound(phone, bound);
        assertEquals("true", bound.<ResultCheckUserPhoneBody>ok().getStatus());
    }

    @Test
    public void loginWithoutPhoneOffersBindPageUntilToldNotTo() throws Exception {
        ResultLoginBody visitor = loginVisitor();
        // After the visitor logs in on the account page, the SDK shows the bind page instead of
        // closing.
        YyLoginActivity page = loginByAccount(visitor);
        awaitFragment(page, BindPhoneFragment.class);
        assertEquals(View.VISIBLE, view(page, "remind_layout").getVisibility());
        ((CheckBox) view(page, "remind_cb")).setChecked(true);
        closeButton(page).performClick();
        assertTrue(page.isFinishing());
        assertTrue(PrefsUtils.hasKey(page, "BIND_PHONE_REMIND"));
        // Clearing the saved accounts makes openFirstLogin see FirstLoginFragment again; the
        // preference is left untouched.
        AccountDao.getInstance(game).deleteAccount(null, null);
        page = loginByAccount(visitor);
        // With the preference stored, the login closes the page without offering binding.
        assertTrue(page.isFinishing());
    }

    @Test
    public void realNamePageReportsToTheGame() throws Exception {
        loginVisitor();
        // The box receives either an AuthInfo on success or the error string on failure; await
        // returns whichever arrives first.
        final Object[] result = new Object[1];
        // With true, closing this page leaves the game running; with false it also finishes the
        // game (see the next test).
        YyGame.realNameAuth(game, true, new IResult<AuthInfo>() {
            @Override
            public void onSuccess(AuthInfo data) {
                result[0] = data;
            }

            @Override
            public void onFail(String error) {
                result[0] = error;
            }
        });
        YyLoginActivity page = startedActivity(YyLoginActivity.class);
        assertTrue(shown(page) instanceof AuthFragment);
        assertEquals("请输入姓名", clickForToast(page, "auth_tv"));
        type(page, "realname_et", "张三");
        type(page, "idno_et", "110105194912310021");
        // The page refuses this first number with a toast and accepts the one ending in X below.
        assertEquals("请输入正确的身份证号", clickForToast(page, "auth_tv"));
        type(page, "idno_et", "11010519491231002X");
        click(page, "auth_tv");
        AuthInfo info = (AuthInfo) await(result);
        assertEquals("张三", info.getRealName());
        assertEquals("11010519491231002X", info.getIdNo());
        assertTrue(SdkConfig.getUserInfo().isSyncAuthData());
        assertTrue(page.isFinishing());
        // Opened again, the page only shows the stored result.
        YyGame.realNameAuth(game, true, null);
        page = startedActivity(YyLoginActivity.class);
        assertEquals("张三", text(page, "realname_et"));
        // Reopened after a successful check, the page shows the stored name and disables both the
        // ID field and the submit button.
        assertFalse(view(page, "idno_et").isEnabled() || view(page, "auth_tv").isEnabled());
    }

    @Test
    public void realNamePageClosesOrExitsTheGame() throws Exception {
        loginVisitor();
        final List<AuthBusBean> events = new ArrayList<AuthBusBean>();
        // Collects the bus's "auth" events; the finally block unregisters this test so the
        // subscription does not carry into later tests.
        RxBus.getDefault().subscribe(this, "auth", new RxBus.Callback<AuthBusBean>() {
            @Override
            public void onEvent(AuthBusBean bean) {
                events.add(bean);
            }
        });
        try {
            // With true, closing finishes only the login page.
            YyGame.realNameAuth(game, true, null);
            YyLoginActivity page = startedActivity(YyLoginActivity.class);
            closeButton(page).performClick();
            assertTrue(page.isFinishing());
            assertFalse(game.isFinishing());
            YyGame.realNameAuth(game, false, null);
            page = startedActivity(YyLoginActivity.class);
            closeButton(page).performClick();
            // Runs the queued main-looper work so the game's finish and the bus event happen
            // before the checks.
            idle();
            assertTrue(page.isFinishing());
            assertTrue(game.isFinishing());
            // Only the last event is checked, since earlier "auth" events may have been posted.
            assertEquals("type_app_exit", events.get(events.size() - 1).getType());
            assertEquals(user.getUid(), events.get(events.size() - 1).getUid());
        } finally {
            RxBus.getDefault().unregister(this);
        }
    }

    // ---- helpers ----

    /** The game logs in with no account saved: the first login page. */
    private YyLoginActivity openFirstLogin() {
        // openLogin resets loggedIn and logins before starting the login.
        YyLoginActivity page = openLogin();
        assertTrue(shown(page) instanceof FirstLoginFragment);
        return page;
    }

    /**
     * On the first login page the phone button opens the phone check, where the number is entered
     * and checked.
     */
    private YyLoginActivity openPhoneCheck(String phone) throws Exception {
        final YyLoginActivity page = openFirstLogin();
        click(page, "phone_login_iv");
        assertTrue(shown(page) instanceof PhoneLoginCheckFragment);
        type(page, "phone_et", phone);
        click(page, "next_btn");
        // Waits for the check fragment to be replaced; the server's answer decides whether the
        // login page or the register page follows, and callers assert which.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !(shown(page) instanceof PhoneLoginCheckFragment);
            }
        });
        return page;
    }

    /** Logs in on the account page; the login page is left as the login leaves it. */
    private YyLoginActivity loginByAccount(ResultLoginBody account) throws Exception {
        YyLoginActivity page = openFirstLogin();
        click(page, "account_login_tv");
        type(page, "account_et", account.getUserName());
        type(page, "pwd_et", account.getPwd());
        click(page, "login_btn");
        // Returns once the login callback has fired; the page may still be open, for example
        // showing the bind page.
        awaitLogin();
        return page;
    }

    /** The title bar's close button (its fourth child). */
    private View closeButton(YyLoginActivity page) {
        // Relies on the title bar's child order: the close button is at index 3.
        return ((ViewGroup) view(page, "title_bar")).getChildAt(3);
    }
}

/*
 * Robolectric tests for the login activity, which picks its first fragment from the accounts saved
 * on the device. With none saved it shows the first-login page; with a saved one it shows the
 * switch-account page with a pending automatic login. Tests create accounts on the server, save
 * them with the login type each login page would store, then drive the page and wait for the
 * reported login recorded in loggedIn and counted in logins. Stored credentials the server refuses
 * send the page to account login or phone login. The helpers open account login, find the account
 * popup list, save accounts and submit the account form, returning the next toast.
 */
package com.bravotec.yygamesdk;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import com.bravotec.yygamesdk.base.SdkConfig;
import com.bravotec.yygamesdk.bean.result.ResultLoginBody;
import com.bravotec.yygamesdk.common.YyGame;
import com.bravotec.yygamesdk.database.AccountDao;
import com.bravotec.yygamesdk.frame.user.AccountLoginFragment;
import com.bravotec.yygamesdk.frame.user.BindPhoneFragment;
import com.bravotec.yygamesdk.frame.user.CustomerFragment;
import com.bravotec.yygamesdk.frame.user.FirstLoginFragment;
import com.bravotec.yygamesdk.frame.user.PhoneLoginFragment;
import com.bravotec.yygamesdk.frame.user.SwitchAccountFragment;
import com.bravotec.yygamesdk.frame.user.VisitorLoginFragment;
import com.bravotec.yygamesdk.page.YyLoginActivity;
import com.bravotec.yygamesdk.util.PasswordEncoder;
import com.bravotec.yygamesdk.util.ResourceUtils;
import com.bravotec.yygamesdk.view.dialog.ConfirmOneBtnDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends SdkTestBase.Initialised {

    @Test
    public void loginRoutesByTheSavedAccounts() throws Exception {
        assertTrue(shown(openLogin()) instanceof FirstLoginFragment);
        YyGame.switchAccount(game);
        // With nothing saved, a switch request also opens the login page with an empty account
        // field.
        assertEquals("", text(startedActivity(YyLoginActivity.class), "account_et"));

        // Type "0" is the value visitor login itself saves, as the visitor test asserts.
        ResultLoginBody account = save(visitor(), "0");
        YyLoginActivity page = openLogin();
        assertTrue(shown(page) instanceof SwitchAccountFragment);
        assertEquals(account.getUserName(), text(page, "account_et"));
        assertEquals(View.VISIBLE, view(page, "auto_login_layout").getVisibility());
        // Login pressed while the automatic one is pending still logs in once.
        click(page, "login_tv");
        assertEquals(account.getUid(), awaitLogin().getUid());
        assertEquals(account.getUid(), SdkConfig.getUserInfo().getUid());
        // Half a second of waiting and a drained main looper give a second login time to report,
        // so logins staying at 1 shows only one of the two ran.
        Thread.sleep(500);
        idle();
        assertEquals(1, logins);

        // Clears the last reported login, so the null check after the idle can only pass if no new
        // login happens.
        loggedIn[0] = null;
        YyGame.switchAccount(game);
        page = startedActivity(YyLoginActivity.class);
        assertTrue(shown(page) instanceof SwitchAccountFragment);
        assertEquals(View.GONE, view(page, "auto_login_layout").getVisibility());
        // Four seconds of main-looper time pass with no report, so after a switch request the
        // automatic login does not run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(loggedIn[0]);
    }

    @Test
    public void firstLoginCustomerButtonShowsItsSignAndOpensTheCustomerPage() {
        YyLoginActivity page = openLogin();
        ViewGroup bar = (ViewGroup) view(page, "title_bar");
        ImageButton customer = null;
        // The last visible ImageButton in the title bar is taken as the customer button.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton && bar.getChildAt(i).getVisibility() == View.VISIBLE) {
                customer = (ImageButton) bar.getChildAt(i);
            }
        }
        // getCreatedFromResId compares the drawable's source resource id with the customer icon's
        // id.
        assertEquals(ResourceUtils.getDrawableId(game, "yy_icon_customer"), shadowOf(customer.getDrawable()).getCreatedFromResId());
        customer.performClick();
        assertTrue(shown(page) instanceof CustomerFragment);
    }

    @Test
    public void visitorLoginShowsSavesAndReportsTheNewAccount() throws Exception {
        // The visitor flow runs with storage-write permission already granted.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final YyLoginActivity page = openLogin();
        click(page, "visitor_login_iv");
        assertTrue(shown(page) instanceof VisitorLoginFragment);
        // Both the account and the tips text fill in asynchronously, after the visitor account is
        // created.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !text(page, "account_tv").isEmpty() && !text(page, "tips_tv").isEmpty();
            }
        });
        String name = text(page, "account_tv");
        String pwd = text(page, "pwd_tv");
        assertTrue(text(page, "tips_tv").contains("截图"));
        // While the credentials are on screen, no login has been reported yet; the report only
        // comes afterwards.
        assertNull(loggedIn[0]);
        ResultLoginBody reported = awaitLogin();
        assertEquals(name, reported.getUserName());
        assertEquals(reported.getUid(), SdkConfig.getUserInfo().getUid());
        assertEquals("0", saved(reported.getUid(), "login_type"));
        assertTrue(shown(page) instanceof BindPhoneFragment);
        // The name and password shown are the account's credentials.
        assertEquals(reported.getUid(), signIn(name, PasswordEncoder.encode(pwd), "1").<ResultLoginBody>ok().getUid());
    }

    @Test
    public void visitorLoginIsRefusedOnABlockedEmulatorOrWithoutASim() throws Exception {
        String config = server.adPrams;
        // Turns on both the rigck_simulator and rigck_permission checks in the init config. The
        // finally block restores the shared value even if init throws.
        server.adPrams = config.replace("rigck_simulator=0", "rigck_simulator=1").replace("rigck_permission=0", "rigck_permission=1");
        try {
            init();
        } finally {
            server.adPrams = config;
        }
        YyLoginActivity page = openLogin();
        // An emulator-like fingerprint makes the visitor button show the refusal dialog instead of
        // starting visitor login.
        ShadowBuild.setFingerprint("generic/sdk_phone/generic:15");
        click(page, "visitor_login_iv");
        assertEquals("暂不支持模拟器进行快速游戏，请用其它方式登录",
                ((ConfirmOneBtnDialog) ShadowDialog.getLatestDialog()).getMsgTV().getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // A device fingerprint passes the emulator check, so the absent SIM is the only remaining
        // reason for the refusal toast.
        ShadowBuild.setFingerprint("brand/phone/phone:15");
        TelephonyManager telephony = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertEquals("此应用暂不支持无SIM卡手机注册", clickForToast(page, "visitor_login_iv"));
        // After the refusal, the page stays on first login.
        assertTrue(shown(page) instanceof FirstLoginFragment);
    }

    @Test
    public void accountLoginWithADeviceAccountName() throws Exception {
        ResultLoginBody account = visitor();
        YyLoginActivity page = openAccountLogin();
        click(page, "arrow_iv");
        // The names in the popup list load asynchronously, so the test waits for at least one row.
        final ListView names = accountList();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return names.getAdapter().getCount() > 0;
            }
        });
        int position = -1;
        // position keeps the last matching row. If the name is missing it stays -1, and
        // getView(-1) would fail.
        for (int i = 0; i < names.getCount(); i++) {
            if (account.getUserName().equals(names.getAdapter().getItem(i))) {
                position = i;
            }
        }
        // performItemClick needs the row's view, so it is built with the adapter's getView.
        names.performItemClick(names.getAdapter().getView(position, null, names), position, 0);
        assertEquals(account.getUserName(), text(page, "account_et"));
        type(page, "pwd_et", account.getPwd());
        click(page, "login_btn");
        assertEquals(account.getUid(), awaitLogin().getUid());
        assertTrue(shown(page) instanceof BindPhoneFragment);
        // Account login saves login type "1", unlike the "0" of visitor login.
        assertEquals("1", saved(account.getUid(), "login_type"));
    }

    @Test
    public void accountLoginChecksItsFieldsAndShowsTheServerErrors() throws Exception {
        ResultLoginBody account = visitor();
        YyLoginActivity page = openAccountLogin();
        // The first three cases are refused by the form's own checks (a bad name, a blank
        // password, a password of 5 characters). The next two are server answers: a wrong password
        // and a name no account has.
        assertEquals("请输入正确的账号,长度为6到24个字符,不包含中文", submit(page, "_abcde", "123456"));
        assertEquals("请输入密码", submit(page, account.getUserName(), " "));
        assertEquals("密码至少6位", submit(page, account.getUserName(), "12345"));
        assertEquals("账号或密码错误 请新重输入", submit(page, account.getUserName(), "wrong-password"));
        assertEquals("用户名不存在", submit(page, "nobody" + newPhone(), "123456"));
        assertNull(loggedIn[0]);
        // No refused attempt may save the account.
        assertNull(saved(account.getUid(), "login_type"));
    }

    @Test
    public void savedAccountsPickDeleteAndStoredPasswordLogin() throws Exception {
        ResultLoginBody first = save(visitor(), "0");
        ResultLoginBody second = save(visitor(), "0");
        ResultLoginBody third = save(visitor(), "0");
        YyLoginActivity page = openLogin();
        // The account saved last is the one shown.
        assertEquals(third.getUserName(), text(page, "account_et"));
        click(page, "switch_account_tv");
        // Choosing to switch accounts hides the automatic-login row, so no pending login fires
        // during the picking below.
        assertEquals(View.GONE, view(page, "auto_login_layout").getVisibility());

        click(page, "arrow_iv");
        ListView list = accountList();
        assertEquals(3, list.getAdapter().getCount());
        // Rows are newest first: delete the second saved account, pick the first.
        view(list.getAdapter().getView(1, null, list), "delete_iv").performClick();
        assertNull(saved(second.getUid(), "login_type"));
        assertEquals(2, list.getAdapter().getCount());
        view(list.getAdapter().getView(1, null, list), "account_tv").performClick();
        assertEquals(first.getUserName(), text(page, "account_et"));

        click(page, "login_tv");
        assertEquals(first.getUid(), awaitLogin().getUid());
        assertTrue(shown(page) instanceof BindPhoneFragment);
    }

    @Test
    public void deletingTheShownAccountDropsItsPendingLogin() throws Exception {
        save(visitor(), "0");
        YyLoginActivity page = openLogin();
        assertEquals(View.VISIBLE, view(page, "auto_login_layout").getVisibility());
        click(page, "arrow_iv");
        view(accountList().getAdapter().getView(0, null, accountList()), "delete_iv").performClick();
        // Four seconds of looper time pass after the delete, so any pending login would have
        // reported by the null check.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("", text(page, "account_et"));
        assertEquals(View.GONE, view(page, "auto_login_layout").getVisibility());
        assertTrue(shown(page) instanceof SwitchAccountFragment);
        assertNull(loggedIn[0]);
    }

    @Test
    public void storedPasswordRejectedOpensAccountLogin() throws Exception {
        ResultLoginBody account = visitor();
        // A wrong stored password ("changed") makes the automatic stored-password login fail.
        AccountDao.getInstance(game).saveAccount(account.getUid(), account.getUserName(), "changed", account.getToken(), "0", "");
        YyLoginActivity page = openLogin();
        // Three seconds of looper time let the automatic login start and receive its refusal.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        awaitFragment(page, AccountLoginFragment.class);
        assertEquals(account.getUserName(), text(page, "account_et"));
        assertEquals("账号或密码错误 请新重输入", ShadowToast.getTextOfLatestToast());
        assertNull(loggedIn[0]);
    }

    @Test
    public void tokenLoginRefreshesTheTokenOrAsksForThePhone() throws Exception {
        String phone = newPhone();
        // Login type "3" makes the page log in with the saved token, and the page shows the phone
        // number as the account.
        ResultLoginBody account = save(phoneUser(phone), "3");
        YyLoginActivity page = openLogin();
        assertEquals(phone, text(page, "account_et"));
        assertEquals(account.getUid(), awaitLogin().getUid());
        String token = loggedIn[0].getToken();
        // A successful token login returns a new token, and SdkConfig keeps the new one.
        assertNotEquals(account.getToken(), token);
        assertEquals(token, SdkConfig.getUserInfo().getToken());
        assertTrue(page.isFinishing());

        // 30011 (the same branch as 30059): the saved token was replaced by a later login elsewhere.
        signIn(phone, PasswordEncoder.encode(account.getPwd()), "2").ok();
        page = openLogin();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The refused token login opens phone login, passing the saved phone as its "phone"
        // argument.
        assertEquals(phone, awaitFragment(page, PhoneLoginFragment.class).getArguments().getString("phone"));
        assertNull(loggedIn[0]);
    }

    private YyLoginActivity openAccountLogin() {
        YyLoginActivity page = openLogin();
        click(page, "account_login_tv");
        assertTrue(shown(page) instanceof AccountLoginFragment);
        return page;
    }

    private ListView accountList() {
        // The account list lives in the application's latest popup window, not in the activity's
        // own views.
        return (ListView) view(shadowOf(game.getApplication()).getLatestPopupWindow().getContentView(), "account_lv");
    }

    private String submit(YyLoginActivity page, String account, String pwd) throws Exception {
        // The reset makes the wait below see only this submission's toast, not an earlier one.
        ShadowToast.reset();
        type(page, "account_et", account);
        type(page, "pwd_et", pwd);
        click(page, "login_btn");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        return ShadowToast.getTextOfLatestToast();
    }

    /** Saves the account as its login page does (the password as that login type sends it). */
    private ResultLoginBody save(ResultLoginBody account, String type) {
        // The row uses the uid as its key, and later checks read "login_type" through that uid.
        AccountDao.getInstance(game).saveAccount(account.getUid(), account.getUserName(), account.getPwd(), account.getToken(),
                type, account.getPhone());
        return account;
    }
}

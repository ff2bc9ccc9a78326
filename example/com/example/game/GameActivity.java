/*
 * Builds a single vertical column of buttons with a text log beneath, all in code rather than from
 * a layout, and wires each button to one YyGame call. The login callback stores the returned uid,
 * which the role and pay buttons later copy into their requests, so those two are meant to follow
 * a successful login. Every callback result goes through log, which writes both to standard output
 * and to the on-screen text. The test runner drives the buttons by performClick and polls that
 * text through logged to know when a step has finished.
 */
package com.example.game;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravotec.yygamesdk.bean.cp.AuthInfo;
import com.bravotec.yygamesdk.bean.cp.PaymentInfo;
import com.bravotec.yygamesdk.bean.cp.RoleInfo;
import com.bravotec.yygamesdk.bean.result.ResultLoginBody;
import com.bravotec.yygamesdk.common.YyGame;
import com.bravotec.yygamesdk.listener.IResult;
import com.bravotec.yygamesdk.net.Callback;

/**
 * A plain game screen that calls the SDK through YyGame, one button a call, and prints what its
 * callbacks receive.
 */
public class GameActivity extends Activity {

    /**
     * Left package-visible so the test runner in the same package can click the buttons directly.
     */
    Button initBtn, loginBtn, roleBtn, payBtn, authBtn, bindPhoneBtn, switchBtn, logoutBtn, exitBtn;
    /**
     * Null until the login callback sets it; a role report or payment made before then carries a
     * null uid.
     */
    String uid;
    private TextView logTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // The order of these calls fixes the top-to-bottom order of the buttons, since button
        // appends each one to root.
        initBtn = button(root, "Init");
        loginBtn = button(root, "Login");
        roleBtn = button(root, "Report role");
        payBtn = button(root, "Pay 6.00");
        authBtn = button(root, "Real-name");
        bindPhoneBtn = button(root, "Bind phone");
        switchBtn = button(root, "Switch account");
        logoutBtn = button(root, "Logout");
        exitBtn = button(root, "Exit");
        logTv = new TextView(this);
        root.addView(logTv);
        setContentView(root);

        initBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Init passes fixed literal arguments; the callback is raw, so success receives an
                // untyped Object that is only logged.
                YyGame.init(GameActivity.this, "1001", "ch1", "ad1", "flag1", "1.0", "imei-example", new Callback() {
                    @Override
                    public void onSuccess(Object o) {
                        log("init: success");
                    }

                    @Override
                    public void onFail(String t) {
                        log("init: fail " + t);
                    }
                });
            }
        });
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YyGame.login(GameActivity.this, new Callback<ResultLoginBody>() {
                    @Override
                    public void onSuccess(ResultLoginBody user) {
                        // Kept for the later role report and payment, and read by the test runner
                        // to recharge the same account.
                        uid = user.getUid();
                        log("login: uid=" + user.getUid() + " name=" + user.getUserName());
                    }

                    @Override
                    public void onFail(String t) {
                        log("login: fail " + t);
                    }
                });
            }
        });
        roleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoleInfo role = new RoleInfo();
                role.setUid(uid);
                role.setGameServerId("s1");
                role.setRoleId("r1");
                role.setRoleName("Hero");
                role.setRoleLev("12");
                YyGame.submitRoleInfo(role);
                log("role: reported Hero lv12 on s1");
            }
        });
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaymentInfo info = new PaymentInfo();
                // The bill number is built from the current time in milliseconds, so each tap
                // normally produces a new one.
                info.setCpBillNo("bill-" + System.currentTimeMillis());
                info.setOrderAmount("6");
                info.setUid(uid);
                info.setSubject("60 gems");
                info.setServerId("s1");
                info.setRoleId("r1");
                info.setRoleName("Hero");
                info.setRoleLevel("12");
                YyGame.pay(GameActivity.this, info, new Callback() {
                    @Override
                    public void onSuccess(Object o) {
                        log("pay: success " + o);
                    }

                    @Override
                    public void onFail(String t) {
                        log("pay: fail " + t);
                    }
                });
            }
        });
        authBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YyGame.realNameAuth(GameActivity.this, true, new IResult<AuthInfo>() {
                    @Override
                    public void onSuccess(AuthInfo info) {
                        log("real-name: " + info.getRealName());
                    }

                    @Override
                    public void onFail(String error) {
                        log("real-name: fail " + error);
                    }
                });
            }
        });
        bindPhoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bind phone and switch account take no callback, so nothing from them reaches the
                // log.
                YyGame.bindPhone(GameActivity.this);
            }
        });
        switchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YyGame.switchAccount(GameActivity.this);
            }
        });
        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logout line is written as soon as the call returns, not from any SDK
                // callback.
                YyGame.logout();
                log("logout");
            }
        });
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YyGame.exit();
            }
        });
    }

    /**
     * Creates a button with the given label, appends it to root and returns it so the caller can
     * attach a listener.
     */
    private Button button(LinearLayout root, String text) {
        Button button = new Button(this);
        button.setText(text);
        root.addView(button);
        return button;
    }

    /**
     * Each line goes to standard output with a [game] prefix and to the on-screen log with a
     * trailing newline, so logged can search it later.
     */
    void log(String line) {
        System.out.println("[game] " + line);
        logTv.append(line + "\n");
    }

    /**
     * Searches the whole log for the text anywhere, not only at line starts. For example, "init:"
     * matches both "init: success" and "init: fail ...", so a caller waiting on it cannot tell
     * which outcome occurred.
     */
    boolean logged(String prefix) {
        return logTv.getText().toString().contains(prefix);
    }
}

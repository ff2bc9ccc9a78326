package com.bravotec.yygamesdk.frame.user.account;

import android.content.Context;

public interface LoginView2 {
    Context getCxt();
}

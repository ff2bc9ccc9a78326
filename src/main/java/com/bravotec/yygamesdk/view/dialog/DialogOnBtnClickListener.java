package com.bravotec.yygamesdk.view.dialog;

/**
 * 自定义按钮监听
 */
public interface DialogOnBtnClickListener {
    int BTN_CANCEL = 0;
    int BTN_OK = 1;
    /**
     * Neither ConfirmOneBtnDialog nor ConfirmTwoBtnDialog sends this value.
     */
    int BTN_CENTER = 2;

    void onBtnClick(int btnIndex);
}

/*
 * Fetches coin info and red-pack list pages for a BingoListView and hands results or failures back
 * to it. Both requests handle error code 30011 the same way: they show a re-login message, hide
 * the floating menu and log out.
 */
package com.bravotec.yygamesdk.bingo;

import com.bravotec.yygamesdk.bean.result.ResultBingoList;
import com.bravotec.yygamesdk.bean.result.ResultContent;
import com.bravotec.yygamesdk.common.AccountManager;
import com.bravotec.yygamesdk.floating.FloatWindowManager;
import com.bravotec.yygamesdk.net.HttpUtils;
import com.bravotec.yygamesdk.net.ResponseCallback;
import com.bravotec.yygamesdk.net.UserRequestManager;

import com.google.gson.internal.LinkedTreeMap;

public class BingoListPresenter {

    private BingoListView view;
    /**
     * List requests report this tag through getTag, so cancelRequests can cancel them by it.
     */
    private String tag = "BingoListPresenter";

    public BingoListPresenter(BingoListView v) {
        this.view = v;
    }

    public void loadCoinInfo() {
        // On success the body is cast without a check, so the server must return a JSON object here.
        UserRequestManager.getInstance().getUserData(new ResponseCallback() {
            @Override
            public void onSuccess(ResultContent result) {
                view.showCoinInfo((LinkedTreeMap<String, String>) result.getBody());
            }

            @Override
            public void onFail(String errCode, String errMsg, boolean isNet) {
                if (("30011").equals(errCode)) {
                    view.showMessage("登录失效，请重新登录");
                    FloatWindowManager.hideMenu();
                    AccountManager.logout();
                } else {
                    // Any other failure shows the retry view.
                    view.showError();
                }
            }
        });
    }

    /**
     * refreshState goes back with the result, so the view knows whether to replace, append or
     * prepend. The body is cast to ResultBingoList.
     */
    public void loadBingoList(String refreshState, String lastPackId) {
        UserRequestManager.getInstance().getCoinRedPackList(refreshState, lastPackId, new ResponseCallback() {
            @Override
            public void onSuccess(ResultContent result) {
                view.showBingoList(refreshState, (ResultBingoList) result.getBody());
            }

            @Override
            public void onFail(String errCode, String errMsg, boolean isNet) {
                if (("30011").equals(errCode)) {
                    view.showMessage("登录失效，请重新登录");
                    FloatWindowManager.hideMenu();
                    AccountManager.logout();
                } else {
                    view.getBingoFail();
                }
            }

            @Override
            protected String getTag() {
                return tag;
            }
        });
    }

    /**
     * Cancels requests carrying this tag; the coin info callback does not override getTag.
     */
    public void cancelRequests() {
        HttpUtils.cancelByTag(tag);
    }
}

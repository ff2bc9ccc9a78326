/*
 * Callbacks that BingoListPresenter uses to report coin info, list pages, messages and failures to
 * the page that shows them.
 */
package com.bravotec.yygamesdk.bingo;

import com.bravotec.yygamesdk.bean.result.ResultBingoList;

import com.google.gson.internal.LinkedTreeMap;

interface BingoListView {
    void showMessage(String string);

    void showCoinInfo(LinkedTreeMap<String, String> bodyMap);

    void showError();

    void showBingoList(String refreshType, ResultBingoList bingoList);

    void getBingoFail();
}

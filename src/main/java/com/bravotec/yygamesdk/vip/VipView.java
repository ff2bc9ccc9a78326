/*
 * Callbacks the presenter uses to report list loads and card claims to the page.
 */
package com.bravotec.yygamesdk.vip;

import com.bravotec.yygamesdk.bean.result.ResultVipBody;

import java.util.List;

public interface VipView {

    void showVipList(List<ResultVipBody> vipBodies);

    void showLoadError(String code);

    void showReceiveSuccess();

    void showReceiveError(String code);

}

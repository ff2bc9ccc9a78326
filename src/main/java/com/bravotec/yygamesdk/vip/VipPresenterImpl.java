/*
 * Sends the membership list and card-claim requests through UserRequestManager and reports each
 * outcome to the VipView. Both requests carry the same tag, which cancel passes to
 * HttpUtils.cancelByTag. Failures pass on only the return code.
 */
package com.bravotec.yygamesdk.vip;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravotec.yygamesdk.bean.result.ResultContent;
import com.bravotec.yygamesdk.bean.result.ResultVipBody;
import com.bravotec.yygamesdk.net.HttpUtils;
import com.bravotec.yygamesdk.net.ResponseCallback;
import com.bravotec.yygamesdk.net.UserRequestManager;

import java.lang.reflect.Type;
import java.util.List;

public class VipPresenterImpl implements VipPresenter {

    private VipView view;
    /**
     * Every instance gets the same value, since it is the class's simple name.
     */
    private String tag = VipPresenterImpl.class.getSimpleName();

    public VipPresenterImpl(VipView view) {
        this.view = view;
    }

    @Override
    public void fetchVipList() {
        UserRequestManager.getInstance().getUserPrivilege(new ResponseCallback() {
            @Override
            protected String getTag() {
                return tag;
            }

            @Override
            public void onSuccess(ResultContent content) {
                Type type = new TypeToken<List<ResultVipBody>>(){}.getType();
                // Turns the body into a JSON string and parses it as a list of ResultVipBody. The
                // TypeToken keeps the element type, which plain List.class would lose.
                List<ResultVipBody> vipList = new Gson().fromJson(content.getBody().toString(), type);
                view.showVipList(vipList);
            }

            @Override
            public void onFail(String returnCode, String errorInfo, boolean showToast) {
                // Drops errorInfo and the showToast flag, so the view decides from the code alone.
                view.showLoadError(returnCode);
            }
        });
    }

    @Override
    public void receiveCard(String cardId) {
        UserRequestManager.getInstance().collectCard(cardId,new ResponseCallback() {
            @Override
            protected String getTag() {
                return tag;
            }

            @Override
            public void onSuccess(ResultContent content) {
                view.showReceiveSuccess();
            }

            @Override
            public void onFail(String returnCode, String errorInfo, boolean showToast) {
                view.showReceiveError(returnCode);
            }
        });
    }

    /**
     * Cancels the requests under this presenter's tag; the request callbacks report the same tag.
     */
    @Override
    public void cancel() {
        HttpUtils.cancelByTag(tag);
    }
}

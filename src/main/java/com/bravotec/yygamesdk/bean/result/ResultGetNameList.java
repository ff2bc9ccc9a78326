package com.bravotec.yygamesdk.bean.result;

import java.util.List;

/**
 * Account names bound to this device.
 */
public class ResultGetNameList {
    /**
     * Null, not empty, when the response has no userNames.
     */
    private List<String> userNames;

    public List<String> getUserNames() {
        return userNames;
    }
}

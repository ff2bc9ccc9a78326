/*
 * Pairs an int sortId with a section text. It implements Serializable, so both fields, an int and
 * a String, can go through standard Java serialization.
 */
package com.bravotec.yygamesdk.bean.result;

import java.io.Serializable;

public class ResultPacketSection implements Serializable {

    private int sortId;
    private String section;

    public int getSortId() {
        return sortId;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }
}

/*
 * Membership operations the list page asks for: fetch the list, claim a card, and cancel requests.
 */
package com.bravotec.yygamesdk.vip;

public interface VipPresenter {

    void fetchVipList();

    void receiveCard(String cardId);

    void cancel();
}

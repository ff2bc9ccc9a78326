/*
 * Describes a user's coin count and a list of coin red packets. Each Data entry gives one packet's
 * ownership, claim, expiry and trap state, its coin amounts, and its creator's name and head id.
 * The class only stores and returns values, and flags such as fetched and expired are plain ints.
 * Some amounts are ints while coin_amount, pack_count and hit_trap_rate are Strings, so callers
 * must parse those before doing arithmetic.
 */
package com.bravotec.yygamesdk.bean.result;

import java.util.List;

public class ResultBingoList {

    private int now_coin_num; //用户的当前金币数量
    private List<Data> coin_red_pack_list;

    public int getNow_coin_num() {
        return now_coin_num;
    }

    public void setNow_coin_num(int now_coin_num) {
        this.now_coin_num = now_coin_num;
    }

    /**
     * Returns the stored list reference unchanged, or null if setCoin_red_pack_list was never
     * called.
     */
    public List<Data> getCoin_red_pack_list() {
        return coin_red_pack_list;
    }

    public void setCoin_red_pack_list(List<Data> coin_red_pack_list) {
        this.coin_red_pack_list = coin_red_pack_list;
    }

    /**
     * Non-static inner class, so new Data needs an enclosing ResultBingoList instance. Only headId
     * has an explicit initializer (0); the other int fields also default to 0 and the String
     * fields to null.
     */
    public class Data {
        private String pack_id; //红包id
        private int self_pack; //是否是我的红包
        private int fetched; //是否已领取
        private int expired; //是否已过期
        private String coin_amount; //红包奖励总数
        private String pack_count; //红包人数
        private int remain_pack_count; //剩余领取的红包数量
        private int hit_trap; //红包是否有陷阱
        private int random_coin; //随机中获得的金币
        private int hit_trap_coin; //陷阱红包扣除的金币
        private String hit_trap_rate; //陷阱红包扣除比例
        private int require_coin_amount; //开包的金币数
        private String user_name; //创建红包用户昵称
        private int headId = 0;

        public String getPack_id() {
            return pack_id;
        }

        public void setPack_id(String pack_id) {
            this.pack_id = pack_id;
        }

        /**
         * Returns the raw int flag; nothing here maps it to a boolean, so callers decide which
         * value means the packet is their own.
         */
        public int getSelf_pack() {
            return self_pack;
        }

        public void setSelf_pack(int self_pack) {
            this.self_pack = self_pack;
        }

        public int getFetched() {
            return fetched;
        }

        public void setFetched(int fetched) {
            this.fetched = fetched;
        }

        public int getExpired() {
            return expired;
        }

        public void setExpired(int expired) {
            this.expired = expired;
        }

        public String getCoin_amount() {
            return coin_amount;
        }

        public void setCoin_amount(String coin_amount) {
            this.coin_amount = coin_amount;
        }

        /**
         * pack_count is text while remain_pack_count is an int, so pack_count must be parsed
         * before the two can be compared, for example to work out how many packets are already
         * taken.
         */
        public String getPack_count() {
            return pack_count;
        }

        public void setPack_count(String pack_count) {
            this.pack_count = pack_count;
        }

        public int getRemain_pack_count() {
            return remain_pack_count;
        }

        public void setRemain_pack_count(int remain_pack_count) {
            this.remain_pack_count = remain_pack_count;
        }

        public int getHit_trap() {
            return hit_trap;
        }

        public void setHit_trap(int hit_trap) {
            this.hit_trap = hit_trap;
        }

        public int getRandom_coin() {
            return random_coin;
        }

        public void setRandom_coin(int random_coin) {
            this.random_coin = random_coin;
        }

        public int getHit_trap_coin() {
            return hit_trap_coin;
        }

        public void setHit_trap_coin(int hit_trap_coin) {
            this.hit_trap_coin = hit_trap_coin;
        }

        /**
         * The rate comes back as the stored String with no parsing or range check.
         */
        public String getHit_trap_rate() {
            return hit_trap_rate;
        }

        public void setHit_trap_rate(String hit_trap_rate) {
            this.hit_trap_rate = hit_trap_rate;
        }

        public int getRequire_coin_amount() {
            return require_coin_amount;
        }

        public void setRequire_coin_amount(int require_coin_amount) {
            this.require_coin_amount = require_coin_amount;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        /**
         * Reads 0 until setHeadId is called.
         */
        public int getHeadId() {
            return headId;
        }

        public void setHeadId(int headId) {
            this.headId = headId;
        }

    }

}

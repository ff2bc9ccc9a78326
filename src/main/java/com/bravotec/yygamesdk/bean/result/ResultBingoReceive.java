/*
 * Holds the list of receive records for a coin red packet. Each Data entry gives who received,
 * whether they hit a trap, the coin amount as text and a long receive_time.
 */
package com.bravotec.yygamesdk.bean.result;

import java.util.List;

public class ResultBingoReceive {

    private List<Data> receive_list;

    /**
     * Returns the stored list, or null if setReceive_list was never called.
     */
    public List<Data> getReceive_list() {
        return receive_list;
    }

    public void setReceive_list(List<Data> receive_list) {
        this.receive_list = receive_list;
    }

    /**
     * Non-static inner class, so new Data needs an enclosing ResultBingoReceive instance.
     * random_coin is a String here, unlike the int of the same name in ResultBingoList.Data, so
     * code shared between the two must convert it.
     */
    public class Data {
        private String sortId;
        private int hit_trap;
        private String random_coin;
        private String user_name;
        private long receive_time;

        public String getSortId() {
            return sortId;
        }

        public void setSortId(String sortId) {
            this.sortId = sortId;
        }

        public int getHit_trap() {
            return hit_trap;
        }

        public void setHit_trap(int hit_trap) {
            this.hit_trap = hit_trap;
        }

        public String getRandom_coin() {
            return random_coin;
        }

        public void setRandom_coin(String random_coin) {
            this.random_coin = random_coin;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public long getReceive_time() {
            return receive_time;
        }

        public void setReceive_time(long receive_time) {
            this.receive_time = receive_time;
        }

    }

}

/*
 * Holds a coin balance together with a list of coin change records, one Data per record, through
 * plain getters and setters.
 */
package com.bravotec.yygamesdk.bean.result;

import java.util.List;

public class ResultBingoConvertBody {
    private int coin_num;
    private List<Data> coin_change_log_list;

    public int getCoin_num() {
        return coin_num;
    }

    public void setCoin_num(int coin_num) {
        this.coin_num = coin_num;
    }

    /**
     * Returns the list reference as stored, which is null until setCoin_change_log_list is called.
     */
    public List<Data> getCoin_change_log_list() {
        return coin_change_log_list;
    }

    public void setCoin_change_log_list(List<Data> coin_change_log_list) {
        this.coin_change_log_list = coin_change_log_list;
    }

    /**
     * Data is a non-static inner class, so creating one with new needs an enclosing
     * ResultBingoConvertBody instance. change_type is a bare int: values 1 to 4 are the ones the
     * field comment names, and nothing here rejects others.
     */
    public class Data {
        private String id;
        private int update_num; //变更数量
        private int change_type; //变更类型(1.获得 2.使用 3.过期 4.承兑)
        private long change_time; //变更时间
        private int now_num; //当前金币数

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getUpdate_num() {
            return update_num;
        }

        public void setUpdate_num(int update_num) {
            this.update_num = update_num;
        }

        public int getChange_type() {
            return change_type;
        }

        public void setChange_type(int change_type) {
            this.change_type = change_type;
        }

        public long getChange_time() {
            return change_time;
        }

        public void setChange_time(long change_time) {
            this.change_time = change_time;
        }

        public int getNow_num() {
            return now_num;
        }

        public void setNow_num(int now_num) {
            this.now_num = now_num;
        }
    }
}

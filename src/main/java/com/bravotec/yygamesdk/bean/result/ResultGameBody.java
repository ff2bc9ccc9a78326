package com.bravotec.yygamesdk.bean.result;

import java.util.List;

/**
 * One page of the game list. old_game_id is the cursor for the next page.
 */
public class ResultGameBody {
    /**
     * Gson leaves this null, not empty, when the key is missing.
     */
    private List<Data> game_list;
    //下一页起始游戏id
    private String old_game_id;

    public List<Data> getGame_list() {
        return game_list;
    }

    /**
     * Sent back to ask for the next page.
     */
    public String getOld_game_id() {
        return old_game_id;
    }

    /**
     * One game. Counts and rewards are shown as received, so they are Strings.
     */
    public static class Data {
        /**
         * The names match the JSON keys, hence the underscores.
         */
        private String game_id;
        private String name; //游戏名
        private String icon_url; //图标
        private String pack_name; //包名
        private String pack_url; //下载地址
        private String pack_size; //包大小(M)
        private String user_count; //玩家数(万)
        private String create_role_reward; //创角奖励平台币
        private String total_reward; //奖励总额(元)
        /**
         * An int, so a missing value reads as 0 and falls under "not finished".
         */
        private int status; //角色奖励状态：1 可领取，2 已领取，其他未完成

        public String getGame_id() {
            return game_id;
        }

        public String getName() {
            return name;
        }

        public String getIcon_url() {
            return icon_url;
        }

        public String getPack_name() {
            return pack_name;
        }

        public String getPack_url() {
            return pack_url;
        }

        public String getPack_size() {
            return pack_size;
        }

        public String getUser_count() {
            return user_count;
        }

        public String getCreate_role_reward() {
            return create_role_reward;
        }

        public String getTotal_reward() {
            return total_reward;
        }

        public int getStatus() {
            return status;
        }
    }
}

/*
 * Carries the role data a game hands over: server, role and user identifiers plus optional play
 * statistics. Each value is held as a String with a plain getter and setter. Nothing is validated
 * or converted, so numeric values such as level or online duration stay in whatever text form the
 * caller gives.
 */
package com.bravotec.yygamesdk.bean.cp;

/**
 * The five identity fields have no initializer and read back as null until set. The six statistics
 * fields start as the empty string, so a caller that fills only the identity fields still gets ""
 * rather than null for them.
 */
public class RoleInfo {
    /*数据字段设置为""的字段默认为空字符串*/
    //游戏服务器唯一id
    private String gameServerId;
    //角色名
    private String roleName;
    //角色等级
    private String roleLev;
    //角色id
    private String roleId;
    //用户id
    private String uid;
    //累计登录天数
    private String loginTimes = "";
    //游戏在线时长
    private String duration = "";
    //角色资产总金额(角色资产总额包含充值和赠送的)
    private String totalMoneys = "";
    //角色战力
    private String totalPowers = "";
    //英雄等级
    private String heroLevel = "";
    //星级
    private String totalStars = "";

    public String getGameServerId() {
        return gameServerId;
    }

    public void setGameServerId(String gameServerId) {
        this.gameServerId = gameServerId;
    }

    public String getRoleLev() {
        return roleLev;
    }

    public void setRoleLev(String roleLev) {
        this.roleLev = roleLev;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLoginTimes() {
        return loginTimes;
    }

    /**
     * Passing null here replaces the empty-string default, so after this setter has run, readers
     * of getLoginTimes cannot assume a non-null value; the same holds for the other statistics
     * setters.
     */
    public void setLoginTimes(String loginTimes) {
        this.loginTimes = loginTimes;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getTotalMoneys() {
        return totalMoneys;
    }

    public void setTotalMoneys(String totalMoneys) {
        this.totalMoneys = totalMoneys;
    }

    public String getTotalPowers() {
        return totalPowers;
    }

    public void setTotalPowers(String totalPowers) {
        this.totalPowers = totalPowers;
    }

    public String getHeroLevel() {
        return heroLevel;
    }

    public void setHeroLevel(String heroLevel) {
        this.heroLevel = heroLevel;
    }

    public String getTotalStars() {
        return totalStars;
    }

    public void setTotalStars(String totalStars) {
        this.totalStars = totalStars;
    }
}

/*
 * Carries a login answer to the game. MuMuApiImpl fills it through the setters, and the game reads
 * the code, message, uid and game token through the getters. Fields that are never set keep Java
 * defaults: false for the flags, null for the strings, and 0 for code unless an error sets it.
 */
package com.obbedex.services.external;

/**
 * What the game is told of a login. code 0 is a signed-in player; otherwise msg tells why not.
 */
public class MuMuLoginInfo {
    /**
     * Set to 1 in both answers MuMuApiImpl builds; no getter reads it.
     */
    private int source;
    private int code;
    private String msg;
    private String uid;
    /**
     * Filled from LoginInfo.token, while userToken comes from LoginInfo.userToken.
     */
    private String gameUserToken;
    private String nickName;
    private String userToken;
    /**
     * These four flags have setters but no getters, and only toString shows them.
     */
    private boolean bindMobile;
    private boolean setPsw;
    private boolean register;
    private boolean bindWechat;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getUid() {
        return uid;
    }

    public String getGameUserToken() {
        return gameUserToken;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setGameUserToken(String gameUserToken) {
        this.gameUserToken = gameUserToken;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void setBindMobile(boolean bindMobile) {
        this.bindMobile = bindMobile;
    }

    public void setSetPsw(boolean setPsw) {
        this.setPsw = setPsw;
    }

    public void setRegister(boolean register) {
        this.register = register;
    }

    public void setBindWechat(boolean bindWechat) {
        this.bindWechat = bindWechat;
    }

    @Override
    public String toString() {
        return "MuMuLoginInfo{source=" + source + ", code=" + code + ", msg=" + msg + ", uid=" + uid
                + ", gameUserToken=" + gameUserToken + ", nickName=" + nickName + ", userToken=" + userToken
                + ", bindMobile=" + bindMobile + ", setPsw=" + setPsw + ", register=" + register + ", bindWechat=" + bindWechat + "}";
    }
}

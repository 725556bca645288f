package com.obbedex.shared.services.external;

/** Stand-in: the shared SDK's login info, filled by the stand-in's login. */
public class MuMuLoginInfo {
    public int source;
    public int code;
    public String msg;
    public String uid;
    public String gameUserToken;
    public String nickName;
    public String userToken;
    public boolean bindMobile;
    public boolean setPsw;
    public boolean register;
    public boolean bindWechat;

    public int getSource() {
        return source;
    }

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

    public String getNickName() {
        return nickName;
    }

    public String getUserToken() {
        return userToken;
    }

    public boolean isBindMobile() {
        return bindMobile;
    }

    public boolean isSetPsw() {
        return setPsw;
    }

    public boolean isRegister() {
        return register;
    }

    public boolean isBindWechat() {
        return bindWechat;
    }
}

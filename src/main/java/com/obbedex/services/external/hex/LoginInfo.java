/*
 * Plain public fields that MumuApi.login fills from the reply's data, so none of them is null when
 * built there; being Serializable, a LoginInfo can travel in a Bundle.
 */
package com.obbedex.services.external.hex;

import java.io.Serializable;

/**
 * The signed-in player, as the SDK server answered.
 */
public class LoginInfo implements Serializable {
    public String uid;
    public String gameUid;
    public String token;
    public String userToken;
    public String nickName;

    public String getGameUid() {
        return gameUid;
    }
}

package com.obbedex.services.external.hex;

import org.json.JSONArray;

/** Stand-in: what the payment SDK is told beside the order. */
public class PayExtraData {
    private int source;
    private String roleId;
    private String roleName;
    private String serverId;
    private String goodsId;
    private String pointType;
    private JSONArray coupons;

    public void setSource(int source) {
        this.source = source;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setPointType(String pointType) {
        this.pointType = pointType;
    }

    public String getPointType() {
        return pointType;
    }

    public void setCoupons(JSONArray coupons) {
        this.coupons = coupons;
    }

    public JSONArray getCoupons() {
        return coupons;
    }
}

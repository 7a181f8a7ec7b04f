/*
 * Plain holder for one gateway entry: its id, display name and logo address, all strings as parsed
 * from the gateway list. The adapter reads them through the getters, and the setters replace
 * single values.
 */
package com.bralaren.prabhupaymerchant.loadFund;

public class LoadFundListModel {

    private String GatewayId;
    private String Name;
    private String Logo;

    public LoadFundListModel(String gatewayId, String name, String logo) {
        GatewayId = gatewayId;
        Name = name;
        Logo = logo;
    }

    public void setGatewayId(String gatewayId) {
        GatewayId = gatewayId;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setLogo(String logo) {
        Logo = logo;
    }

    public String getGatewayId() {
        return GatewayId;
    }

    public String getName() {
        return Name;
    }

    public String getLogo() {
        return Logo;
    }
}

/* Stand-in for the LT union SDK's LTProduct (stubs/): plain stand-in; the product the app fills in
   for LTUnionSDKPay and stores as JSON. */
package com.bh.sdk;

public class LTProduct {

    private String productId;
    private String price;
    private String buyNum;
    private String productName;
    private String productDesc;
    private String coinNum;
    private String currency;
    private String rate;
    private String extension;
    private String serverId;
    private String webextension;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setBuyNum(String buyNum) {
        this.buyNum = buyNum;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setCoinNum(String coinNum) {
        this.coinNum = coinNum;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setWebextension(String webextension) {
        this.webextension = webextension;
    }
}

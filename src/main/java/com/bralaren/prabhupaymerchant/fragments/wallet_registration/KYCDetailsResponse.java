/*
 * Wraps one KYCDetails record as the data of a BasicResponseModel reply.
 */
package com.bralaren.prabhupaymerchant.fragments.wallet_registration;

import com.bralaren.prabhupaymerchant.models.BasicResponseModel;

public class KYCDetailsResponse extends BasicResponseModel {

    /**
     * Null until setData is called.
     */
    private KYCDetails data;

    public KYCDetails getData() {
        return data;
    }

    public void setData(KYCDetails data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // The base-class text follows the closing brace.
        return "KYCDetailsResponse{" +
                "data=" + data +
                "} " + super.toString();
    }

}

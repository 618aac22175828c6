package com.qb.adsdk.click.impl;

import com.qb.adsdk.bean.ClickAdData;
import com.qb.adsdk.click.IAdClick;

/**
 * Click data of the "csj" vendor. Its ad objects expose no ad data to read, so no click record
 * is made and its clicks are not reported.
 */
public class TAdClickImpl implements IAdClick {

    @Override
    public ClickAdData.ClickAdItem genClickAdItem(Object adObject, String physicalId) {
        return null;
    }
}

package com.qb.adsdk.click;

import com.qb.adsdk.bean.ClickAdData;

/**
 * Reads the data of a clicked ad from one vendor's ad object, for the click report.
 */
public interface IAdClick {

    /**
     * @param adObject   the vendor's ad object that was clicked
     * @param physicalId the placement id, "" when the caller doesn't know it
     * @return the click record, or null when nothing could be read (then no click is reported)
     */
    ClickAdData.ClickAdItem genClickAdItem(Object adObject, String physicalId);
}

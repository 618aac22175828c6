package com.quateno.bean.ring;

import java.util.List;

/**
 * One page of rings; nextId is the cursor of the next page (empty on the last).
 */
public class BN_RingBody {
    private List<BN_Ring> list;
    private String nextId;

    public List<BN_Ring> getList() {
        return list;
    }

    public String getNextId() {
        return nextId;
    }
}

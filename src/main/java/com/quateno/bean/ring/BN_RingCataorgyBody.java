/*
 * Wraps the list of ring categories; getList returns the field itself.
 */
package com.quateno.bean.ring;

import java.util.List;

/**
 * The ring categories.
 */
public class BN_RingCataorgyBody {
    private List<BN_Ring_Cataorgy> list;

    public List<BN_Ring_Cataorgy> getList() {
        return list;
    }
}

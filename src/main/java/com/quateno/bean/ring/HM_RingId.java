package com.quateno.bean.ring;

/**
 * Request body of collecting a ring.
 */
public class HM_RingId {
    public String ringId;
}

package com.quateno.bean.my.hm;

/**
 * Request body of the device login.
 */
public class HM_Login {
    public String guid;
    public String model;
    public String osVersion;
}

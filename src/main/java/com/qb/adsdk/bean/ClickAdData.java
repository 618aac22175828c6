/*
 * Holds the payload of one ad click report: ClickAdData carries short-named top-level strings plus
 * one ClickAdItem, and ClickAdItem carries the ad's own content. The gdt helpers build ClickAdItem
 * values through its setters. ClickAdData exposes getters only for t, uId and ad, so its other
 * fields can be set but not read back through this class's methods.
 */
package com.qb.adsdk.bean;

import java.util.List;

import org.json.JSONObject;

public class ClickAdData {
    private String u;
    private String vu;
    private String i;
    private String c;

    /**
     * Set only through setAd; it stays null until then, and getAd returns null in that case.
     */
    private ClickAdItem ad;

    private String t;

    private String v;

    private String uId;

    public void setT(String t) {
        this.t = t;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }

    public String getT() {
        return t;
    }

    public String getuId() {
        return uId;
    }

    public ClickAdItem getAd() {
        return ad;
    }

    public void setV(String v) {
        this.v = v;
    }

    public void setU(String u) {
        this.u = u;
    }

    public void setVu(String vu) {
        this.vu = vu;
    }

    public void setI(String i) {
        this.i = i;
    }

    public void setC(String c) {
        this.c = c;
    }

    public void setAd(ClickAdItem ad) {
        this.ad = ad;
    }

    /**
     * Has setters only and no getters, so once filled its values cannot be read back through its
     * own methods; each setter stores the given value or reference as is.
     */
    public static class ClickAdItem {

        //跳转地址
        private String curl;
        //下载地址
        private String u;
        //应用名称
        private String a;
        //文本描述
        private String t;
        //描述
        private String d;

        private List<String> v;
        private List<String> i;

        private String c;
        private String cpl;

        /**
         * Holds a JSONObject reference, not a copy, so later changes to that object show through
         * here.
         */
        private JSONObject f;

        public void setCurl(String curl) {
            this.curl = curl;
        }

        public void setA(String a) {
            this.a = a;
        }

        public void setU(String u) {
            this.u = u;
        }

        public void setT(String t) {
            this.t = t;
        }

        public void setD(String d) {
            this.d = d;
        }

        public void setI(List<String> i) {
            this.i = i;
        }

        public void setV(List<String> v) {
            this.v = v;
        }

        public void setC(String c) {
            this.c = c;
        }

        public void setCpl(String cpl) {
            this.cpl = cpl;
        }


        public void setF(JSONObject f) {
            this.f = f;
        }

    }
}

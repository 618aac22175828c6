/*
 * Wraps report records of a generic content type into a list, each record stamped with ids, a user
 * id and a timestamp. The five-argument constructor builds a one-element list through
 * fromReportData; the no-argument constructor leaves datas null until setDatas is called; the list
 * constructor stores the caller's list reference directly, so later changes to that list show
 * here.
 */
package com.qb.adsdk.bean;

import java.util.ArrayList;
import java.util.List;

public class ReportDatas<T> {
    private List<ReportData<T>> datas;

    public ReportDatas(){

    }

    public ReportDatas(String cId, String uId,T t, String rId, String sId){
        // Capacity 1 because this constructor always adds exactly one record.
        datas = new ArrayList<>(1);
        datas.add(fromReportData(cId,uId,t,rId,sId));
    }

    public ReportDatas(List<ReportData<T>> datas) {
        this.datas = datas;
    }

    /**
     * Builds one record; ts comes from System.currentTimeMillis() at the moment of this call, so
     * it marks when the record was built, not when it is sent.
     */
    public static <T> ReportData<T> fromReportData(String cId, String uId, T t, String rId, String sId){
        ReportData<T> data = new ReportData<>();
        data.setcId(cId);
        data.setuId(uId);
        data.setTs(System.currentTimeMillis());
        data.setCt(t);
        data.setsId(sId);
        data.setrId(rId);
        return data;
    }

    /**
     * A single record: rId, sId and cId are stored as given, and ct is the generic content of type
     * T.
     */
    public static class ReportData<T>{
        private String rId;
        private String sId;
        private String cId;
        //      用户id
        private String uId;
        //      上报时间，单位毫秒
        private long ts;
        //      上报的内容
        private T ct;

        public String getrId() {
            return rId;
        }

        public void setrId(String rId) {
            this.rId = rId;
        }

        public String getsId() {
            return sId;
        }

        public void setsId(String sId) {
            this.sId = sId;
        }

        public String getcId() {
            return cId;
        }

        public void setcId(String cId) {
            this.cId = cId;
        }

        public String getuId() {
            return uId;
        }

        public void setuId(String uId) {
            this.uId = uId;
        }

        public long getTs() {
            return ts;
        }

        public void setTs(long ts) {
            this.ts = ts;
        }

        public T getCt() {
            return ct;
        }

        public void setCt(T ct) {
            this.ct = ct;
        }
    }

    public List<ReportData<T>> getDatas() {
        return datas;
    }

    public void setDatas(List<ReportData<T>> datas) {
        this.datas = datas;
    }
}

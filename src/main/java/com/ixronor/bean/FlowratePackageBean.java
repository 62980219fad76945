package com.ixronor.bean;

import java.util.ArrayList;

/**
 * 流量转充套餐（code 为 "3000" 时可充值）
 */
public class FlowratePackageBean {

    private String code;
    private String msg;
    private FlowratePackageBean.Data data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public FlowratePackageBean.Data getData() {
        return data;
    }

    public static class Data {

        /** 号码归属（地区、运营商） */
        private String type;
        private ArrayList<FlowratePackageBean.FlowrateType> data;

        public String getType() {
            return type;
        }

        public ArrayList<FlowratePackageBean.FlowrateType> getData() {
            return data;
        }
    }

    /** 一档流量及其套餐 */
    public static class FlowrateType {

        private String flowrate_num;
        private String province;
        private ArrayList<FlowratePackageBean.PackageDetail> packages;

        public String getFlowrate_num() {
            return flowrate_num;
        }

        public String getProvince() {
            return province;
        }

        public ArrayList<FlowratePackageBean.PackageDetail> getPackages() {
            return packages;
        }
    }

    public static class PackageDetail {

        private String sid;
        /** 支付金额 */
        private String charge;
        /** 面值 */
        private String money;
        private String successMsg;

        public String getSid() {
            return sid;
        }

        public String getCharge() {
            return charge;
        }

        public String getMoney() {
            return money;
        }

        public String getSuccessMsg() {
            return successMsg;
        }
    }
}

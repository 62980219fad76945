package com.ixronor.bean;

import java.util.ArrayList;

/**
 * 视频会员转充套餐
 */
public class VideoPackageBean {

    private String code;
    private String msg;
    private VideoPackageBean.Data data;

    public VideoPackageBean.Data getData() {
        return data;
    }

    public static class Data {

        private ArrayList<VideoPackageBean.VideoInfo> data;

        public ArrayList<VideoPackageBean.VideoInfo> getData() {
            return data;
        }
    }

    /** 一个视频网站及其会员套餐 */
    public static class VideoInfo {

        private String id;
        private String name;
        private String login_url;
        private ArrayList<VideoPackageBean.VideoPackages> packages;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLogin_url() {
            return login_url;
        }

        public ArrayList<VideoPackageBean.VideoPackages> getPackages() {
            return packages;
        }
    }

    public static class VideoPackages {

        private String sid;
        private String name;
        /** 支付金额 */
        private String charge;
        /** 面值 */
        private String money;
        private String successMsg;

        public String getSid() {
            return sid;
        }

        public String getName() {
            return name;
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

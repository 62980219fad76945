package com.ixronor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 按类型分组的视频网站列表
 */
public class NewVideoListBean {

    private int code;
    private String msg;
    private List<NewVideoListBean.Data> data;

    public List<NewVideoListBean.Data> getData() {
        return data;
    }

    /** 视频类型 */
    public static class Data implements Serializable {

        private int id;
        private String name;
        /** 1：按 cateName 分组显示 */
        private int hasChild;
        private String ad_position;
        private List<NewVideoListBean.Detail> data;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getHasChild() {
            return hasChild;
        }

        public String getAd_position() {
            return ad_position;
        }

        public List<NewVideoListBean.Detail> getData() {
            return data;
        }
    }

    /** 视频网站 */
    public static class Detail implements Serializable {

        private String cateName;
        private String icon;
        private String name;
        private String url;
        private String regex;
        private int video_id;

        public String getCateName() {
            return cateName;
        }

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public String getRegex() {
            return regex;
        }

        public int getVideo_id() {
            return video_id;
        }
    }
}

package com.ixronor.bean;

import java.util.List;

/**
 * 视频网站列表
 */
public class VideoListBean {

    private int code;
    private String msg;
    private List<VideoListBean.Data> data;

    public List<VideoListBean.Data> getData() {
        return data;
    }

    public static class Data {

        private int id;
        private String icon;
        private String name;
        private String url;
        private String regex;

        public int getId() {
            return id;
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
    }
}

package com.ixronor.bean;

import java.util.List;

/**
 * 代理商广告（轮播图片、滚动文字）
 */
public class AdverModel {

    private int code;
    private String msg;
    private List<AdverModel.Data> data;

    public List<AdverModel.Data> getData() {
        return data;
    }

    public static class Data {

        private String img;
        private String url;
        private String text;

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }

        public String getText() {
            return text;
        }
    }
}

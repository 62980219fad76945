package com.ixronor.bean;

import java.util.List;

/**
 * VIP视频播放线路
 */
public class ChannelBean {

    private int code;
    private String msg;
    private List<ChannelBean.Data> data;

    public List<ChannelBean.Data> getData() {
        return data;
    }

    public static class Data {

        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}

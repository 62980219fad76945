package com.ixronor.bean;

import java.util.ArrayList;

/**
 * 咚咚抢场次
 */
public class DdqstimeBean {

    private String code;
    private String msg;
    private DdqstimeBean.Datas data;

    public DdqstimeBean.Datas getData() {
        return data;
    }

    public static class Datas {

        private ArrayList<DdqstimeBean.Data> data;

        public ArrayList<DdqstimeBean.Data> getData() {
            return data;
        }
    }

    public static class Data {

        /** 1未开抢，2已开抢 */
        private int is_start;
        /** 开抢时间（秒） */
        private long ddqstime;

        public int getIs_start() {
            return is_start;
        }

        public long getDdqstime() {
            return ddqstime;
        }
    }
}

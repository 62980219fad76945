package com.ixronor.bean;

import java.util.List;

/**
 * 商品列表（v1 分类、v1 搜索）
 */
public class SearchCommdityBean {

    private String code;
    private String msg;
    private SearchCommdityBean.Data data;

    public String getCode() {
        return code;
    }

    public SearchCommdityBean.Data getData() {
        return data;
    }

    public static class Data {

        private int current_page;
        private int last_page;
        private List<SearchCommdityBean.Data.GoodData> data;

        public int getCurrentPage() {
            return current_page;
        }

        public int getLastPage() {
            return last_page;
        }

        public List<SearchCommdityBean.Data.GoodData> getData() {
            return data;
        }

        public static class GoodData {

            private int id;
            private String url;
            private String title;
            private String itemfee;
            private String itemfee2;
            private String itempic;
            private int istmall;
            private int itemmsell;

            public int getId() {
                return id;
            }

            public String getUrl() {
                return url;
            }

            public String getTitle() {
                return title;
            }

            public String getItemfee() {
                return itemfee;
            }

            public String getItemfee2() {
                return itemfee2;
            }

            public String getItempic() {
                return itempic;
            }

            public int getIstmall() {
                return istmall;
            }

            public int getItemmsell() {
                return itemmsell;
            }
        }
    }
}

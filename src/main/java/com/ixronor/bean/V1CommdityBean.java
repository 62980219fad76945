package com.ixronor.bean;

import java.util.List;

/**
 * v1 商品列表
 */
public class V1CommdityBean {

    private String code;
    private String msg;
    private V1CommdityBean.Data data;

    public static class Data {

        private Goods goods;

        public static class Goods {

            private List<GoodsData> data;

            public static class GoodsData {

                private String title;
                private int itemmsell;
                private int istmall;
                private String itemfee;
                private String itemfee2;
                private String itempic;

                public String getTitle() {
                    return title;
                }

                public int getItemmsell() {
                    return itemmsell;
                }

                public int getIstmall() {
                    return istmall;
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
            }
        }
    }
}

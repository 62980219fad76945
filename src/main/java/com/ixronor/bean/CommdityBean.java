package com.ixronor.bean;

import java.util.List;

/**
 * 商品列表（首页、分类、搜索、咚咚抢）
 */
public class CommdityBean {

    private String code;
    private String msg;
    private CommdityBean.Data data;

    public String getCode() {
        return code;
    }

    public CommdityBean.Data getData() {
        return data;
    }

    public static class Data {

        private Goods goods;
        /** 咚咚抢接口没有goods外层，商品直接在data里 */
        private List<CommdityBean.GoodData> data;
        private List<CommdityBean.Data.Model> model;
        private List<CommdityBean.Area> area;
        private String icon;

        public Goods getGoods() {
            return goods;
        }

        public List<CommdityBean.GoodData> getData() {
            return data;
        }

        public List<CommdityBean.Data.Model> getModel() {
            return model;
        }

        public List<CommdityBean.Area> getArea() {
            return area;
        }

        public String getIcon() {
            return icon;
        }

        public static class Goods {

            private int current_page;
            private int last_page;
            private List<CommdityBean.GoodData> data;

            public int getCurrentPage() {
                return current_page;
            }

            public int getLastPage() {
                return last_page;
            }

            public List<CommdityBean.GoodData> getData() {
                return data;
            }
        }

        /** 分类入口 */
        public static class Model {

            private String name;
            private String icon;
            private String url;
            private String method;
            private String flag;

            public String getName() {
                return name;
            }

            public String getIcon() {
                return icon;
            }

            public String getUrl() {
                return url;
            }

            public String getMethod() {
                return method;
            }

            public String getFlag() {
                return flag;
            }
        }
    }

    public static class GoodData {

        private int id;
        private String url;
        private String title;
        private String itemfee;
        private String itemfee2;
        private String itemfee3;
        private String itempic;
        private int itemmsell;
        private int item_type;
        private int istmall;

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

        public String getItemfee3() {
            return itemfee3;
        }

        public String getItempic() {
            return itempic;
        }

        public int getItemmsell() {
            return itemmsell;
        }

        public int getItem_type() {
            return item_type;
        }

        public int getIstmall() {
            return istmall;
        }
    }

    /** 分区 */
    public static class Area {

        private String icon;
        private List<CommdityBean.Area.AreaGoodData> data;

        public String getIcon() {
            return icon;
        }

        public List<CommdityBean.Area.AreaGoodData> getData() {
            return data;
        }

        public static class AreaGoodData {

            private String icon;
            private String describe;
            private List<CommdityBean.ItemPic> recommend;
            private CommdityBean.GoodData goods;
            private String url;
            private String method;
            private String flag;

            public String getIcon() {
                return icon;
            }

            public String getDescribe() {
                return describe;
            }

            public List<CommdityBean.ItemPic> getRecommend() {
                return recommend;
            }

            public CommdityBean.GoodData getGoods() {
                return goods;
            }

            public String getUrl() {
                return url;
            }

            public String getMethod() {
                return method;
            }

            public String getFlag() {
                return flag;
            }
        }
    }

    public static class ItemPic {

        private String itempic;

        public String getItempic() {
            return itempic;
        }
    }
}

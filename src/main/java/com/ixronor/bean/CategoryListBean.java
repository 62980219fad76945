package com.ixronor.bean;

import java.util.List;

/**
 * 商品分类列表
 */
public class CategoryListBean {

    private String code;
    private String msg;
    private List<CategoryListBean.Data> data;

    public List<CategoryListBean.Data> getData() {
        return data;
    }

    public static class Data {

        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}

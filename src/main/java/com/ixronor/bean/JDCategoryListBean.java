package com.ixronor.bean;

import java.util.List;

/**
 * 特价商品分类列表（分类在 data.cate 里）
 */
public class JDCategoryListBean {

    private String code;
    private String msg;
    private JDCategoryListBean.Data data;

    public JDCategoryListBean.Data getData() {
        return data;
    }

    public static class Data {

        private List<CategoryListBean.Data> cate;

        public List<CategoryListBean.Data> getCate() {
            return cate;
        }
    }
}

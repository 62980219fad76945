package com.ixronor.bean;

import java.io.Serializable;

/**
 * 分类页面请求商品列表所需的参数
 */
public class CategoryRequestBean implements Serializable {

    private int cate_id;
    private String url;
    private String method;

    public int getCate_id() {
        return cate_id;
    }

    public void setCate_id(int cate_id) {
        this.cate_id = cate_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }
}

/*
 * Holds a commodity detail response: a code and message string plus one Data object with the
 * item's fees, image, title, links, int flags and supplier. Every member is a plain getter or
 * setter with no checks or conversion, so values come back exactly as they were set, including
 * null strings and zero ints.
 */
package com.ixronor.bean;

public class CommdityDetailBean {

    private String code;
    private String msg;
    /**
     * Null until setData is called.
     */
    private CommdityDetailBean.Data data;

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public void setData(CommdityDetailBean.Data data) {
        this.data = data;
    }

    public CommdityDetailBean.Data getData() {
        return data;
    }

    /**
     * An inner, non-static class, so creating one with new needs an enclosing CommdityDetailBean
     * instance.
     */
    public class Data {

        /**
         * Fees are kept as strings, not numbers; any arithmetic needs parsing first, as
         * V3SwipeAdapter does with BigDecimal for the same-named order goods fields.
         */
        private String itemfee;
        private String itemfee2;
        private String itempic;
        private String title;
        private String itemsurl;
        private int id;
        private int item_type;
        /**
         * These int flags read 0 when never set, the Java default, so an unset flag looks the same
         * as a stored 0.
         */
        private int istmall;
        private int isjhs;
        private int istqg;
        private int itemmsell;
        /**
         * Kept as a raw string; no parsing or format check happens here.
         */
        private String itemyhj_etime;
        private String platformurl;
        private int supplier;

        /**
         * Accessor names keep the field's underscore, as getItem_type and getItemyhj_etime do,
         * unlike the camel-case accessors beside them.
         */
        public int getItem_type() {
            return item_type;
        }


        public void setItem_type(int item_type) {
            this.item_type = item_type;
        }

        public String getPlatformurl() {
            return platformurl;
        }

        public void setPlatformurl(String platformurl) {
            this.platformurl = platformurl;
        }

        public int getSupplier() {
            return supplier;
        }

        public void setSupplier(int supplier) {
            this.supplier = supplier;
        }

        public int getIsjhs() {
            return isjhs;
        }

        public void setIsjhs(int isjhs) {
            this.isjhs = isjhs;
        }

        public int getIstqg() {
            return istqg;
        }

        public void setIstqg(int istqg) {
            this.istqg = istqg;
        }

        public String getItemyhj_etime() {
            return itemyhj_etime;
        }

        public void setItemyhj_etime(String itemyhj_etime) {
            this.itemyhj_etime = itemyhj_etime;
        }

        public String getItemsurl() {
            return itemsurl;
        }

        public void setItemsurl(String itemsurl) {
            this.itemsurl = itemsurl;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setItemfee(String itemfee) {
            this.itemfee = itemfee;
        }

        public String getItemfee() {
            return itemfee;
        }

        public void setItemfee2(String itemfee2) {
            this.itemfee2 = itemfee2;
        }

        public String getItemfee2() {
            return itemfee2;
        }

        public void setItempic(String itempic) {
            this.itempic = itempic;
        }

        public String getItempic() {
            return itempic;
        }

        public void setIstmall(int istmall) {
            this.istmall = istmall;
        }

        public int getIstmall() {
            return istmall;
        }

        public void setItemmsell(int itemmsell) {
            this.itemmsell = itemmsell;
        }

        public int getItemmsell() {
            return itemmsell;
        }
    }
}

/*
 * Models one page of order history returned as code, msg and a Data page. Data carries paging
 * counters and a list of GoodData orders, and each GoodData carries order fields plus a nested
 * Goods record for the purchased item. V3SwipeAdapter reads this tree: it lists GoodData and uses
 * getId for deletion, getOrderSn, getItem_type and getAddTime for display, and parses Goods'
 * itemfee and itemfee2 into a discount. All members are plain accessors with no checks.
 */
package com.ixronor.bean;

import java.util.List;

public class OrderHistoryBean {

    private String code;
    private String msg;
    /**
     * Null until set; a caller reading getData().getData() has to check both levels.
     */
    private OrderHistoryBean.Data data;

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

    public void setData(OrderHistoryBean.Data data) {
        this.data = data;
    }

    public OrderHistoryBean.Data getData() {
        return data;
    }

    /**
     * An inner class, so each Data is bound to an enclosing OrderHistoryBean; the same holds for
     * GoodData inside Data and Goods inside GoodData.
     */
    public class Data {

        /**
         * Paging counters are plain ints that read 0 when never set; no relation between
         * current_page and last_page is enforced here.
         */
        private int total;
        private int per_page;
        private int current_page;
        private int last_page;
        /**
         * The order list for this page; V3SwipeAdapter shows it by reference and treats null as an
         * empty list.
         */
        private List<OrderHistoryBean.Data.GoodData> data;

        public void setTotal(int total) {
            this.total = total;
        }

        public int getTotal() {
            return total;
        }

        /**
         * The accessor names are camel case while the field is per_page; the same split appears
         * for several GoodData fields, such as setOrderSn over order_sn.
         */
        public void setPerPage(int perPage) {
            per_page = perPage;
        }

        public int getPerPage() {
            return per_page;
        }

        public void setCurrentPage(int currentPage) {
            current_page = currentPage;
        }

        public int getCurrentPage() {
            return current_page;
        }

        public void setLastPage(int lastPage) {
            last_page = lastPage;
        }

        public int getLastPage() {
            return last_page;
        }

        public void setData(List<OrderHistoryBean.Data.GoodData> data) {
            this.data = data;
        }

        public List<OrderHistoryBean.Data.GoodData> getData() {
            return data;
        }

        public class GoodData {

            /**
             * The order id that the adapter sends as the id parameter when deleting this order.
             */
            private int id;
            private String order_sn;
            private String mobile;
            private int agent_id;
            /**
             * Stored as an int, while the item fees in Goods are decimal strings.
             */
            private int price;
            private int goods_id;
            /**
             * Seconds since the epoch as an int; the adapter multiplies by 1000L to get
             * milliseconds, so 1,500,000,000 becomes 1,500,000,000,000.
             */
            private int add_time;
            /**
             * Null unless set; the adapter dereferences it on every row, so each displayed order
             * needs its Goods.
             */
            private Goods goods;
            private int supplier;
            /**
             * Read by the adapter's switch: 1 and 2 each pick their own price prefix and label,
             * and any other value takes the default branch.
             */
            private int item_type;
            private int order_from;

            public int getOrder_from() {
                return order_from;
            }

            public void setOrder_from(int order_from) {
                this.order_from = order_from;
            }

            public int getItem_type() {
                return item_type;
            }

            public void setItem_type(int item_type) {
                this.item_type = item_type;
            }

            public int getSupplier() {
                return supplier;
            }

            public void setSupplier(int supplier) {
                this.supplier = supplier;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getId() {
                return id;
            }

            public void setOrderSn(String orderSn) {
                order_sn = orderSn;
            }

            public String getOrderSn() {
                return order_sn;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getMobile() {
                return mobile;
            }

            public void setAgentId(int agentId) {
                agent_id = agentId;
            }

            public int getAgentId() {
                return agent_id;
            }

            public void setPrice(int price) {
                this.price = price;
            }

            public int getPrice() {
                return price;
            }

            public void setGoodsId(int goodsId) {
                goods_id = goodsId;
            }

            public int getGoodsId() {
                return goods_id;
            }

            public void setAddTime(int addTime) {
                add_time = addTime;
            }

            public int getAddTime() {
                return add_time;
            }

            public void setGoods(Goods goods) {
                this.goods = goods;
            }

            public Goods getGoods() {
                return goods;
            }

            public class Goods {

                private int id;
                private String title;
                /**
                 * Decimal strings such as "19.90"; the adapter subtracts itemfee2 from itemfee
                 * with BigDecimal, so both must be non-null numeric text for the row to bind.
                 */
                private String itemfee;
                private String itemfee2;
                /**
                 * Image source that Glide loads into the row icon.
                 */
                private String itempic;
                private int istmall;
                private int itemmsell;
                /**
                 * Kept as a string, unlike the int id and goods_id.
                 */
                private String itemid;
                private String itemsurl;
                private String url;
                private int goods_id;

                public int getGoods_id() {
                    return goods_id;
                }

                public void setGoods_id(int goods_id) {
                    this.goods_id = goods_id;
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

                public void setItemid(String itemid) {
                    this.itemid = itemid;
                }

                public String getItemid() {
                    return itemid;
                }

                public void setItemsurl(String itemsurl) {
                    this.itemsurl = itemsurl;
                }

                public String getItemsurl() {
                    return itemsurl;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

                public String getUrl() {
                    return url;
                }
            }
        }
    }
}

/*
 * Models a paged list of orders as a tree of nested beans: MyOrder holds an int code and a
 * DataBean, whose rows list holds one RowsBean per order alongside an int total. Each RowsBean
 * carries money and status fields, its own button list and a list of PackageListBean entries, and
 * each package has its own buttons and a list of PackageItemListBean goods lines. BtnListBean is
 * shared by order rows and packages, so a change to it affects both levels. The classes only store
 * values: nothing is derived or validated, and setters store lists by reference.
 */
package com.elnenor.beautymall.bean.myorder;

import java.util.List;

public class MyOrder {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Rows of the current page; null until set, and a caller who edits the list returned by
         * getRows edits this bean's own list.
         */
        private List<DataBean.RowsBean> rows;
        /**
         * Kept independent of rows; nothing here ties total to rows.size().
         */
        private int total;

        public List<DataBean.RowsBean> getRows() {
            return rows;
        }

        public void setRows(List<DataBean.RowsBean> rows) {
            this.rows = rows;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        /**
         * One order with its ids, status, money, buttons and packages.
         */
        public static class RowsBean {
            private List<OrderItemListBean> orderItemList;
            private List<PackageListBean> packageList;
            /**
             * id and ordersId are two separate long ids held side by side; neither is derived from
             * the other.
             */
            private long id;
            /**
             * statusName is set separately from the int status, and nothing keeps the two
             * consistent.
             */
            private String statusName;
            private List<BtnListBean> btnList;
            /**
             * totalMoney and realMoney are doubles, so sums of them can carry binary rounding
             * error, e.g. 0.1 + 0.2 gives 0.30000000000000004; format before display.
             */
            private double totalMoney;
            private int status;
            private double realMoney;
            private int ordersNum;
            private long ordersId;

            public List<OrderItemListBean> getOrderItemList() {
                return orderItemList;
            }

            public void setOrderItemList(List<OrderItemListBean> orderItemList) {
                this.orderItemList = orderItemList;
            }

            public List<PackageListBean> getPackageList() {
                return packageList;
            }

            public void setPackageList(List<PackageListBean> packageList) {
                this.packageList = packageList;
            }

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public String getStatusName() {
                return statusName;
            }

            public void setStatusName(String statusName) {
                this.statusName = statusName;
            }

            public List<BtnListBean> getBtnList() {
                return btnList;
            }

            public void setBtnList(List<BtnListBean> btnList) {
                this.btnList = btnList;
            }

            public double getTotalMoney() {
                return totalMoney;
            }

            public void setTotalMoney(double totalMoney) {
                this.totalMoney = totalMoney;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public double getRealMoney() {
                return realMoney;
            }

            public void setRealMoney(double realMoney) {
                this.realMoney = realMoney;
            }

            public int getOrdersNum() {
                return ordersNum;
            }

            public void setOrdersNum(int ordersNum) {
                this.ordersNum = ordersNum;
            }

            public long getOrdersId() {
                return ordersId;
            }

            public void setOrdersId(long ordersId) {
                this.ordersId = ordersId;
            }

            /**
             * Pair of strings, code and title, used both for the order-level btnList and for each
             * package's btnList.
             */
            public static class BtnListBean {
                private String code;
                private String title;

                public String getCode() {
                    return code;
                }

                public void setCode(String code) {
                    this.code = code;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }
            }

            /**
             * Has no fields, so entries of orderItemList carry no readable data through this
             * class.
             */
            public static class OrderItemListBean {
            }

            /**
             * One package of an order, with its own id, name, status text, buttons and goods
             * lines; its statusName is separate from the order row's statusName.
             */
            public static class PackageListBean {
                private long id;
                private String name;
                private String statusName;
                /**
                 * Refers to the BtnListBean declared in RowsBean, the same type the order row
                 * uses.
                 */
                private List<BtnListBean> btnList;
                private List<PackageItemListBean> itemList;

                public long getId() {
                    return id;
                }

                public void setId(long id) {
                    this.id = id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getStatusName() {
                    return statusName;
                }

                public void setStatusName(String statusName) {
                    this.statusName = statusName;
                }

                public List<BtnListBean> getBtnList() {
                    return btnList;
                }

                public void setBtnList(List<BtnListBean> btnList) {
                    this.btnList = btnList;
                }

                public List<PackageItemListBean> getItemList() {
                    return itemList;
                }

                public void setItemList(List<PackageItemListBean> itemList) {
                    this.itemList = itemList;
                }

                /**
                 * One goods line in a package; this nested class shares its simple name with the
                 * top-level com.elnenor.beautymall.bean.myorder.PackageItemListBean, which holds
                 * id and num instead, so imports must pick the right one.
                 */
                public static class PackageItemListBean {
                    /**
                     * Nothing in the bean multiplies realCostMoney by num, so any line total is
                     * computed by the caller.
                     */
                    private double realCostMoney;
                    private String goodsName;
                    private String goodsSkuName;
                    private int num;
                    /**
                     * pic is a plain String with no parsing or checks.
                     */
                    private String pic;

                    public double getRealCostMoney() {
                        return realCostMoney;
                    }

                    public void setRealCostMoney(double realCostMoney) {
                        this.realCostMoney = realCostMoney;
                    }

                    public String getGoodsName() {
                        return goodsName;
                    }

                    public void setGoodsName(String goodsName) {
                        this.goodsName = goodsName;
                    }

                    public String getGoodsSkuName() {
                        return goodsSkuName;
                    }

                    public void setGoodsSkuName(String goodsSkuName) {
                        this.goodsSkuName = goodsSkuName;
                    }

                    public int getNum() {
                        return num;
                    }

                    public void setNum(int num) {
                        this.num = num;
                    }

                    public String getPic() {
                        return pic;
                    }

                    public void setPic(String pic) {
                        this.pic = pic;
                    }
                }
            }
        }
    }
}

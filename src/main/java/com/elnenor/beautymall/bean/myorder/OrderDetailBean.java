/*
 * Models one order's detail: the outer bean holds data, an int code and a success flag, and
 * DataBean gathers goods lines, logistics, packages and order-level fields such as a String id,
 * status and orderType. Each package carries a status name, an id and a list of the BtnListBean
 * declared once in DataBean. Values are only stored and returned; setters store lists by
 * reference, and no field is checked or derived.
 */
package com.elnenor.beautymall.bean.myorder;

import java.util.List;

public class OrderDetailBean {
    private DataBean data;
    /**
     * code and success are separate fields with no link enforced here, so a caller may see any
     * combination of the two.
     */
    private int code;
    private boolean success;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public static class DataBean {
        private List<OrderItemListBean> orderItemList;
        private OrderLogisticsBean orderLogistics;
        private List<PackageListBean> packageList;
        /**
         * id is a String here, whereas MyOrder rows use long ids; converting with Long.parseLong
         * throws NumberFormatException on non-digit text.
         */
        private String id;
        private int status;
        private int orderType;
        private String saleDesc2;
        /**
         * Points to an empty class, so only its presence, null or not, can be tested.
         */
        private HaiTaoAuditBean haiTaoAudit;

        public List<OrderItemListBean> getOrderItemList() {
            return orderItemList;
        }

        public void setOrderItemList(List<OrderItemListBean> orderItemList) {
            this.orderItemList = orderItemList;
        }

        public OrderLogisticsBean getOrderLogistics() {
            return orderLogistics;
        }

        public void setOrderLogistics(OrderLogisticsBean orderLogistics) {
            this.orderLogistics = orderLogistics;
        }

        public List<PackageListBean> getPackageList() {
            return packageList;
        }

        public void setPackageList(List<PackageListBean> packageList) {
            this.packageList = packageList;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getOrderType() {
            return orderType;
        }

        public void setOrderType(int orderType) {
            this.orderType = orderType;
        }

        public String getSaleDesc2() {
            return saleDesc2;
        }

        public void setSaleDesc2(String saleDesc2) {
            this.saleDesc2 = saleDesc2;
        }

        public HaiTaoAuditBean getHaiTaoAudit() {
            return haiTaoAudit;
        }

        public void setHaiTaoAudit(HaiTaoAuditBean haiTaoAudit) {
            this.haiTaoAudit = haiTaoAudit;
        }

        /**
         * goodsName, pic, num and realCostMoney have only getters, so in Java code they keep their
         * defaults (null, 0, 0.0) unless set reflectively; goodsId and distributorUserId also have
         * setters.
         */
        public static class OrderItemListBean {
            private long goodsId;
            private long distributorUserId;
            private String goodsName;
            private String pic;
            private int num;
            private double realCostMoney;

            public String getGoodsName() {
                return goodsName;
            }

            public String getPic() {
                return pic;
            }

            public int getNum() {
                return num;
            }

            public double getRealCostMoney() {
                return realCostMoney;
            }

            public long getGoodsId() {
                return goodsId;
            }

            public void setGoodsId(long goodsId) {
                this.goodsId = goodsId;
            }

            public long getDistributorUserId() {
                return distributorUserId;
            }

            public void setDistributorUserId(long distributorUserId) {
                this.distributorUserId = distributorUserId;
            }
        }

        /**
         * number is a String, so leading zeros survive, e.g. "0012" stays "0012" where a numeric
         * type would hold 12.
         */
        public static class OrderLogisticsBean {
            private String number;

            public String getNumber() {
                return number;
            }

            public void setNumber(String number) {
                this.number = number;
            }
        }

        /**
         * Unlike MyOrder's package, this one has no name or item list; statusName has a getter but
         * no setter, and id being declared after that getter has no effect on behaviour.
         */
        public static class PackageListBean {
            private List<BtnListBean> btnList;
            private String statusName;

            public String getStatusName() {
                return statusName;
            }
            private long id;

            public List<BtnListBean> getBtnList() {
                return btnList;
            }

            public void setBtnList(List<BtnListBean> btnList) {
                this.btnList = btnList;
            }

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }
        }

        public static class HaiTaoAuditBean {
        }

        /**
         * Used by PackageListBean.btnList; it is a separate type from MyOrder's BtnListBean even
         * though both hold title and code strings, so instances cannot be passed between them.
         */
        public static class BtnListBean {
            private String title;
            private String code;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }
        }
    }
}

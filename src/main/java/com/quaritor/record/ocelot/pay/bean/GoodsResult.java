/*
 * Holds a three-level tree of plain values: an outer envelope with code, msg, a success flag and a
 * data payload; a payload with showId, showName and a list of commodities; and commodities that
 * each carry identifiers, price strings and a list of tool bags. Every class only stores and
 * returns what it is given, and nothing is validated, parsed or computed. All four classes are
 * Serializable, so the whole tree can be written out as one object, provided the List instances
 * placed in it are serializable themselves.
 */
package com.quaritor.record.ocelot.pay.bean;

import java.io.Serializable;
import java.util.List;

public class GoodsResult implements Serializable {

    /**
     * Left null until setCode is called, since no getter in this tree substitutes a default.
     */
    private String code;
    /**
     * Null until setData is called, so a chain like getData().getCommodities() must guard against
     * null at both levels.
     */
    private GoodsDataResult data;
    private String msg;
    /**
     * A primitive, so an instance whose setSuccess was never called reports false rather than
     * null.
     */
    private boolean success;

    /**
     * Static nested, so it can be created and serialized without an enclosing GoodsResult
     * instance.
     */
    public static class GoodsDataResult implements Serializable {
        /**
         * The list is stored by reference in setCommodities and returned as is, so changes made
         * through the caller's reference and through the getter affect the same list.
         */
        private List<GoodsCommoditiesBean> commodities;
        private String showId;
        private String showName;

        public List<GoodsCommoditiesBean> getCommodities() {
            return commodities;
        }

        public String getShowId() {
            return showId;
        }

        public String getShowName() {
            return showName;
        }

        public void setCommodities(List<GoodsCommoditiesBean> commodities) {
            this.commodities = commodities;
        }

        public void setShowId(String showId) {
            this.showId = showId;
        }

        public void setShowName(String showName) {
            this.showName = showName;
        }

        public static class GoodsCommoditiesBean implements Serializable {
            private String appleProductId;
            private String commodityId;
            private String commodityName;
            private String custom;
            private String discount;
            private String dynamic;
            private String huaweiProductId;
            /**
             * Declared int, unlike the other fields, so it reads 0 when never set; the accessors
             * keep the underscore as getIs_pay_order and setIs_pay_order.
             */
            private int is_pay_order;
            private String payType;
            /**
             * Prices and discounts are kept as text, so any arithmetic or comparison must parse
             * them first and handle null or non-numeric values at that point.
             */
            private String price;
            private String xiaomiProductId;

            private String firstDiscountPrice;
            /**
             * The accessors getcPrice and setcPrice keep the lowercase c, so JavaBeans
             * introspection derives the property name cPrice, whereas getCPrice would yield CPrice
             * because a name whose first two letters are capitals is not decapitalized.
             */
            private String cPrice;
            private String dPrice;
            /**
             * Null until set and, like commodities, stored and returned without copying.
             */
            private List<ToolBag> toolBags;

            public String getAppleProductId() {
                return appleProductId;
            }

            public String getCommodityId() {
                return commodityId;
            }

            public String getCommodityName() {
                return commodityName;
            }

            public String getCustom() {
                return custom;
            }

            public String getDiscount() {
                return discount;
            }

            public String getDynamic() {
                return dynamic;
            }

            public String getFirstDiscountPrice() {
                return firstDiscountPrice;
            }

            public String getHuaweiProductId() {
                return huaweiProductId;
            }

            public int getIs_pay_order() {
                return is_pay_order;
            }

            public String getPayType() {
                return payType;
            }

            public String getPrice() {
                return price;
            }

            public List<ToolBag> getToolBags() {
                return toolBags;
            }

            public String getXiaomiProductId() {
                return xiaomiProductId;
            }

            public String getcPrice() {
                return cPrice;
            }

            public String getdPrice() {
                return dPrice;
            }

            public void setAppleProductId(String appleProductId) {
                this.appleProductId = appleProductId;
            }

            public void setCommodityId(String commodityId) {
                this.commodityId = commodityId;
            }

            public void setCommodityName(String commodityName) {
                this.commodityName = commodityName;
            }

            public void setCustom(String custom) {
                this.custom = custom;
            }

            public void setDiscount(String discount) {
                this.discount = discount;
            }

            public void setDynamic(String dynamic) {
                this.dynamic = dynamic;
            }

            public void setFirstDiscountPrice(String firstDiscountPrice) {
                this.firstDiscountPrice = firstDiscountPrice;
            }

            public void setHuaweiProductId(String huaweiProductId) {
                this.huaweiProductId = huaweiProductId;
            }

            public void setIs_pay_order(int is_pay_order) {
                this.is_pay_order = is_pay_order;
            }

            public void setPayType(String payType) {
                this.payType = payType;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public void setToolBags(List<ToolBag> toolBags) {
                this.toolBags = toolBags;
            }

            public void setXiaomiProductId(String xiaomiProductId) {
                this.xiaomiProductId = xiaomiProductId;
            }

            public void setcPrice(String cPrice) {
                this.cPrice = cPrice;
            }

            public void setdPrice(String dPrice) {
                this.dPrice = dPrice;
            }

            /**
             * Every field here is a String, including toolNum and toolPrice, so counts and prices
             * need parsing by the caller.
             */
            public static class ToolBag implements Serializable {
                private String toolId;
                private String toolName;
                private String toolNum;
                private String toolPrice;
                private String toolType;

                public String getToolId() {
                    return toolId;
                }

                public String getToolName() {
                    return toolName;
                }

                public String getToolNum() {
                    return toolNum;
                }

                public String getToolPrice() {
                    return toolPrice;
                }

                public String getToolType() {
                    return toolType;
                }

                public void setToolId(String toolId) {
                    this.toolId = toolId;
                }

                public void setToolName(String toolName) {
                    this.toolName = toolName;
                }

                public void setToolNum(String toolNum) {
                    this.toolNum = toolNum;
                }

                public void setToolPrice(String toolPrice) {
                    this.toolPrice = toolPrice;
                }

                public void setToolType(String toolType) {
                    this.toolType = toolType;
                }

                @Override
                public String toString() {
                    // toolId and toolName are printed inside single quotes and the other three
                    // bare, so a bag with toolId 7, toolNum 3 and nothing else set prints
                    // ToolBag{toolId='7', toolName='null', toolNum=3, toolPrice=null,
                    // toolType=null}.
                    return "ToolBag{" +
                            "toolId='" + toolId + '\'' +
                            ", toolName='" + toolName + '\'' +
                            ", toolNum=" + toolNum +
                            ", toolPrice=" + toolPrice +
                            ", toolType=" + toolType +
                            '}';
                }
            }

        }
    }

    public String getCode() {
        return code;
    }

    public GoodsDataResult getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Uses the is prefix because the field is a primitive boolean, which matches JavaBeans naming
     * for boolean properties.
     */
    public boolean isSuccess() {
        return success;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(GoodsDataResult data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

}

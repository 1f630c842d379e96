package com.valvarel.citizencard.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One discounted goods (goods/preferential/{id}): its pictures, its specs (each a list of values)
 * and its items, one per combination of spec values, each with its own price and stock.
 */
public class CitizenGoodsIdBean implements Serializable {
    private String retState;
    private String retCode;
    private String retMsg;
    private ApiResultBean apiResult;

    public String getRetState() {
        return retState;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public ApiResultBean getApiResult() {
        return apiResult;
    }

    public static class ApiResultBean implements Serializable {
        private int id;
        private String title;
        private String img;
        private double newPrice;
        private double originalPrice;
        private double expressMoney;
        private int leftNum;
        private int selNum;
        private int limitBuy;
        private String richTxt;
        private List<ImgsBean> imgs;
        private List<SpecsBean> specs;
        private List<ItemsBean> items;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }

        public double getNewPrice() {
            return newPrice;
        }

        public double getOriginalPrice() {
            return originalPrice;
        }

        public double getExpressMoney() {
            return expressMoney;
        }

        public int getLeftNum() {
            return leftNum;
        }

        public int getSelNum() {
            return selNum;
        }

        public int getLimitBuy() {
            return limitBuy;
        }

        public String getRichTxt() {
            return richTxt;
        }

        public List<ImgsBean> getImgs() {
            return imgs;
        }

        public List<SpecsBean> getSpecs() {
            return specs;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ImgsBean implements Serializable {
            private int id;
            private String img;

            public int getId() {
                return id;
            }

            public String getImg() {
                return img;
            }
        }

        /** A spec (say colour) and the values it can take. */
        public static class SpecsBean implements Serializable {
            private int id;
            private String name;
            private List<ValuesBean> values;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public List<ValuesBean> getValues() {
                return values;
            }

            public static class ValuesBean implements Serializable {
                private int id;
                private int specId;
                private String value;

                public int getId() {
                    return id;
                }

                public int getSpecId() {
                    return specId;
                }

                public String getValue() {
                    return value;
                }
            }
        }

        /** One buyable combination: a value for each spec. */
        public static class ItemsBean implements Serializable {
            private int id;
            private String goodsId;
            private double price;
            private int leftNum;
            private String img;
            private List<SpecsBean> specs;

            public int getId() {
                return id;
            }

            public String getGoodsId() {
                return goodsId;
            }

            public double getPrice() {
                return price;
            }

            public int getLeftNum() {
                return leftNum;
            }

            public String getImg() {
                return img;
            }

            public List<SpecsBean> getSpecs() {
                return specs;
            }

            public static class SpecsBean implements Serializable {
                private int specId;
                private int specValueId;

                public int getSpecId() {
                    return specId;
                }

                public int getSpecValueId() {
                    return specValueId;
                }
            }
        }
    }
}

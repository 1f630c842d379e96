package com.valvarel.citizencard.bean;

import java.util.List;

/** site/conditions: the services, areas, distances and seller types a list can be narrowed by. */
public class CitizenBusinessDetailsSearchList {

    private String retState;
    private String retCode;
    private ApiResultBean apiResult;

    public ApiResultBean getApiResult() {
        return apiResult;
    }

    public static class ApiResultBean {
        private List<ServicesBean> services;
        private List<AreasBean> areas;
        private List<DistancesBean> distances;
        private List<SellerTypesBean> sellerTypes;

        public List<ServicesBean> getServices() {
            return services;
        }

        public List<AreasBean> getAreas() {
            return areas;
        }

        public List<DistancesBean> getDistances() {
            return distances;
        }

        public List<SellerTypesBean> getSellerTypes() {
            return sellerTypes;
        }

        /** One condition: its id, sent back when picked, and its name. */
        public static class Condition {
            private int typeId;
            private String name;

            public int getTypeId() {
                return typeId;
            }

            public String getName() {
                return name;
            }
        }

        public static class ServicesBean extends Condition {
        }

        public static class AreasBean extends Condition {
        }

        public static class DistancesBean extends Condition {
        }

        public static class SellerTypesBean extends Condition {
        }
    }
}

package com.obsano.pojo.versioncode.V1;

import java.util.List;

/**
 * Reply of the start-up version check. code 1 means the app's version is current; details carry
 * the merchant's configuration: its brands and brand banners, the login flow, its links and its
 * loyalty, area-wise delivery and BOGO settings.
 */
public class VersionCode {
    int code;
    String msg;
    Details details;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Details getDetails() {
        return details;
    }

    public static class Details {
        List<BrandsBean> brands;
        List<BannersBean> banners;
        boolean is_new_login_available;
        String about_us_link;
        String privacy_policy_link;
        String contact_us_link;
        String table_booking_link;
        String loyalty_link;
        boolean is_loyalty;
        int is_area_wise;
        String is_bogo_offer_active;
        String bogo_offer_min_amount;

        public List<BrandsBean> getBrands() {
            return brands;
        }

        public List<BannersBean> getBanners() {
            return banners;
        }

        public boolean isIs_new_login_available() {
            return is_new_login_available;
        }

        public String getAbout_us_link() {
            return about_us_link;
        }

        public String getPrivacy_policy_link() {
            return privacy_policy_link;
        }

        public String getContact_us_link() {
            return contact_us_link;
        }

        public String getTable_booking_link() {
            return table_booking_link;
        }

        public String getLoyalty_link() {
            return loyalty_link;
        }

        public boolean isIs_loyalty() {
            return is_loyalty;
        }

        public int getIs_area_wise() {
            return is_area_wise;
        }

        public String getIs_bogo_offer_active() {
            return is_bogo_offer_active;
        }

        public String getBogo_offer_min_amount() {
            return bogo_offer_min_amount;
        }

        /**
         * A brand; merchant_list is the merchant id whose outlets the brand opens.
         */
        public static class BrandsBean {
            String brand_id;
            String brand_image;
            String merchant_list;

            public String getBrand_id() {
                return brand_id;
            }

            public String getBrand_image() {
                return brand_image;
            }

            public String getMerchant_list() {
                return merchant_list;
            }
        }

        /**
         * A banner of the brand slider: type "banner" shows the image, type "offer" opens the
         * outlets of brand_id.
         */
        public static class BannersBean {
            String image;
            String type;
            String brand_id;

            public String getImage() {
                return image;
            }

            public String getType() {
                return type;
            }

            public String getBrand_id() {
                return brand_id;
            }
        }
    }
}

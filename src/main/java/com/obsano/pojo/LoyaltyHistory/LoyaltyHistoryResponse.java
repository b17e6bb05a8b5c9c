package com.obsano.pojo.LoyaltyHistory;

/**
 * The client's loyalty points, referral code and the points a referral earns. code 1 is success.
 */
public class LoyaltyHistoryResponse {
    int code;
    Details details;

    public int getCode() {
        return code;
    }

    public Details getDetails() {
        return details;
    }

    public static class Details {
        int points;
        String referral_code;
        String earn_points;

        public int getPoints() {
            return points;
        }

        public String getReferral_code() {
            return referral_code;
        }

        public String getEarn_points() {
            return earn_points;
        }
    }
}

/*
 * Holds a coupon whose id and deducted price are set only in the constructor.
 */
package com.obbedex.services.external.hex;

public class CouponResponse {

    public static class Coupon {
        private final String couponId;
        /**
         * Kept as a string, so any parsing to a number falls to the caller.
         */
        private final String deductPrice;

        public Coupon(String couponId, String deductPrice) {
            this.couponId = couponId;
            this.deductPrice = deductPrice;
        }

        public String getCouponId() {
            return couponId;
        }

        public String getDeductPrice() {
            return deductPrice;
        }
    }
}

package com.garretix.easygame.bean;

/**
 * A coupon for a game purchase (the pay page lists none yet).
 */
public class PayCoupon {
}

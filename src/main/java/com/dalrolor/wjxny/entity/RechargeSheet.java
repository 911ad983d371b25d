/*
 * Holds one recharge record: the amount in moeny and a time string.
 */
package com.dalrolor.wjxny.entity;

public class RechargeSheet {
   /**
    *     "moeny": "100.00",
	"time": "2017-08-20 12:00:00"
    */

	public String moeny;
	public String time;
}

/*
 * Pairs an int event code with a keywords string, and defines the codes and string keys it can
 * carry. The constructor is the only place either field is set, because only getters follow, so an
 * instance never changes after it is built.
 */
package org.hy.android.http.config;

public class RxbusConfig {

	private int type;
	private String keywords;

	/**
	 * The SWITCH_TO codes run 0 to 4 in sequence. The other int codes start at 101, so no two int
	 * constants share a value.
	 */
	public static final int SWITCH_TO_HOME 			= 0;
	public static final int SWITCH_TO_CART 			= 1;
	public static final int SWITCH_TO_PROMOTION 	= 2;
	public static final int SWITCH_TO_ORDER 		= 3;
	public static final int SWITCH_TO_MY 			= 4;
	public static final int HOME_RE_LOGIN 			= 101;
	public static final int MAIN_REFRESH 			= 201;
	public static final int PROMOTION_REFRESH 		= 401;
	public static final int MY_INDEX_REFRESH 		= 601;
	public static final int ORDER_REFRESH 			= 701;
	public static final int PAYMENT_SUCCESS 		= 801;
	public static final String PAYMENT              = "payment";

	/**
	 * These String keys are separate from the int codes above, and each value is distinct.
	 */
	public static final String HOME_TAB_CHANGE      = "home_tab_change";
	public static final String MAIN_TAB_CHANGE      = "main_tab_change";
	public static final String PROMOTION_TAB_CHANGE = "promotion_tab_change";
	public static final String MY_TAB_CHANGE        = "my_tab_change";
	public static final String ORDER_TAB_CHANGE     = "order_tab_change";

	public RxbusConfig(int type, String keywords) {
		this.type = type;
		this.keywords = keywords;
	}

	public int getType() {
		return type;
	}

	public String getKeywords() {
		return keywords;
	}
}

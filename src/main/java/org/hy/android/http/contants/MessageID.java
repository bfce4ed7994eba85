/*
 * Holds int status codes as constants in a final class.
 */
package org.hy.android.http.contants;

public final class MessageID {
	public static final int S_SUCC                 = 0;
	public static final int LOGIN_OVERTIME         = 2;//登录已过期
}

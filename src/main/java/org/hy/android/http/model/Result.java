/*
 * Adds a typed data value to ResultInfo; setValue replaces what getData returns.
 */
package org.hy.android.http.model;

public class Result<T> extends ResultInfo {
	private T data;

	public T getData() {
		return data;
	}

	public void setValue(T t) {
		data = t;
	}
}

package org.hy.android.http.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Added ahead of the logging interceptor by NetHelper and LoginNetHelper. The requests already carry
 * timestamp, sign, platform and userToken in their bodies, so it passes each request on unchanged.
 */
public class MDHTTPInterceptor implements Interceptor {

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();
		return chain.proceed(request);
	}
}

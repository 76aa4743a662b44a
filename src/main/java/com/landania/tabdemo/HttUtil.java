/*
 * Runs a blocking OkHttp GET on a new thread and blocks the caller in task.get() until the body
 * has arrived. The call therefore leaves the caller's thread but is not asynchronous for the
 * caller. A failure in the worker reaches the caller as an ExecutionException.
 */
package com.landania.tabdemo;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * HTTP GET on a worker thread; the caller waits for the body.
 */
public class HttUtil {
	private static final OkHttpClient client = new OkHttpClient();

	public static String getRequest(final String url) throws InterruptedException,
			ExecutionException {
		FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
			@Override
			public String call() throws Exception {
				Request request = new Request.Builder().url(url).build();
				return client.newCall(request).execute().body().string();
			}
		});
		new Thread(task).start();
		return task.get();
	}
}

/*
 * Builds a Retrofit instance whose OkHttp client adds headers to every request and whose converter
 * unwraps the server's answer envelope. The base URL is read once, in create(), so a change in
 * server settings needs a new instance. Results come through RxJava2. A refused answer reaches the
 * subscriber as the RalrerixServerError thrown inside the converter.
 */
package com.bridara.mobblescommon.network;

import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.core.User;
import com.bridara.bridara.util.InstantDownloadTask;
import com.bridara.bridara.util.UrlApi;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * The newer services' Retrofit, on the game server that UrlApi names: each request signed and told
 * the player as InstantDownloadTask does, each answer {success, data} read as its data, or a
 * RalrerixServerError of its code.
 */
public final class GameServerApi {

	private GameServerApi() {
	}

	public static Retrofit create() {
		OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
			Request request = chain.request();
			Request.Builder signed = request.newBuilder()
					.header("bridara-version", RalrerixApplication.APP_VERSION)
					.header("qnl", InstantDownloadTask.md5(request.url().toString()));
			// The udid header is added only when User.mUuid is not the empty string.
			if (!"".equals(User.mUuid)) {
				signed.header("udid", User.mUuid);
			}
			return chain.proceed(signed.build());
		}).build();
		return new Retrofit.Builder()
				.baseUrl(UrlApi.getApiURL(true))
				.client(client)
				.addConverterFactory(new AnswerConverter())
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
				.build();
	}

	/** An answer's data as the call's type; an answer other than success 1 is a RalrerixServerError. */
	private static final class AnswerConverter extends Converter.Factory {
		private final Gson mGson = new Gson();

		@Override
		public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
			final TypeAdapter<?> adapter = mGson.getAdapter(TypeToken.get(type));
			return body -> {
				JsonObject answer = new JsonParser().parse(body.string()).getAsJsonObject();
				// A missing "success" key counts as code 0. {"success":1,"data":[...]} yields the
				// data list. {"success":2,"error":"x"} throws code 2 with the message "x". An
				// error given as an object or array produces no message.
				int code = answer.has("success") ? answer.get("success").getAsInt() : 0;
				if (code != 1) {
					JsonElement error = answer.get("error");
					throw new RalrerixServerError(code, error != null && error.isJsonPrimitive() ? error.getAsString() : null);
				}
				return adapter.fromJsonTree(answer.get("data"));
			};
		}
	}
}

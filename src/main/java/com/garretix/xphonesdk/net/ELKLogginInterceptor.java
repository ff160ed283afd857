/*
 * Builds one text report of an OkHttp request and its response body and passes it to
 * EventReporter.uploadLog at the given level. Headers come first, except Content-Type and
 * Content-Length, then method and URL, then the request body, then the response body. Any
 * exception while reading stops the report at that point and appends the error. The partial text
 * is still uploaded.
 */
package com.garretix.xphonesdk.net;

import com.garretix.xphonesdk.report.EventReporter;

import java.nio.charset.Charset;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

public class ELKLogginInterceptor {

    private final static Charset UTF8 = Charset.forName("UTF-8");

    public static void log(int level, Request request, String responseBody) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            Headers headers = request.headers();
            final int count = headers.size();
            for (int i = 0; i < count; i++) {
                String name = headers.name(i);
                // Skip headers that describe the request body.
                if (!"Content-Type".equalsIgnoreCase(name) && !"Content-Length".equalsIgnoreCase(name)) {
                    stringBuilder.append("请求头: ").append(name).append(":").append(headers.value(i)).append("\n");
                }
            }
            stringBuilder.append("请求连接：").append("--> " + request.method() + ' ' + request.url()).append("\n");
            RequestBody requestBody = request.body();
            boolean hasRequestBody = requestBody != null;
            if (hasRequestBody) {
                Buffer buffer = new Buffer();
                // Writing into a Buffer copies the body bytes; they are appended only when the
                // body declares a content type, decoded with its charset or UTF-8.
                requestBody.writeTo(buffer);
                Charset charset = UTF8;
                MediaType contentType = requestBody.contentType();
                if (contentType != null) {
                    charset = contentType.charset(UTF8);
                    stringBuilder.append("请求体：").append(buffer.readString(charset)).append("\n");
                }
            }
            stringBuilder.append("响应体：").append(responseBody);

        } catch (Exception e) {
            stringBuilder.append("发生错误 ").append(e);

        }
        EventReporter.uploadLog(level, stringBuilder.toString());

    }


}

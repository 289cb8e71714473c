/*
 * Stand-in for okhttputils' string POST builder: the content is the whole body.
 */
package com.zhy.http.okhttp.builder;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {
    private MediaType mediaType = MediaType.parse("text/plain;charset=utf-8");
    private String content = "";

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public PostStringBuilder content(String content) {
        // In this stub a null content gives an empty body, where okhttputils throws on null
        // content.
        this.content = content == null ? "" : content;
        return this;
    }

    @Override
    protected Request buildRequest() {
        return new Request.Builder().url(url).headers(headers.build())
                .post(RequestBody.create(mediaType, content)).build();
    }
}

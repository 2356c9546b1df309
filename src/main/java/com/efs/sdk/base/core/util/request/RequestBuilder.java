/*
 * Fluent builder that gathers a URL, a params map, headers and per-request listeners into one
 * HttpRequest and wraps it in an HttpResponseTask. build passes listeners to the task in two
 * batches, first the builder's own and then the global list from HttpEnv, and skips either batch
 * when it is null or empty.
 */
package com.efs.sdk.base.core.util.request;

import androidx.annotation.NonNull;

import com.efs.sdk.base.core.util.callback.ResultListener;
import com.efs.sdk.base.http.AbsHttpListener;
import com.efs.sdk.base.http.HttpEnv;
import com.efs.sdk.base.http.HttpResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RequestBuilder {
  private List<ResultListener<HttpResponse>> listeners;
  /**
   * Every setter writes into this same object, which build then passes to the task.
   */
  public HttpRequest config = new HttpRequest();

  public final RequestBuilder addListener(@NonNull AbsHttpListener httpListener) {
    if (this.listeners == null) {
      // Created lazily on the first listener; the capacity of 5 is only a sizing hint.
      this.listeners = new ArrayList(5);
    }
    this.listeners.add(httpListener);
    return this;
  }

  public final RequestBuilder setParams(@NonNull Map<String, String> map) {
    // Replaces any earlier params map instead of merging, and keeps the caller's map reference.
    this.config.params = map;
    return this;
  }

  public final RequestBuilder addHeader(String key, String value) {
    if (this.config.headers == null) {
      this.config.headers = new HashMap(5);
    }
    // A repeated header key overwrites the earlier value.
    this.config.headers.put(key, value);
    return this;
  }

  public RequestBuilder(@NonNull String url) {
    this.config.url = url;
  }

  public final HttpResponseTask build() {
    HttpResponseTask task = new HttpResponseTask(this.config);
    List list = this.listeners;
    if (list != null && list.size() > 0) {
      task.addListeners(this.listeners);
    }
    // The global listeners are read at build time, so listeners registered with HttpEnv later do
    // not reach this task.
    List<ResultListener<HttpResponse>> httpListenerList = HttpEnv.getInstance().getHttpListenerList();
    if (httpListenerList != null && httpListenerList.size() > 0) {
      task.addListeners(httpListenerList);
    }
    return task;
  }
}

/*
 * Supplies the name-to-value pairs that the HTTP client sends with one request.
 */
package basic.common.http;

import java.util.Map;

/**
 * 一次请求的参数
 */
public interface IHttpParameters {
    Map<String, String> getParameters();
}

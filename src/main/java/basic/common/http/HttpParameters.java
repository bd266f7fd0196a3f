/*
 * Ordered request-parameter holder whose put skips null values, stores the rest as strings and
 * returns itself for chaining.
 */
package basic.common.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 按加入顺序保存的请求参数，值为 null 的不发送
 */
public class HttpParameters implements IHttpParameters {

    private final Map<String, String> parameters = new LinkedHashMap<>();

    /**
     * Putting an existing key replaces its value but keeps the key's first position, because the
     * map is a LinkedHashMap.
     */
    public HttpParameters put(String key, Object value) {
        if (value != null) {
            parameters.put(key, String.valueOf(value));
        }
        return this;
    }

    @Override
    public Map<String, String> getParameters() {
        return parameters;
    }
}

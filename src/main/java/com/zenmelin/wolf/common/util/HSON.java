/*
 * Wraps Gson parsing and serialization in static helpers that share two Gson instances, each
 * created on first use. One is a plain instance; the other skips fields without @Expose and does
 * not HTML-escape. The parse and parseToken overloads delegate to a version that takes an explicit
 * Gson, substituting the plain instance when it is null, and return null when the string or target
 * type is null. toJson uses the caller's Gson or the plain one and returns null for null input.
 * The map, list and exposed variants always use the @Expose instance and return "{}" or "[]" for
 * null or empty input.
 */
package com.zenmelin.wolf.common.util;

import android.support.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * 这里实现了各种json字符串的解析
 *
 * 非该类HSON的方法禁止直接使用gson
 */
public class HSON {
    /**
     * Returned by mapToJson and toExposedJson when there is nothing to serialize; the list
     * variants use the literal "[]" instead.
     */
    private static final String EMPTY_JSON = "{}";

    /**
     * Built on the first call to getDefaultGson and reused by every later call, including all
     * null-Gson fallbacks.
     */
    private static Gson defaultGson;
    /**
     * Built on the first call to getExposeGson; used by mapToJson, listToJson, toExposedJson and
     * mapListToJson.
     */
    private static Gson exposeGson;

    /**
     * 默认gson
     */
    public static Gson getDefaultGson() {
        if (defaultGson == null) {
            defaultGson = new Gson();
        }
        return defaultGson;
    }

    /**
     * 使用注解@Expose的gson
     */
    public static Gson getExposeGson() {
        if (exposeGson == null) {
            GsonBuilder builder = new GsonBuilder();
            builder.disableHtmlEscaping();
            builder.excludeFieldsWithoutExposeAnnotation();// 不对没有@Expose注解的属性进行操作
            exposeGson = builder.create();
        }

        return exposeGson;
    }

    /**
     * Lets callers pass null to mean the shared plain instance; a non-null argument is returned
     * unchanged.
     */
    private static Gson orDefaultGson(Gson gson) {
        return gson == null ? getDefaultGson() : gson;
    }

    /**
     * Shorthand for the three-argument parse with a null Gson, so it parses with the plain
     * instance.
     */
    @Keep
    public static <T> T parse(String jsonStr, Class<T> clz) {
        return parse(null, jsonStr, clz);
    }

    /**
     * 该方法不解析泛型类型， 对于泛型(范例, List<T>), 替换用下面的parseToken
     *
     * @param gson 制定用来解析的gson, 传空为默认gson
     * @param jsonStr json字符串
     * @param clz 实例类, 例子：SomeDummy.class
     * @param <T> 返回泛型
     * @return 返回解析后的类实例
     */
    @Keep
    public static <T> T parse(Gson gson, String jsonStr, Class<T> clz) {
        // A null string or class yields null before Gson is reached; an empty or malformed string
        // is still handed to fromJson.
        if (jsonStr == null || clz == null) {
            return null;
        }

        gson = orDefaultGson(gson);
        return gson.fromJson(jsonStr, clz);
    }

    /**
     *
     * @param jsonStr json字符串
     * @param token 例子：new TypeToken<List<Dummy1>>() {}, new TypeToken<Dummy2>() {}
     * @param <T> 返回泛型
     * @return 返回解析后的类实例
     */
    public static <T> T parseToken(String jsonStr, TypeToken<T> token) {
        return parseToken(null, jsonStr, token);
    }

    /**
     *
     * @param gson 制定用来解析的gson, 传空为默认gson
     * @param jsonStr json字符串
     * @param token 例子：new TypeToken<List<Dummy1>>() {}, new TypeToken<Dummy2>() {}
     * @param <T> 返回泛型
     * @return 返回解析后的类实例
     */
    public static <T> T parseToken(Gson gson, String jsonStr, TypeToken<T> token) {
        if (jsonStr == null || token == null) {
            return null;
        }

        gson = orDefaultGson(gson);
        // getType keeps the full generic type, e.g. List<Dummy1>, which a Class object would lose.
        return gson.fromJson(jsonStr, token.getType());
    }

    /**
     * 支持任何继承Object的类
     */
    public static <T> String toJson(Gson gson, T t) {
        // Null input gives null here, whereas toExposedJson returns "{}" for null.
        if (t == null) {
            return null;
        }

        gson = orDefaultGson(gson);
        return gson.toJson(t);
    }

    /**
     * 支持任何继承Object的类
     */
    public static <T> String toJson(T t) {
        return toJson(null, t);
    }

    public static String mapToJson(Map<String, Object> map) {
        // An empty map returns "{}" without touching Gson, so callers never get null from this
        // method.
        if (map == null || map.size() == 0) {
            return EMPTY_JSON;
        }

        // Because of excludeFieldsWithoutExposeAnnotation, object values inside the map keep only
        // their @Expose fields.
        Gson gson = getExposeGson();
        return gson.toJson(map);
    }

    public static String listToJson(List<Object> list) {
        if (list == null || list.size() == 0) {
            return "[]";
        }

        Gson gson = getExposeGson();
        return gson.toJson(list);
    }


    public static String toExposedJson(Object object) {
        if (object == null) {
            return EMPTY_JSON;
        }

        Gson gson = getExposeGson();
        return gson.toJson(object);
    }

    public static String mapListToJson(List<Map<String, Object>> mapList) {
        if (mapList == null || mapList.size() == 0) {
            return "[]";
        }

        Gson gson = getExposeGson();
        return gson.toJson(mapList);
    }

    /**
     * 使用默认gson, 不受@Expose注解影响
     */
    public static String mapToJsonOrNull(Map<String, Object> map) {
        // Only null is special-cased; an empty map still goes through Gson and comes back as "{}".
        if (map == null) {
            return null;
        }

        Gson gson = getDefaultGson();
        return gson.toJson(map);
    }
}

/*
 * Reflection-based mapper that creates a bean and fills its declared fields from the JSON keys of
 * the same name.
 */
package com.obnetra.open.sdk.utils;

import org.json.JSONObject;

import java.lang.reflect.Field;

/**
 * json 转对象
 */
public class JsonUtils {

    /**
     * 新建 beanClass 的对象，按字段名填入 json 中的值
     */
    public static <T> T toBean(JSONObject json, Class<T> beanClass) throws Exception {
        // beanClass needs an accessible no-arg constructor, or this throws.
        T bean = beanClass.getDeclaredConstructor().newInstance();
        // Only fields declared on beanClass itself are visited; inherited fields are skipped.
        for (Field field : beanClass.getDeclaredFields()) {
            // A missing key and a JSON null both skip the field and leave its default value.
            if (json.isNull(field.getName())) {
                continue;
            }
            field.setAccessible(true);
            Class<?> type = field.getType();
            // Only String, int, long and boolean fields are filled, and fields of other types keep
            // their defaults. A JSON value that cannot be converted makes the getter throw
            // JSONException.
            if (type == String.class) {
                field.set(bean, json.getString(field.getName()));
            } else if (type == int.class) {
                field.setInt(bean, json.getInt(field.getName()));
            } else if (type == long.class) {
                field.setLong(bean, json.getLong(field.getName()));
            } else if (type == boolean.class) {
                field.setBoolean(bean, json.getBoolean(field.getName()));
            }
        }
        return bean;
    }
}

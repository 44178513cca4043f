/*
 * Fills unset fields of an annotated request object from registered collectors, each keyed by the
 * @Key value on the collector's class. Callers register collectors with addCollector and then call
 * inject, as ParamsBuilder.build does, before the fields are read. For each key-annotated field
 * whose value reads as null, inject finds the collector with the same key name, asks it for a
 * string, and converts that string to the field's type. Fields that already hold a value are left
 * as they are.
 */
package com.zenvitec.buzzcore.utils.params;

import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzcore.utils.ReflectionUtils;
import com.zenvitec.buzzcore.utils.params.annotation.Key;
import com.zenvitec.buzzcore.utils.params.annotation.Params;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class ParamsInjector {
    private static final String logTag = ParamsInjector.class.getSimpleName();

    /**
     * Maps each key name to the collector that supplies it; a key has at most one collector.
     */
    private final Map<String, Collector> collectors;

    public ParamsInjector() {
        collectors = new HashMap<>();
    }

    public ParamsInjector addCollector(Collector collector) {
        Key keyAnnotation = collector.getClass().getAnnotation(Key.class);
        if(keyAnnotation == null) {
            throw new IllegalArgumentException("Collector must have @Key annotation");
        }
        // A second collector with the same @Key value replaces the first. Returning this lets
        // registrations be chained.
        collectors.put(keyAnnotation.value(), collector);
        return this;
    }

    public <T> void inject(T params) {
        if(!hasParamsAnnotation(params)) {
            return;
        }

        Field[] fields = params.getClass().getDeclaredFields();

        for (Field field : fields) {
            // The field is made accessible first so that setFieldValue can write private fields.
            field.setAccessible(true);
            if(ParamsUtils.isSupportedKeyAnnotation(params, field)) {
                // Only String and the boxed numeric and Boolean types are accepted. A primitive
                // such as int, or any other type, aborts the whole injection with an exception,
                // even if the field already has a value.
                if(!isSupportedType(field)) {
                    throw new IllegalStateException("Not Supported Type. field: " + field);
                }

                String fieldValue = ReflectionUtils.getFieldString(params, field);
                if (fieldValue == null) {
                    // In Gson mode the key is the @SerializedName value, so a collector has to be
                    // registered under that same string to match.
                    String fieldKey = ParamsUtils.getKeyFromAnnotation(params, field);
                    fieldValue = collectValue(fieldKey);
                    // If there is no collector, or it returns null, the field stays null.
                    if (fieldValue != null) {
                        setFieldValue(params, field, fieldValue);
                    }
                }
            }
        }
    }

    private boolean isSupportedType(Field field) {
        Class<?> fieldType = field.getType();
        if(fieldType == String.class
                || fieldType == Integer.class
                || fieldType == Long.class
                || fieldType == Double.class
                || fieldType == Float.class
                || fieldType == Boolean.class) {
            return true;
        }

        return false;
    }

    private <T> void setFieldValue(T params, Field field, String fieldValue) {
        try {
            Class<?> fieldType = field.getType();
            if (fieldType == String.class) {
                field.set(params, fieldValue);
            } else if (fieldType == Integer.class) {
                // A collected string that does not parse, such as "abc" for an Integer field,
                // throws NumberFormatException, which is not caught here.
                field.set(params, Integer.parseInt(fieldValue));
            } else if (fieldType == Long.class) {
                field.set(params, Long.parseLong(fieldValue));
            } else if (fieldType == Double.class) {
                field.set(params, Double.parseDouble(fieldValue));
            } else if (fieldType == Float.class) {
                field.set(params, Float.parseFloat(fieldValue));
            } else if (fieldType == Boolean.class) {
                // parseBoolean gives true only for "true" in any letter case; any other string
                // sets false.
                field.set(params, Boolean.parseBoolean(fieldValue));
            } else {
                throw new IllegalStateException("Field is not supported type. field: " + field);
            }
        } catch (IllegalAccessException e) {
            // If the field cannot be accessed, the failure is logged and the field stays unset.
            LogHelper.e(logTag, "", e);
        }
    }

    private <T> boolean hasParamsAnnotation(T params) {
        if(params == null) {
            return false;
        }

        // check annotation
        if(params.getClass() != null && params.getClass().getAnnotation(Params.class) == null) {
            return false;
        }

        // check empty annotation
        if(params.getClass().getDeclaredFields() == null || params.getClass().getDeclaredFields().length == 0) {
            return false;
        }

        return true;
    }

    private String collectValue(String fieldKey) {
        Collector collector = collectors.get(fieldKey);
        if (collector != null) {
            return collector.collect();
        }
        return null;
    }

}

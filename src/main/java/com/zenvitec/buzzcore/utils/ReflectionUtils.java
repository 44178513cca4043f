package com.zenvitec.buzzcore.utils;

import java.lang.reflect.Field;

@SuppressWarnings("UnusedDeclaration")
public class ReflectionUtils {
    public static final String TAG = ReflectionUtils.class.getSimpleName();

    public static <T> Object getFieldValue(T target, Field field) {
        Object data = null;
        // This allows reading private fields. The field object stays accessible afterwards.
        field.setAccessible(true);

        try {
            data = field.get(target);
        } catch (IllegalAccessException e) {
            // On failure the error is logged and null is returned.
            LogHelper.e(TAG, "", e);
        }

        return data;
    }

    public static <T> String getFieldString(T target, Field field) {
        String ret = null;
        Object data = getFieldValue(target, field);

        // A null result, whether from a null field or an access failure, stays null rather than
        // becoming "null".
        if (data != null) {
            ret = String.valueOf(data);
        }

        return ret;
    }
}

/*
 * Turns an annotated request object into a flat map of string parameters. build rejects objects
 * that lack @Params or have no declared fields. It then lets the optional ParamsInjector fill null
 * fields from collectors, and reads each key-annotated field through ParamsUtils and
 * ReflectionUtils. Fields whose value is null are left out of the map.
 */
package com.zenvitec.buzzcore.utils.params;

import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzcore.utils.ReflectionUtils;
import com.zenvitec.buzzcore.utils.params.annotation.Params;
import com.zenvitec.buzzcore.utils.params.annotation.Required;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class ParamsBuilder {
    private static final String logTag = ParamsBuilder.class.getSimpleName();

    /**
     * A request parameter's name as the server knows it.
     */
    public interface ParamsKey {
        String getKeyName();
    }

    private ParamsInjector injector;

    /**
     * injector may be null; build then uses only the values already set on the object.
     */
    public ParamsBuilder(ParamsInjector injector) {
        this.injector = injector;
    }

    public <T> Map<String, String> build(T params) {
        Map<String, String> paramsMap = new HashMap<>();
        if(!isValidParamsObject(params)) {
            // Invalid input gives an empty map rather than an exception.
            return paramsMap;
        }

        if(injector != null) {
            injector.inject(params);
        }

        // Only fields declared on the object's own class are read, so inherited fields are
        // ignored. Their order is unspecified, so if two fields share a key, which one wins is
        // also unspecified.
        Field[] fields = params.getClass().getDeclaredFields();

        for (Field field : fields) {
            if(ParamsUtils.isSupportedKeyAnnotation(params, field)) {
                String fieldName = ParamsUtils.getKeyFromAnnotation(params, field);
                if (fieldName == null) {
                    continue;
                }

                String fieldString = ReflectionUtils.getFieldString(params, field);
                if (fieldString == null && isRequired(field)) {
                    // A missing @Required value is only logged as a warning; its key is simply
                    // absent from the map.
                    LogHelper.w(logTag, new IllegalStateException("This field must be not null. filed : " + field));
                }

                if (fieldString != null) {
                    paramsMap.put(fieldName, fieldString);
                }
            }
        }


        return paramsMap;
    }

    private boolean isRequired(Field field) {
        return field.getAnnotation(Required.class) != null;
    }

    private <T> boolean isValidParamsObject(T params) {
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
}

/*
 * Decides which fields of a @Params object are request parameters and which key name each one
 * uses. When isGson is set, a field needs @SerializedName and that value is the key; otherwise
 * @Key supplies it. Both methods read the class's @Params annotation without a null check, so
 * callers must confirm it is present first.
 */
package com.zenvitec.buzzcore.utils.params;

import com.zenvitec.buzzcore.utils.params.annotation.Key;
import com.zenvitec.buzzcore.utils.params.annotation.Params;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;

public class ParamsUtils {

    public static <T> boolean isSupportedKeyAnnotation(T params, Field field) {
        if(params.getClass().getAnnotation(Params.class).isGson()) {
            if(field.getAnnotation(SerializedName.class) == null) {
                return false;
            }
        } else {
            if(field.getAnnotation(Key.class) == null) {
                return false;
            }
        }

        return true;
    }

    public static <T> String getKeyFromAnnotation(T params, Field field) {
        if(params.getClass().getAnnotation(Params.class).isGson()) {
            SerializedName serializedName = field.getAnnotation(SerializedName.class);
            if(serializedName == null) {
                return null;
            }

            return serializedName.value();
        }

        Key key = field.getAnnotation(Key.class);
        if(key == null) {
            return null;
        }

        return key.value();
    }
}

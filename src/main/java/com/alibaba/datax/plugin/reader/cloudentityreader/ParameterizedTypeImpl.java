package com.alibaba.datax.plugin.reader.cloudentityreader;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A generic type such as List&lt;T&gt;, built from its raw class and type arguments, for Gson.
 */
public class ParameterizedTypeImpl implements ParameterizedType {
    private final Class<?> rawType;
    private final Type[] actualTypeArguments;

    /**
     * The array is kept as passed, so the caller must not change it afterwards.
     */
    public ParameterizedTypeImpl(Class<?> rawType, Type[] actualTypeArguments) {
        this.rawType = rawType;
        this.actualTypeArguments = actualTypeArguments;
    }

    @Override
    public Type[] getActualTypeArguments() {
        // A copy, so callers cannot alter this type through the returned array.
        return actualTypeArguments.clone();
    }

    @Override
    public Type getRawType() {
        return rawType;
    }

    @Override
    public Type getOwnerType() {
        // Null treats the raw type as top-level; a nested generic class would need its enclosing
        // type here.
        return null;
    }
}

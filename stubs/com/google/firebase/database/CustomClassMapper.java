// Stand-in for the Firebase Realtime Database SDK's class mapper: turns objects into the stored tree
// (maps by bean property: public getters and public fields) and back (no-arg constructor, then
// setters or fields; properties the class lacks are skipped).
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.TreeMap;

final class CustomClassMapper {

    private CustomClassMapper() {
    }

    static Object toTree(Object o) {
        if (o == null || o instanceof String || o instanceof Number || o instanceof Boolean) {
            return o;
        }
        Map<String, Object> map = new TreeMap<>();
        try {
            // Collections get no special case here, unlike the SDK, which stores them as lists.
            if (o instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) o).entrySet()) {
                    put(map, (String) entry.getKey(), entry.getValue());
                }
            } else {
                for (Method method : o.getClass().getMethods()) {
                    // Only get-prefixed getters count; the SDK also reads is-prefixed boolean
                    // getters and honours @Exclude and @PropertyName, which this stub ignores.
                    if (method.getName().startsWith("get") && method.getName().length() > 3
                            && method.getParameterTypes().length == 0
                            && !Modifier.isStatic(method.getModifiers())
                            && method.getDeclaringClass() != Object.class) {
                        put(map, propertyName(method.getName().substring(3)), method.invoke(o));
                    }
                }
                for (Field field : o.getClass().getFields()) {
                    if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                        put(map, field.getName(), field.get(o));
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not serialize " + o.getClass().getName(), e);
        }
        return map.isEmpty() ? null : map;
    }

    static <T> T convert(Object value, Class<T> valueType) {
        if (value == null) {
            return null;
        }
        if (!(value instanceof Map) || valueType.isInstance(value)) {
            // A non-map value must already be an instance of valueType, as nothing converts
            // between number types, unlike the SDK, which does.
            return valueType.cast(value);
        }
        try {
            Constructor<T> constructor = valueType.getDeclaredConstructor();
            constructor.setAccessible(true);
            T bean = constructor.newInstance();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                set(bean, (String) entry.getKey(), entry.getValue());
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize to " + valueType.getName(), e);
        }
    }

    private static void put(Map<String, Object> map, String name, Object value) {
        Object tree = toTree(value);
        if (tree != null) {
            map.put(name, tree);
        }
    }

    private static void set(Object bean, String name, Object value) throws ReflectiveOperationException {
        for (Method method : bean.getClass().getMethods()) {
            if (method.getName().startsWith("set") && method.getParameterTypes().length == 1
                    && propertyName(method.getName().substring(3)).equals(name)) {
                method.invoke(bean, convert(value, method.getParameterTypes()[0]));
                return;
            }
        }
        Field field;
        try {
            field = bean.getClass().getDeclaredField(name);
        } catch (NoSuchFieldException e) {
            return;
        }
        field.setAccessible(true);
        field.set(bean, convert(value, field.getType()));
    }

    /** "Date_t" -> "date_t", "textMessage" stays: leading capitals become lower case. */
    private static String propertyName(String rest) {
        char[] chars = rest.toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }
}

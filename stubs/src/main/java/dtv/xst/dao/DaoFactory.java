// Stand-in for the POS host program's data objects (not the host itself): one map-backed
// implementation of every data interface, for the host's part to build transactions and documents.
package dtv.xst.dao;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DaoFactory implements InvocationHandler {

    private final Map<String, Object> values_ = new HashMap<>();

    /**
     * Creates a data object of the given interface, with its properties given as name and value in
     * turn ("itemId", "A1", "quantity", BigDecimal.ONE ...). A property named "lineItems" holds the
     * line items of a transaction.
     */
    public static <T> T create(Class<T> argType, Object... argNamesAndValues) {
        DaoFactory handler = new DaoFactory();
        for (int i = 0; i < argNamesAndValues.length; i += 2) {
            handler.values_.put((String) argNamesAndValues[i], argNamesAndValues[i + 1]);
        }
        return argType.cast(
                Proxy.newProxyInstance(argType.getClassLoader(), new Class<?>[] {argType}, handler));
    }

    @Override
    public Object invoke(Object argProxy, Method argMethod, Object[] argArgs) {
        String name = argMethod.getName();
        switch (name) {
            case "equals":
                return argProxy == argArgs[0];
            case "hashCode":
                return System.identityHashCode(argProxy);
            case "toString":
                return values_.toString();
            case "getLineItems":
                return lineItems((Class<?>) argArgs[0]);
            default:
        }
        String property = Character.toLowerCase(name.charAt(3)) + name.substring(4);
        if (name.startsWith("set")) {
            values_.put(property, argArgs[0]);
            return null;
        }
        Object value = values_.get(property);
        Class<?> type = argMethod.getReturnType();
        if (value == null && type.isPrimitive()) {
            return Array.get(Array.newInstance(type, 1), 0); // false or 0 when the host left it unset
        }
        if (value == null && type == List.class) {
            return new ArrayList<>();
        }
        return value;
    }

    private List<Object> lineItems(Class<?> argType) {
        List<Object> items = new ArrayList<>();
        for (Object item : (List<?>) values_.getOrDefault("lineItems", new ArrayList<>())) {
            if (argType.isInstance(item)) {
                items.add(item);
            }
        }
        return items;
    }
}

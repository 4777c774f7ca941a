// Replacement for the maker's support library class (not obtainable): only the members this project calls.
package ch.torrivo.cisd.common.utilities;

import ch.torrivo.cisd.common.exceptions.CheckedExceptionTunnel;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ClassUtils;

/**
 * Copies bean properties by name, e.g. from DTOs into the beans of the service API.
 * <p>
 * For each setter <code>setX(P)</code> of the destination class the value is taken from the
 * {@link Converter}'s method <code>convertToX(S)</code> when the source is an instance of
 * <code>S</code> (the most specific overload wins), otherwise from the source's
 * <code>getX()</code> or <code>isX()</code>; a property the source does not have is skipped. The
 * value is then set as it is if it is a <code>P</code>; arrays and collections are converted element
 * by element into an array or a <code>List</code> (whose element type is taken from the setter's
 * generic type); any other value is copied into a new <code>P</code> in the same way, with the same
 * converter. <code>null</code> gives <code>null</code>. A source object met twice while copying
 * gives the same destination bean.
 * </p>
 */
public final class BeanUtils
{
    /**
     * Marker interface of bean converters. An implementation declares public methods
     * <code>convertTo<i>Property</i>(<i>SourceType</i> source)</code> which give the value of the
     * destination property <i>Property</i> when copying from a <i>SourceType</i>.
     */
    public interface Converter
    {
    }

    private BeanUtils()
    {
        // Can not be instantiated.
    }

    /**
     * Creates a bean of <var>beanClass</var> filled from <var>source</var> (<code>null</code> if
     * <var>source</var> is <code>null</code>).
     */
    public static <T> T createBean(final Class<T> beanClass, final Object source,
            final Converter converter)
    {
        return new Copier(converter).createBean(beanClass, source);
    }

    /**
     * Creates one bean of <var>beanClass</var> for each element of <var>source</var>.
     */
    public static <T> List<T> createBeanList(final Class<T> beanClass, final Iterable<?> source)
    {
        return createBeanList(beanClass, source, null);
    }

    /**
     * Creates one bean of <var>beanClass</var> for each element of <var>source</var>, using
     * <var>converter</var>.
     */
    public static <T> List<T> createBeanList(final Class<T> beanClass, final Iterable<?> source,
            final Converter converter)
    {
        if (source == null)
        {
            return null;
        }
        final Copier copier = new Copier(converter);
        final List<T> result = new ArrayList<T>();
        for (final Object element : source)
        {
            result.add(copier.createBean(beanClass, element));
        }
        return result;
    }

    /**
     * Like {@link #createBeanList(Class, Iterable, Converter)}, giving an array.
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] createBeanArray(final Class<T> beanClass, final Iterable<?> source,
            final Converter converter)
    {
        final List<T> list = createBeanList(beanClass, source, converter);
        if (list == null)
        {
            return null;
        }
        return list.toArray((T[]) Array.newInstance(beanClass, list.size()));
    }

    /**
     * Fills the setters of <var>beanClass</var> on <var>destination</var> from <var>source</var>.
     * 
     * @return <var>destination</var>
     */
    public static <T> T fillBean(final Class<T> beanClass, final T destination,
            final Object source, final Converter converter)
    {
        if (source != null)
        {
            final Copier copier = new Copier(converter);
            copier.register(beanClass, source, destination);
            copier.fill(beanClass, destination, source);
        }
        return destination;
    }

    /**
     * One copy run: the converter and the beans created so far, by source object and class.
     */
    private static final class Copier
    {
        private final Converter converterOrNull;

        private final Map<Object, Map<Class<?>, Object>> createdBySource =
                new IdentityHashMap<Object, Map<Class<?>, Object>>();

        Copier(final Converter converterOrNull)
        {
            this.converterOrNull = converterOrNull;
        }

        final void register(final Class<?> beanClass, final Object source, final Object bean)
        {
            Map<Class<?>, Object> created = createdBySource.get(source);
            if (created == null)
            {
                created = new HashMap<Class<?>, Object>();
                createdBySource.put(source, created);
            }
            created.put(beanClass, bean);
        }

        final <T> T createBean(final Class<T> beanClass, final Object source)
        {
            if (source == null)
            {
                return null;
            }
            final Map<Class<?>, Object> created = createdBySource.get(source);
            if (created != null && created.containsKey(beanClass))
            {
                return beanClass.cast(created.get(beanClass));
            }
            final T bean;
            try
            {
                final Constructor<T> constructor = beanClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                bean = constructor.newInstance();
            } catch (final Exception ex)
            {
                throw new IllegalArgumentException("Cannot create a bean of " + beanClass.getName()
                        + " from " + source.getClass().getName() + ": " + ex, ex);
            }
            register(beanClass, source, bean);
            fill(beanClass, bean, source);
            return bean;
        }

        final void fill(final Class<?> beanClass, final Object bean, final Object source)
        {
            for (final Method setter : beanClass.getMethods())
            {
                final String name = setter.getName();
                if (name.startsWith("set") == false || name.length() == 3
                        || setter.getParameterTypes().length != 1 || setter.isBridge())
                {
                    continue;
                }
                final String property = name.substring(3);
                final Object value;
                final Method converterMethod = tryGetConverterMethod(property, source.getClass());
                if (converterMethod != null)
                {
                    value = invoke(converterMethod, converterOrNull, source);
                } else
                {
                    final Method getter = tryGetGetter(source.getClass(), property);
                    if (getter == null)
                    {
                        continue;
                    }
                    value = invoke(getter, source);
                }
                final Class<?> type = setter.getParameterTypes()[0];
                if (value == null && type.isPrimitive())
                {
                    continue;
                }
                invoke(setter, bean, convertValue(value, type, setter.getGenericParameterTypes()[0]));
            }
        }

        private final Object convertValue(final Object value, final Class<?> type,
                final Type genericType)
        {
            if (value == null)
            {
                return null;
            }
            final Collection<?> elements = tryGetElements(value);
            if (type.isArray() && type.isInstance(value) == false && elements != null)
            {
                final Class<?> componentType = type.getComponentType();
                final Object array = Array.newInstance(componentType, elements.size());
                int index = 0;
                for (final Object element : elements)
                {
                    Array.set(array, index++, convertValue(element, componentType, componentType));
                }
                return array;
            }
            if (Collection.class.isAssignableFrom(type) && type.isAssignableFrom(ArrayList.class)
                    && elements != null)
            {
                final Class<?> elementType = getElementType(genericType);
                final List<Object> list = new ArrayList<Object>(elements.size());
                for (final Object element : elements)
                {
                    list.add(convertValue(element, elementType, elementType));
                }
                return list;
            }
            if (type.isPrimitive() || type.isInstance(value))
            {
                // A primitive is unboxed (and widened) by the setter call.
                return value;
            }
            if (ClassUtils.wrapperToPrimitive(type) != null || type == String.class
                    || type.isEnum() || value instanceof String
                    || ClassUtils.wrapperToPrimitive(value.getClass()) != null)
            {
                throw new IllegalArgumentException("Cannot convert a "
                        + value.getClass().getName() + " into a " + type.getName() + ".");
            }
            return createBean(type, value);
        }

        private static final Collection<?> tryGetElements(final Object value)
        {
            if (value instanceof Collection<?>)
            {
                return (Collection<?>) value;
            }
            if (value.getClass().isArray())
            {
                final List<Object> list = new ArrayList<Object>();
                for (int i = 0; i < Array.getLength(value); i++)
                {
                    list.add(Array.get(value, i));
                }
                return list;
            }
            return null;
        }

        private static final Class<?> getElementType(final Type genericType)
        {
            if (genericType instanceof ParameterizedType)
            {
                final Type[] arguments = ((ParameterizedType) genericType).getActualTypeArguments();
                if (arguments.length == 1 && arguments[0] instanceof Class<?>)
                {
                    return (Class<?>) arguments[0];
                }
            }
            return Object.class;
        }

        private final Method tryGetConverterMethod(final String property,
                final Class<?> sourceClass)
        {
            if (converterOrNull == null)
            {
                return null;
            }
            Method best = null;
            for (final Method method : converterOrNull.getClass().getMethods())
            {
                if (method.getName().equals("convertTo" + property)
                        && method.getParameterTypes().length == 1 && method.isBridge() == false
                        && method.getParameterTypes()[0].isAssignableFrom(sourceClass)
                        && (best == null || best.getParameterTypes()[0].isAssignableFrom(method
                                .getParameterTypes()[0])))
                {
                    best = method;
                }
            }
            return best;
        }

        private static final Method tryGetGetter(final Class<?> sourceClass,
                final String property)
        {
            for (final String prefix : Arrays.asList("get", "is"))
            {
                try
                {
                    return sourceClass.getMethod(prefix + property);
                } catch (final NoSuchMethodException ex)
                {
                    // Tries the next prefix.
                }
            }
            return null;
        }

        private static final Object invoke(final Method method, final Object target,
                final Object... arguments)
        {
            try
            {
                // The declaring class may be non-public, e.g. an anonymous converter.
                method.setAccessible(true);
                return method.invoke(target, arguments);
            } catch (final InvocationTargetException ex)
            {
                final Throwable cause = ex.getCause();
                if (cause instanceof Error)
                {
                    throw (Error) cause;
                }
                throw CheckedExceptionTunnel.wrapIfNecessary((Exception) cause);
            } catch (final IllegalAccessException ex)
            {
                throw CheckedExceptionTunnel.wrapIfNecessary(ex);
            }
        }
    }
}

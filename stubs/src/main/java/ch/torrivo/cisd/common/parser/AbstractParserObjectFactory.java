// Replacement for the maker's support library class (not obtainable): only the members this project calls.
package ch.torrivo.cisd.common.parser;

import ch.torrivo.cisd.common.annotation.BeanProperty;
import ch.torrivo.cisd.common.converter.Converter;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An {@link IParserObjectFactory} that creates a bean of a given class and fills it from the
 * tokens of a line.
 * <p>
 * A setter is mapped to the column named by its {@link BeanProperty} label or, without the
 * annotation, by the setter name without <code>set</code> (case-insensitive). A mapped setter gets
 * the token of its column (<code>""</code> if the line is shorter), converted to the setter's type:
 * a <code>String</code> as it is, a type with a registered {@link Converter} by that converter.
 * A setter whose column is absent gets the default value of its registered converter, if any.
 * Every failure gives a {@link ParserException}.
 * </p>
 */
public abstract class AbstractParserObjectFactory<E> implements IParserObjectFactory<E>
{
    private final Class<E> beanClass;

    private final List<MappedSetter> setters = new ArrayList<MappedSetter>();

    private final Map<Class<?>, Converter<?>> converters = new HashMap<Class<?>, Converter<?>>();

    protected AbstractParserObjectFactory(final Class<E> beanClass,
            final IPropertyMapper propertyMapper)
    {
        this.beanClass = beanClass;
        for (final Method method : beanClass.getMethods())
        {
            if (method.getName().startsWith("set") == false || method.getName().length() == 3
                    || method.getParameterTypes().length != 1 || method.isBridge())
            {
                continue;
            }
            final BeanProperty annotation = method.getAnnotation(BeanProperty.class);
            final String label =
                    annotation != null ? annotation.label() : method.getName().substring(3);
            method.setAccessible(true);
            final int columnIndex = propertyMapper.tryGetColumnIndex(label);
            // Errors name the column as the header writes it.
            final String column =
                    columnIndex < 0 ? label : propertyMapper.getPropertyNames().get(columnIndex);
            setters.add(new MappedSetter(method, column, columnIndex));
        }
    }

    /**
     * Registers the <var>converter</var> used for every setter taking a <var>clazz</var>.
     */
    protected final <T> void registerConverter(final Class<T> clazz, final Converter<T> converter)
    {
        converters.put(clazz, converter);
    }

    private final E createBean() throws ParserException
    {
        try
        {
            final Constructor<E> constructor = beanClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (final Exception ex)
        {
            throw new ParserException(String.format("Cannot create an object of %s: %s",
                    beanClass.getName(), ex), ex);
        }
    }

    private final Object convert(final String token, final Class<?> type,
            final Converter<?> converterOrNull)
    {
        if (converterOrNull != null)
        {
            return converterOrNull.convert(token);
        }
        if (type == String.class)
        {
            return token;
        }
        throw new IllegalArgumentException("no converter for " + type.getName());
    }

    //
    // IParserObjectFactory
    //

    public E createObject(final String[] lineTokens) throws ParserException
    {
        final E bean = createBean();
        for (final MappedSetter setter : setters)
        {
            final Class<?> type = setter.method.getParameterTypes()[0];
            final Converter<?> converterOrNull = converters.get(type);
            if (setter.columnIndex < 0 && converterOrNull == null)
            {
                continue;
            }
            String token = null;
            try
            {
                final Object value;
                if (setter.columnIndex < 0)
                {
                    value = converterOrNull.getDefaultValue();
                } else
                {
                    token =
                            setter.columnIndex < lineTokens.length ? lineTokens[setter.columnIndex]
                                    : "";
                    value = convert(token, type, converterOrNull);
                }
                setter.method.invoke(bean, value);
            } catch (final ParserException ex)
            {
                throw ex;
            } catch (final Exception ex)
            {
                final Throwable cause =
                        ex instanceof InvocationTargetException ? ex.getCause() : ex;
                if (cause instanceof ParserException)
                {
                    throw (ParserException) cause;
                }
                throw new ParserException(String.format(
                        "Invalid value '%s' in column '%s': %s", token, setter.column, cause
                                .getMessage()), cause);
            }
        }
        return bean;
    }

    //
    // Helper classes
    //

    private static final class MappedSetter
    {
        private final Method method;

        private final String column;

        private final int columnIndex;

        MappedSetter(final Method method, final String column, final int columnIndex)
        {
            this.method = method;
            this.column = column;
            this.columnIndex = columnIndex;
        }
    }
}

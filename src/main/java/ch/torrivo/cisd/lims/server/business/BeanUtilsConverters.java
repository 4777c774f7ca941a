package ch.torrivo.cisd.lims.server.business;

import ch.torrivo.cisd.common.exceptions.CheckedExceptionTunnel;
import ch.torrivo.cisd.common.utilities.BeanUtils;
import ch.torrivo.cisd.lims.base.ExperimentFileAttachment;
import ch.torrivo.cisd.lims.server.dto.ExperimentFileAttachmentDTO;
import ch.torrivo.cisd.lims.server.dto.PropertyTypeDTO;

import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.binary.Base64;

/**
 * Converters for {@link BeanUtils} that several business classes share.
 */
public final class BeanUtilsConverters
{
    private static final String BASE64_ENCODING = "ASCII";

    private BeanUtilsConverters()
    {
        // Can not be instantiated.
    }

    /**
     * Converts the content of an experiment attachment both ways: the Base64 text of an
     * {@link ExperimentFileAttachment} into the bytes of an {@link ExperimentFileAttachmentDTO},
     * and back.
     */
    public final static BeanUtils.Converter getFilePropertyByteConverter()
    {
        return new FilePropertyByteConverter();
    }

    /**
     * Converts a {@link PropertyTypeDTO} into a <code>base.properties.PropertyType</code>, whose
     * <code>type</code> is the name of the data type.
     */
    public final static BeanUtils.Converter getPropertyTypeConverter()
    {
        return new PropertyTypeConverter();
    }

    public final static class FilePropertyByteConverter implements BeanUtils.Converter
    {
        public final byte[] convertToValue(ExperimentFileAttachment attachment)
        {
            final String value = attachment.getValue();
            if (value == null)
            {
                return null;
            }
            try
            {
                return Base64.decodeBase64(value.getBytes(BASE64_ENCODING));
            } catch (UnsupportedEncodingException ex)
            {
                throw CheckedExceptionTunnel.wrapIfNecessary(ex);
            }
        }

        public final String convertToValue(ExperimentFileAttachmentDTO attachment)
        {
            final byte[] value = attachment.getValue();
            if (value == null)
            {
                return null;
            }
            try
            {
                return new String(Base64.encodeBase64(value), BASE64_ENCODING);
            } catch (UnsupportedEncodingException ex)
            {
                throw CheckedExceptionTunnel.wrapIfNecessary(ex);
            }
        }
    }

    public final static class PropertyTypeConverter implements BeanUtils.Converter
    {
        public final String convertToType(PropertyTypeDTO propertyType)
        {
            return propertyType.getDataType() == null ? null : propertyType.getDataType().createSimple();
        }
    }
}

/*
 * Prints whether an entity is invalidated as key/value pairs through the given printer. If it is
 * invalidated, the invalidator, the formatted invalidation date and the reason follow.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.lims.base.FieldName;
import ch.torrivo.cisd.lims.base.Invalidation;
import ch.torrivo.cisd.lims.base.Person;
import ch.torrivo.cisd.lims.client.output.IOutputPrinter;
import ch.torrivo.cisd.lims.client.utilities.PersonDescriptor;
import ch.torrivo.cisd.lims.client.utilities.Utilities;

import java.util.Date;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;

public abstract class AbstractInvalidationInfoCommand extends AbstractCommandWithSessionToken
{

    AbstractInvalidationInfoCommand(final String name)
    {
        super(name);
    }

    /**
     * A null invalidation prints only the flag, with the "no" form. Otherwise the flag reads "yes"
     * and the invalidation details follow.
     */
    protected void printInvalidation(final IOutputPrinter printer, final Invalidation invalidationOrNull,
            final boolean prettyMode)
    {
        // The flag line is written before the null check, so it appears in the output in both
        // cases.
        printer.printKeyValuePair(FieldName.INVALIDATED.getName(prettyMode), 
                invalidationOrNull == null ? 
                BooleanUtils.toStringYesNo(false) : BooleanUtils.toStringYesNo(true));
        if (invalidationOrNull == null)
        {
            return;
        }
        final Date registrationDate = invalidationOrNull.getRegistrationDate();
        final Person registrator = invalidationOrNull.getRegistrator();
        PersonDescriptor.printKeyValueInvalidator(printer, registrator, prettyMode);
        printer.printKeyValuePair(FieldName.INVALIDATION_DATE.getName(prettyMode), 
                Utilities.formatDate(registrationDate));
        // A null or empty reason is left out entirely rather than printed as a blank value.
        if (StringUtils.isNotEmpty(invalidationOrNull.getReason()))
        {
            printer.printKeyValuePair(FieldName.INVALIDATION_REASON.getName(prettyMode), 
                    invalidationOrNull.getReason());
        }
    }
}

package ch.torrivo.cisd.lims.client.utilities;

import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.base.QueryRestriction;
import ch.torrivo.cisd.lims.base.TimeInterval;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * Helper methods of the command line client.
 */
public final class Utilities
{
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static final String DAY_FORMAT = "yyyy-MM-dd";

    private static final String NOW = "now";

    /** E.g. <code>now-3d</code>: a number of hours, days, weeks, months or years ago. */
    private static final Pattern RELATIVE_TIME_PATTERN = Pattern.compile("now-(\\d+)([hdwmy])");

    private static final long HOUR = 60L * 60L * 1000L;

    private static final long DAY = 24L * HOUR;

    private Utilities()
    {
        // Can not be instantiated.
    }

    /**
     * Parses a time interval of the form <code>[&lt;from&gt;]:[&lt;until&gt;]</code>, each time
     * either <code>yyyy-mm-dd</code> or <code>now-&lt;number&gt;&lt;unit&gt;</code> with unit h
     * (hour), d (day), w (7 days), m (30 days) or y (365 days). An omitted time leaves the interval
     * open on that side.
     * 
     * @return <code>null</code> if <var>descriptionOrNull</var> is <code>null</code>.
     * @throws UserFailureException if the description is malformed.
     */
    public static TimeInterval parseTimeInterval(final String descriptionOrNull)
            throws UserFailureException
    {
        if (descriptionOrNull == null)
        {
            return null;
        }
        final String[] times = StringUtils.splitPreserveAllTokens(descriptionOrNull, ':');
        if (times.length != 2)
        {
            throw UserFailureException.fromTemplate(
                    "Time interval '%s' is not of the form [<from>]:[<until>].", descriptionOrNull);
        }
        final Date now = new Date();
        return new TimeInterval(tryParseTime(times[0], now), tryParseTime(times[1], now));
    }

    private static Date tryParseTime(final String time, final Date now)
    {
        final String trimmed = time.trim();
        if (trimmed.length() == 0)
        {
            return null;
        }
        if (trimmed.startsWith(NOW))
        {
            final Matcher matcher = RELATIVE_TIME_PATTERN.matcher(trimmed);
            if (matcher.matches() == false)
            {
                throw UserFailureException.fromTemplate(
                        "Relative time '%s' is not of the form now-<number><unit>.", trimmed);
            }
            final long number = Long.parseLong(matcher.group(1));
            return new Date(now.getTime() - number * getUnitInMillis(matcher.group(2).charAt(0)));
        }
        final SimpleDateFormat format = new SimpleDateFormat(DAY_FORMAT);
        format.setLenient(false);
        try
        {
            return format.parse(trimmed);
        } catch (final ParseException ex)
        {
            throw UserFailureException.fromTemplate(ex, "Time '%s' is not of the form %s.",
                    trimmed, DAY_FORMAT.toLowerCase());
        }
    }

    private static long getUnitInMillis(final char unit)
    {
        switch (unit)
        {
            case 'h':
                return HOUR;
            case 'd':
                return DAY;
            case 'w':
                return 7 * DAY;
            case 'm':
                return 30 * DAY;
            default:
                return 365 * DAY;
        }
    }

    /**
     * Formats <var>dateOrNull</var> as <code>yyyy-MM-dd HH:mm:ss</code>.
     * 
     * @return <code>null</code> if <var>dateOrNull</var> is <code>null</code>.
     */
    public static String formatDate(final Date dateOrNull)
    {
        return dateOrNull == null ? null : new SimpleDateFormat(DATE_FORMAT).format(dateOrNull);
    }

    /**
     * Returns the file of <var>path</var>.
     * 
     * @throws UserFailureException if it does not exist, is no file or can not be read.
     */
    public static File getFileCheckAccesible(final String path) throws UserFailureException
    {
        final File file = new File(path);
        if (file.isFile() == false)
        {
            throw UserFailureException.fromTemplate("File '%s' does not exist.", path);
        }
        if (file.canRead() == false)
        {
            throw UserFailureException.fromTemplate("File '%s' can not be read.", path);
        }
        return file;
    }

    /**
     * Describes the restrictions set in <var>queryRestriction</var>, e.g.
     * <code>" for project 'P', study object 'O'"</code>, for a message like "No experiments have
     * been found for ...". Gives an empty string if no restriction is set.
     */
    public static String createMessageInfoSnippet(final QueryRestriction queryRestriction)
    {
        final List<String> parts = new ArrayList<String>();
        addPart(parts, "experiment type", queryRestriction.getExperimentTypeCode());
        addPart(parts, "project", queryRestriction.getProjectCode());
        if (queryRestriction.getMaterialCriteria() != null)
        {
            addPart(parts, "study object", queryRestriction.getMaterialCriteria().getCode());
        }
        final TimeInterval timeInterval = queryRestriction.getTimeInterval();
        if (timeInterval != null)
        {
            addPart(parts, "time interval", StringUtils.defaultString(formatDate(timeInterval
                    .getFrom()))
                    + " - " + StringUtils.defaultString(formatDate(timeInterval.getUntil())));
        }
        return parts.isEmpty() ? "" : " for " + StringUtils.join(parts, ", ");
    }

    private static void addPart(final List<String> parts, final String name,
            final String valueOrNull)
    {
        if (valueOrNull != null)
        {
            parts.add(name + " '" + valueOrNull + "'");
        }
    }
}

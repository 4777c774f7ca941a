package ch.torrivo.cisd.lims.server.dataaccess.db;

import ch.torrivo.cisd.common.db.ISequenceNameMapper;

/**
 * Names the id sequence of a table as the schema does: the singular of the table name followed by
 * <code>_id_seq</code>, e.g. <code>experiment_attachment_id_seq</code> for
 * <code>experiment_attachments</code> and <code>sample_property_id_seq</code> for
 * <code>sample_properties</code>.
 */
public final class SequenceNameMapper implements ISequenceNameMapper
{
    public String getSequencerForTable(final String tableName)
    {
        final String singular;
        if (tableName.endsWith("ies"))
        {
            singular = tableName.substring(0, tableName.length() - 3) + "y";
        } else if (tableName.endsWith("s"))
        {
            singular = tableName.substring(0, tableName.length() - 1);
        } else
        {
            singular = tableName;
        }
        return singular + "_id_seq";
    }
}

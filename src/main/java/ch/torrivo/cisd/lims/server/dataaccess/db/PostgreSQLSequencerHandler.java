/*
 * Builds the PostgreSQL query for a sequence's next value: for person_id_seq, select
 * nextval('person_id_seq').
 */
package ch.torrivo.cisd.lims.server.dataaccess.db;

import ch.torrivo.cisd.common.db.ISequencerHandler;

/**
 * The {@link ISequencerHandler} for PostgreSQL.
 */
public final class PostgreSQLSequencerHandler implements ISequencerHandler
{
    public String getNextValueScript(final String sequenceName)
    {
        return "select nextval('" + sequenceName + "')";
    }
}

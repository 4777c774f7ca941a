package ch.torrivo.cisd.lims.server.dataaccess.db;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Scanner;

import javax.sql.DataSource;

import org.springframework.jdbc.core.simple.SimpleJdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * A scratch PostgreSQL database on localhost (user postgres, trust auth), created from the shipped
 * schema <code>sql/schema.sql</code> (or left empty) and dropped again.
 */
public final class TestDatabase
{
    private static final String URL = "jdbc:postgresql://localhost:5432/";

    private final String name;

    private final DataSource dataSource;

    private final SimpleJdbcTemplate template;

    public TestDatabase(final String prefix) throws Exception
    {
        this(prefix, true);
    }

    /** With <var>withSchema</var> <code>false</code> the database is left without tables. */
    public TestDatabase(final String prefix, final boolean withSchema) throws Exception
    {
        name = prefix + "_" + System.currentTimeMillis();
        executeOnAdminDatabase("create database " + name);
        if (withSchema)
        {
            final InputStream in =
                    getClass().getClassLoader().getResourceAsStream("sql/schema.sql");
            final String script = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            in.close();
            final Connection connection = DriverManager.getConnection(getUrl(), "postgres", "");
            try
            {
                connection.createStatement().execute(script);
            } finally
            {
                connection.close();
            }
        }
        dataSource = new DriverManagerDataSource("org.postgresql.Driver", getUrl(), "postgres", "");
        template = new SimpleJdbcTemplate(dataSource);
    }

    /**
     * Inserts a row with the next id of <var>sequence</var> into <var>table</var>; the columns
     * after <code>id</code> are given with their values. Returns the id.
     */
    public long insert(final String table, final String sequence, final String columns,
            final Object... values)
    {
        final long id = template.queryForLong("select nextval('" + sequence + "')");
        final StringBuilder marks = new StringBuilder("?");
        final Object[] args = new Object[values.length + 1];
        args[0] = id;
        for (int i = 0; i < values.length; i++)
        {
            marks.append(", ?");
            args[i + 1] = values[i];
        }
        template.update("insert into " + table + " (id, " + columns + ") values (" + marks + ")",
                args);
        return id;
    }

    /** Runs a query giving one number, e.g. the id of a seeded type. */
    long queryForLong(final String sql, final Object... args)
    {
        return template.queryForLong(sql, args);
    }

    void update(final String sql, final Object... args)
    {
        template.update(sql, args);
    }

    /** Inserts a person with the given user id and returns its id. */
    long createPerson(final String userId)
    {
        return insert("persons", "person_id_seq", "user_id, first_name, last_name, email", userId,
                "First", "Last", userId + "@example.org");
    }

    /** Inserts a group with one project of the same code and returns the group id. */
    long createGroupWithProject(final String code)
    {
        final long groupId = insert("groups", "group_id_seq", "code", code);
        insert("projects", "project_id_seq", "code, grou_id", code, groupId);
        return groupId;
    }

    /** Inserts a material of type GENE and returns its id. */
    long createGene(final String code, final long registratorId)
    {
        return insert("materials", "material_id_seq", "code, maty_id, pers_id_registerer", code,
                typeId("material_types", "GENE"), registratorId);
    }

    /** Returns the id of the row with the given code of a type table. */
    long typeId(final String table, final String code)
    {
        return template.queryForLong("select id from " + table + " where code = ?", code);
    }

    public String getUrl()
    {
        return URL + name;
    }

    public DataSource getDataSource()
    {
        return dataSource;
    }

    public void drop() throws SQLException
    {
        executeOnAdminDatabase("drop database if exists " + name + " with (force)");
    }

    private static void executeOnAdminDatabase(final String sql) throws SQLException
    {
        final Connection connection = DriverManager.getConnection(URL + "postgres", "postgres", "");
        try
        {
            final Statement statement = connection.createStatement();
            statement.execute(sql);
        } finally
        {
            connection.close();
        }
    }
}

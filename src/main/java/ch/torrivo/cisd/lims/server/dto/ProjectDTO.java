/*
 * Holds a project whose owning group's id is fixed at construction, plus its own id and code and
 * the loaded group, which are all mutable.
 */
package ch.torrivo.cisd.lims.server.dto;

/**
 * A project of a group.
 */
public final class ProjectDTO implements ICodeAndIDHolder
{
    private final Long groupId;

    private Long id;

    private String code;

    private GroupDTO group;

    /**
     * Takes a primitive long and boxes it into the Long field, so a group id must be given and
     * getGroupId never returns null.
     */
    public ProjectDTO(final long groupId)
    {
        this.groupId = groupId;
    }

    public final Long getGroupId()
    {
        return groupId;
    }

    public final Long getId()
    {
        return id;
    }

    public final void setId(final Long id)
    {
        this.id = id;
    }

    public final String getCode()
    {
        return code;
    }

    public final void setCode(final String code)
    {
        this.code = code;
    }

    public final GroupDTO getGroup()
    {
        return group;
    }

    /**
     * Does not touch groupId, which stays whatever the constructor received even if the group
     * object carries another id.
     */
    public final void setGroup(final GroupDTO group)
    {
        this.group = group;
    }
}

/*
 * A project holding its code and the group it belongs to; projects sort by code alone, with a null
 * code before any other, and the group is ignored.
 */
package ch.torrivo.cisd.lims.base;

import java.io.Serializable;

import org.apache.commons.lang.ObjectUtils;

public class Project implements Comparable<Project>, Serializable
{
    private static final long serialVersionUID = 1L;

    private String code;

    private Group group;

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public Group getGroup()
    {
        return group;
    }

    public void setGroup(Group group)
    {
        this.group = group;
    }

    public int compareTo(Project o)
    {
        return ObjectUtils.compare(code, o.getCode());
    }
}

/*
 * Describes one well of a plate layout as sent to the web client: its code and position, whether
 * it belongs to a control layout, and the material batch placed there with the material that
 * material inhibits. The converter builds one well per layout component. When the component has no
 * batch, the material fields stay null and the property arrays stay empty.
 */
package ch.torrivo.cisd.lims.webclient.client.dto;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * A well of a plate: its position, the material batch in it and the material it inhibits. The
 * property arrays are filled only when the plate wells were asked for with material details; they
 * are never <code>null</code>.
 */
public class Well implements IsSerializable
{
    private String code;

    /**
     * Counted from 1, like the row and column counts of PlateWells.
     */
    private int row;

    private int column;

    /**
     * Null when no material batch is in the well. The batch, material and material type codes are
     * set together.
     */
    private String materialCode;

    private String materialTypeCode;

    private String materialBatchCode;

    /**
     * Null unless the well's material inhibits another material, in which case that material's
     * properties are set too.
     */
    private String inhibitedMaterialCode;

    /**
     * True when the component's sample criteria name the control layout sample type.
     */
    private boolean control;

    /**
     * Both arrays start empty, so wells without a batch or without an inhibited material still
     * hand out zero-length arrays.
     */
    private SimpleEntityProperty[] materialProperties = new SimpleEntityProperty[0];

    private SimpleEntityProperty[] inhibitedMaterialProperties = new SimpleEntityProperty[0];

    public Well()
    {
    }

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public int getRow()
    {
        return row;
    }

    public void setRow(int row)
    {
        this.row = row;
    }

    public int getColumn()
    {
        return column;
    }

    public void setColumn(int column)
    {
        this.column = column;
    }

    public String getMaterialCode()
    {
        return materialCode;
    }

    public void setMaterialCode(String materialCode)
    {
        this.materialCode = materialCode;
    }

    public String getMaterialTypeCode()
    {
        return materialTypeCode;
    }

    public void setMaterialTypeCode(String materialTypeCode)
    {
        this.materialTypeCode = materialTypeCode;
    }

    public String getMaterialBatchCode()
    {
        return materialBatchCode;
    }

    public void setMaterialBatchCode(String materialBatchCode)
    {
        this.materialBatchCode = materialBatchCode;
    }

    public String getInhibitedMaterialCode()
    {
        return inhibitedMaterialCode;
    }

    public void setInhibitedMaterialCode(String inhibitedMaterialCode)
    {
        this.inhibitedMaterialCode = inhibitedMaterialCode;
    }

    public boolean isControl()
    {
        return control;
    }

    public void setControl(boolean control)
    {
        this.control = control;
    }

    public SimpleEntityProperty[] getMaterialProperties()
    {
        return materialProperties;
    }

    public void setMaterialProperties(SimpleEntityProperty[] materialProperties)
    {
        this.materialProperties = materialProperties;
    }

    public SimpleEntityProperty[] getInhibitedMaterialProperties()
    {
        return inhibitedMaterialProperties;
    }

    public void setInhibitedMaterialProperties(SimpleEntityProperty[] inhibitedMaterialProperties)
    {
        this.inhibitedMaterialProperties = inhibitedMaterialProperties;
    }
}

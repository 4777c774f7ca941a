/*
 * Registers materials of one type from a single file. execute parses the arguments into the
 * parameters field, fetches the type's property schema from the LIMS service and builds a
 * MaterialPropertiesSetter factory around it. It then loads each row of the file as a Material
 * through BisTabFileLoader and PropertiesParserObjectFactory, and registers them all in one
 * service call. Subclasses supply the material type and may require an inhibitor; the type of the
 * inhibited entity is fixed to the code GENE.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.common.exceptions.EnvironmentFailureException;
import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.common.parser.IParserObjectFactory;
import ch.torrivo.cisd.common.parser.IParserObjectFactoryFactory;
import ch.torrivo.cisd.common.parser.IPropertyMapper;
import ch.torrivo.cisd.common.parser.IPropertyObjectFactory;
import ch.torrivo.cisd.common.utilities.SystemExit;
import ch.torrivo.cisd.lims.base.EntityType;
import ch.torrivo.cisd.lims.base.ILIMSService;
import ch.torrivo.cisd.lims.base.Material;
import ch.torrivo.cisd.lims.base.properties.EntityKind;
import ch.torrivo.cisd.lims.base.properties.EntityPropertiesSchema;
import ch.torrivo.cisd.lims.base.properties.IEntityPropertiesSchema;
import ch.torrivo.cisd.lims.base.properties.SimpleEntityPropertySchema;
import ch.torrivo.cisd.lims.client.commands.factory.PropertiesParserObjectFactory;

import java.io.File;

abstract class AbstractRegisterMaterialCommand extends AbstractCommandWithSessionToken
{
    /**
     * Set at the start of execute and read back through getParameters, so it is null until execute
     * has run.
     */
    private AbstractFileParameters parameters;

    protected abstract EntityType getMaterialType();

    /**
     * The default does not require an inhibitor; the value is passed to the setter factory in
     * execute.
     */
    protected boolean isInhibitorMandatory()
    {
        return false;
    }

    AbstractRegisterMaterialCommand(final String name)
    {
        super(name);
    }

    protected AbstractFileParameters getParameters()
    {
        return parameters;
    }

    private final static Material[] loadMaterials(final File file,
            final IEntityPropertiesSchema schema,
            final IPropertyObjectFactory<Material> builderFactory)
    {
        // The loader receives a factory of factories because the property mapper is supplied by
        // the loader itself. Each created factory combines that mapper with the schema and the
        // material builder factory.
        final BisTabFileLoader<Material> tabFileLoader =
                new BisTabFileLoader<Material>(new IParserObjectFactoryFactory<Material>()
                    {
                        public final IParserObjectFactory<Material> createFactory(
                                final IPropertyMapper propertyMapper)
                        {
                            return new PropertiesParserObjectFactory<Material>(propertyMapper,
                                    schema, builderFactory);
                        }
                    });
        // Collects the loaded materials into an array sized by the list contents.
        return tabFileLoader.load(file).toArray(new Material[0]);
    }

    //
    // AbstractClientCommand
    //

    @Override
    protected int execute(final String sessionToken, final String[] arguments)
            throws UserFailureException, EnvironmentFailureException
    {
        // Must run first, because getParameters on the next lines and getLIMSService both depend
        // on the parsed parameters.
        parameters = createParameters(arguments, "materials");
        final EntityType materialType = getMaterialType();
        final String materialDescription = materialType.getDescription();
        final File file = getParameters().getFile();
        System.out.println(String.format("Register %s from '%s'.", materialDescription, file));
        final ILIMSService limsService = getLIMSService(parameters);
        // The schema is fetched before the file is loaded, so the setters can check each row's
        // columns against the type's property definitions.
        final IEntityPropertiesSchema schema =
                fetchTypePropertiesSchema(sessionToken, limsService);
        final boolean inhibitorIsMandatory = isInhibitorMandatory();
        final EntityType typeOfInhibited = getTypeOfInhibited();
        final IPropertyObjectFactory<Material> builderFactory =
                MaterialPropertiesSetter.createFactory(materialType, schema, inhibitorIsMandatory,
                        typeOfInhibited);
        final Material[] materials =
                AbstractRegisterMaterialCommand.loadMaterials(file, schema, builderFactory);
        // All materials are sent in one call, keyed by the type code. The success line below is
        // printed only if this call returns without throwing.
        limsService.registerMaterials(sessionToken, materials,
                materialType.getCode());
        System.out.println(String.format("  %d %s successfully registered.",
                materials.length, materialDescription));
        return 0;
    }

    private IEntityPropertiesSchema fetchTypePropertiesSchema(final String sessionToken,
            final ILIMSService limsService)
    {
        final SimpleEntityPropertySchema[] simpleSchema =
                limsService.listEntityPropertyTypes(sessionToken, EntityKind.MATERIAL,
                        getMaterialType().getCode());
        return EntityPropertiesSchema.createFromSimple(simpleSchema);
    }

    private EntityType getTypeOfInhibited()
    {
        // A bare EntityType with only its code set to GENE, handed to the setter factory as the
        // type of inhibited entities.
        final EntityType entityType = new EntityType();
        entityType.setCode("GENE");
        return entityType;
    }

    protected AbstractFileParameters createParameters(final String[] arguments,
            final String materialDescription)
    {
        // Overridable hook; the default builds Parameters, and execute passes "materials" as the
        // description.
        return new Parameters(arguments, materialDescription);
    }

    //
    // AbstractRegisterMaterialCommand
    //

    protected class Parameters extends AbstractFileParameters
    {
        Parameters(final String[] args, final String materialDescription)
        {
            // The usage text is "<" plus the description plus "-file>", for example
            // "<materials-file>". SystemExit.SYSTEM_EXIT is passed as the exit handler.
            super(args, AbstractRegisterMaterialCommand.this.getName(), new StringBuilder("<")
                    .append(materialDescription).append("-file>").toString(), SystemExit.SYSTEM_EXIT);
            // Exactly one positional argument, the file, is accepted. Any other count prints the
            // error to standard error and then the help with the error flag set.
            if (getArgs().size() != 1)
            {
                System.err.println(String.format("Exactly one %s file must be specified.",
                        materialDescription));
                printHelp(true);
            }
        }
    }
}

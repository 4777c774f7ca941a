/*
 * Collects three renderers that turn dto objects into HTML strings for a property grid. Each one
 * overrides renderNotNull of AbstractPropertyValueRenderer. The invalidation renderer builds on
 * the other two: it uses the person renderer for the registrator and the date renderer for the
 * registration date. The outer class only holds these nested classes.
 */
package ch.torrivo.cisd.lims.webclient.client.application;

import ch.torrivo.cisd.lims.webclient.client.application.renderer.PersonRenderer;
import ch.torrivo.cisd.lims.webclient.client.application.ui.AbstractPropertyValueRenderer;
import ch.torrivo.cisd.lims.webclient.client.application.ui.DatePropertyValueRenderer;
import ch.torrivo.cisd.lims.webclient.client.application.utils.DOMUtils;
import ch.torrivo.cisd.lims.webclient.client.dto.Invalidation;
import ch.torrivo.cisd.lims.webclient.client.dto.Person;
import ch.torrivo.cisd.lims.webclient.client.dto.Sample;

/**
 * The property value renderers of the dto classes shown in a property grid.
 */
final class PropertyValueRenderers
{
    /**
     * A private constructor, so the outer class is never instantiated.
     */
    private PropertyValueRenderers()
    {
    }

    /** Renders a {@link Person} as a mail link. */
    public static final class PersonPropertyValueRenderer extends AbstractPropertyValueRenderer
    {
        public PersonPropertyValueRenderer(final IMessageResources messageResources)
        {
            super(messageResources);
        }

        @Override
        protected final String renderNotNull(final Object object)
        {
            // The anchor is built from the object's toString, so its text depends on how Person
            // renders itself as a string.
            return PersonRenderer.createPersonAnchor(object.toString());
        }
    }

    /** Renders a {@link Sample} as its code, struck through if the sample is invalid. */
    public static final class SamplePropertyValueRenderer extends AbstractPropertyValueRenderer
    {
        public SamplePropertyValueRenderer(final IMessageResources messageResources)
        {
            super(messageResources);
        }

        @Override
        protected final String renderNotNull(final Object object)
        {
            final Sample sample = (Sample) object;
            // Any non-null invalidation, whatever its content, makes the code appear struck
            // through.
            if (sample.getInvalidation() != null)
            {
                return DOMUtils.createDelElement(sample.getCode());
            }
            return sample.getCode();
        }
    }

    /** Renders an {@link Invalidation}: the reason, the invalidator and the date, one a line. */
    public static final class InvalidationPropertyValueRenderer extends
            AbstractPropertyValueRenderer
    {
        private final PersonPropertyValueRenderer personRenderer;

        private final DatePropertyValueRenderer dateRenderer;

        public InvalidationPropertyValueRenderer(final IMessageResources messageResources)
        {
            super(messageResources);
            // Built once per renderer and reused for every invalidation it renders.
            personRenderer = new PersonPropertyValueRenderer(messageResources);
            dateRenderer = new DatePropertyValueRenderer(messageResources);
        }

        @Override
        protected final String renderNotNull(final Object object)
        {
            final Invalidation invalidation = (Invalidation) object;
            final String reason = invalidation.getReason();
            // A null reason shows as "-". The registrator and the date go through render, so how
            // nulls there are handled is up to the base class. The three lines are joined by
            // "<br/>", for example "reason: broken<br/>invalidator: …<br/>date: …".
            return messageResources.getSampleInvalidationReasonLabel() + ": "
                    + (reason == null ? "-" : reason) + "<br/>"
                    + messageResources.getSampleInvalidatorLabel() + ": "
                    + personRenderer.render(invalidation.getRegistrator()) + "<br/>"
                    + messageResources.getSampleInvalidationDateLabel() + ": "
                    + dateRenderer.render(invalidation.getRegistrationDate());
        }
    }
}

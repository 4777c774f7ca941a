package ch.torrivo.cisd.lims.webclient.client.application;

import com.google.gwt.i18n.client.Messages;

/**
 * Application specific messages for internationalized strings.
 * 
 */
public interface IMessageResources extends Messages
{
    /**
     * Each method name is the key of its text in the message properties, so renaming a method
     * means renaming that key too.
     */
    String getAboutDialogDbVersionLabel();

    String getAboutDialogVersionLabel();

    String getCISDLogoTitle();

    String getDialogCloseButtonLabel();

    /**
     * The header is substituted for {0} and the property code for {1} in the message pattern.
     */
    String getEmpty(String header, String propertyCode);

    /** @return the error message about an exception without message. */
    String getExceptionWithoutMessage(String className);

    String getExperimentDownloadPanelTitle();

    /**
     * The project count is substituted for {0}, so the pattern can show how many projects the
     * explorer holds.
     */
    String getExperimentExplorerProjectTooltip(int projectCount);

    /**
     * @return The default experiment explorer title.
     */
    String getExperimentExplorerTitle();

    String getExperimentMappingFileLinkLabel();

    String getExperimentPanelGeneralTitle();

    String getExperimentPanelInputsTitle();

    /**
     * The procedure name is substituted for {0} in the panel title pattern.
     */
    String getExperimentPanelProcedureTitle(String name);

    String getExperimentPanelPropertiesTitle();

    String getExperimentPanelAttachmentsTitle();

    String getExperimentPanelPlatesTitle();

    /** @return the experiment title pattern. */
    String getExperimentPanelTitle(String experimentCode);

    String getExperimentStudyLabel();

    String getExperimentTypeLabel();

    String getExternalDataCodeLabel();

    String getExternalDataProcedureTypeLabel();

    String getExternalDataMeasurementTimestampLabel();

    String getExternalDataIsCompleteLabel();

    String getExternalDataFileFormatTypeLabel();

    String getExternalDataLocationLabel();

    String getExternalDataLocatorTypeLabel();

    String getExternalDataObservableTypeLabel();

    String getExternalDataParentDatasetLabel();

    String getExternalDataProducerLabel();

    String getFilePropertyFileNameLabel();

    /**
     * The count of old versions is substituted for {0} in the message pattern.
     */
    String getFilePropertyOldVersionCount(int length);

    /**
     * @return The you label in the old version text (in an old version row, there is a message 'You
     * currently working on ....').
     */
    String getFilePropertyOldVersionLabel();

    String getFilePropertyVersionLabel();

    String getHelpMenuAboutLabel();

    String getHelpMenuLabel();

    /** A string explaining an error. */
    String getImageLoadingError(String url);

    /** @return the message of an invocation exception. */
    String getInvocationExceptionMessage();

    /** @return the login button label. */
    String getLoginButtonLabel();

    String getLoginFailedMessage();

    /** @return the legend of the login box. */
    String getLoginLegend();

    String getLoginGroupLabel();

    /** @return the password field label. */
    String getLoginPasswordLabel();

    /** @return the username field label. */
    String getLoginUsernameLabel();

    String getLoginWelcomeText();

    /** @return the logout link label. */
    String getLogoutLinkLabel();

    /** @return the logout link tooltip. */
    String getLogoutLinkTooltip();

    /** @return the text message that is shown when a page is loading and masked. */
    String getMaskLoadingLabel();

    String getMasterPlateExplorerTitle();

    String getMasterPlateGeneCodeLabel();

    String getMasterPlateGeneSymbolLabel();

    String getMasterPlateLayoutTitle();

    String getMasterPlateMaterialBatchLabel();

    String getMasterPlateOligoLabel();

    /** @return The title pattern of the left tree panel on the master plate page. */
    String getMasterPlatePanelTitle(String masterPlateCode);

    String getMasterPlateSequenceLabel();

    String getMasterPlateWellLabel();

    /** @return the default title of the message box when a error occurs. */
    String getMessageBoxErrorTitle();

    /** @return the default title of the message box when a warning occurs. */
    String getMessageBoxWarningTitle();

    String getMaterialTypeLabel();

    String getGroupCodeLabel();

    String getPlateLayoutDescription();

    String getProjectCodeLabel();

    String getMaterialLabel();

    String getMaterialInhibitsLabel();

    String getRegistrationLabel();

    String getRegistratorLabel();

    String getSampleCodeLabel();

    String getSampleConsistentLabel();

    String getSampleDerivedDataLabel();

    /**
     * The number of incoming external data sets is substituted for {0} in the pattern.
     */
    String getSampleExternalDataCount(int incomingExternalDataCount);

    String getSampleGeneratedFromLabel();

    String getSampleInvalidationDateLabel();

    String getSampleInvalidationLabel();

    String getSampleInvalidationReasonLabel();

    String getSampleInvalidatorLabel();

    /** @return The tooltip to indicate that a material is a invalid one. */
    String getSampleInvalidTooltipTitle();

    String getSampleMeasurementDataLabel();

    /** @return The title of the right content panel on the master plate page. */
    String getSampleTopLabel();

    String getSampleTypeLabel();

    /** @return the menu item label for a control layout file. */
    String getShowControlLayoutLabel();

    /** @return the menu item label for a master plate. */
    String getShowMasterPlateLayoutLabel();

    String getVisualizationLabel();

    String getVisualizationControlLayoutLabel();

    String getVisualizationPlateLabel();

    String getControlLayoutLabel();

    String getProcessingInstructionTitle();

    String getProcessingInstructionProcedureTypeLabel();

    String getProcessingInstructionPathLabel();

    String getProcessingInstructionDescriptionLabel();

    String getExperimentInvalidatorLabel();

    String getExperimentInvalidationDateLabel();

    String getExperimentInvalidationReasonLabel();

    String getInvalidLabel();

    String getDerivedSamplesLabel();

    String getExperimentPanelSamplesTitle();

    /**
     * The entity type is substituted for {0} and the number of hits not shown for {1}.
     */
    String getMoreHits(String entityType, int hitsNotShown);

    String getSearchExperimentColumnLabel();

    String getSearchSampleColumnLabel();

    String getSearchMaterialColumnLabel();

    /** The query is substituted for {0} in the title pattern. */
    String getSearchPanelTitle(String query);
}

/*
 * Gives typed access to the submission module's configuration. Each static NubaProperty names a
 * key, and most also set a default. Every getter reads the current value through the autowired
 * NubaSetting on each call; nothing is cached here. The values cover show flags for the web
 * screens and the printed report, the field names that SubmissionReportDataSource matches against
 * Jasper field names, and the report file locations. Spring must inject nubaSetting before any
 * getter is called, or the getters throw a NullPointerException.
 */
package es.lorvaria.desar.submission.web.settings;

import org.nubarchiva.core.settings.NubaProperty;
import org.nubarchiva.core.settings.NubaSetting;
import org.springframework.beans.factory.annotation.Autowired;

public class SubmissionPropertyFileSettings {
	
    @Autowired
    private NubaSetting nubaSetting;
    /**
     * Read by getDescLevelSection and getDescLevelSerie. The defaults "SC" and "SR" are passed on
     * unchanged.
     */
    private static final NubaProperty<String> DESCRIPTION_LEVEL_SECTION = new NubaProperty.Builder("submissions.web.section.descriptionLevel").defaultValue("SC").build();
    private static final NubaProperty<String> DESCRIPTION_LEVEL_SERIE = new NubaProperty.Builder("submissions.web.serie.descriptionLevel").defaultValue("SR").build();
    private static final NubaProperty<String> SUBMISSION_PRINT_JASPER_FIELD_CREATION_TIME = new NubaProperty.Builder("submission.print.jasper.field.creationtime").defaultValue("creationdate").build();
    private static final NubaProperty<String> SUBMISSION_PRINT_JASPER_FIELD_DETAILS = new NubaProperty.Builder("submission.print.jasper.field.details").defaultValue("details").build();
    private static final NubaProperty<String> SUBMISSION_PRINT_JASPER_FIELD_DOCUMENTAL_TYPE = new NubaProperty.Builder("submission.print.jasper.field.documentaltype").defaultValue("documentaltype").build();
    private static final NubaProperty<String> SUBMISSION_PRINT_JASPER_FIELD_FOOTER_MESSAGE = new NubaProperty.Builder("submission.print.jasper.field.footer.message").defaultValue("footerMessage").build();
    private static final NubaProperty<String> SUBMISSION_PRINT_JASPER_FIELD_INSTITUTIONNAME = new NubaProperty.Builder("submission.print.jasper.field.institutionName").defaultValue("institutionName").build();
    /**
     * Built without a default, like right logo, sender and result file name. What these return
     * when the key is unset depends on NubaSetting.
     */
    private static final NubaProperty<String> SUBMISSION_PRINT_JASPER_FIELD_LOGO = new NubaProperty.Builder("submission.print.jasper.field.logo").build();
    private static final NubaProperty<String> SUBMISSION_PRINT_JASPER_FIELD_RIGHT_LOGO = new NubaProperty.Builder("submission.print.jasper.field.rightlogo").build();
    private static final NubaProperty<String> SUBMISSION_PRINT_JASPER_FIELD_SECTION = new NubaProperty.Builder("submission.print.jasper.field.section").defaultValue("section").build();
    private static final NubaProperty<String> SUBMISSION_PRINT_JASPER_FIELD_SENDER = new NubaProperty.Builder("submission.print.jasper.field.sender").build();
    private static final NubaProperty<String> SUBMISSION_PRINT_JASPER_FIELD_SERIE = new NubaProperty.Builder("submission.print.jasper.field.serie").defaultValue("serie").build();
    private static final NubaProperty<String> SUBMISSION_PRINT_JASPER_FILE_FOLDER = new NubaProperty.Builder("submission.print.jasper.file.folder").defaultValue("reports/").build();
    private static final NubaProperty<String> SUBMISSION_PRINT_JASPER_FILE_NAME = new NubaProperty.Builder("submission.print.jasper.file.name").defaultValue("submission.jasper").build();
    private static final NubaProperty<String> SUBMISSION_PRINT_RESULT_FILE_NAME = new NubaProperty.Builder("submission.print.result.file.name").build();
    private static final NubaProperty<Boolean> SHOW_DOCUMENTALTYPE = new NubaProperty.Builder("submissions.web.documentaltype.show").defaultValue(Boolean.TRUE).build();
    /**
     * The key is spelled with "datail" and must be written exactly so in configuration. The same
     * holds for SHOW_SIGNATURE.
     */
    private static final NubaProperty<Boolean> SHOW_EXPURGATION = new NubaProperty.Builder("submissions.web.expurgation.datail.show").defaultValue(Boolean.FALSE).build();
    private static final NubaProperty<Boolean> SHOW_SECTION = new NubaProperty.Builder("submissions.web.section.show").defaultValue(Boolean.TRUE).build();
    /**
     * Off by default, so the report's header serie field is skipped. SHOW_SERIE_DETAIL, passed to
     * the report as showSerie, is on by default.
     */
    private static final NubaProperty<Boolean> SHOW_SERIE = new NubaProperty.Builder("submissions.web.serie.show").defaultValue(Boolean.FALSE).build();
    private static final NubaProperty<Boolean> SHOW_SERIE_DETAIL = new NubaProperty.Builder("submissions.web.serie.detail.show").defaultValue(Boolean.TRUE).build();
    private static final NubaProperty<Boolean> SHOW_SERIE_DETAIL_AUTOCOMPLETED = new NubaProperty.Builder("submissions.web.serie.detail.autocompleted").defaultValue(Boolean.FALSE).build();
    private static final NubaProperty<Boolean> SHOW_SIGNATURE = new NubaProperty.Builder("submissions.web.signature.datail.show").defaultValue(Boolean.FALSE).build();
    private static final NubaProperty<Boolean> SHOW_USE_DEFAULT_VALUE = new NubaProperty.Builder("submissions.web.use.default.value").defaultValue(Boolean.TRUE).build();
    

    
    public boolean isShowSection() {
        // Drives whether the report data source answers the section field.
        return nubaSetting.getValueAsBoolean(SHOW_SECTION);
    }
    public boolean isShowDocumentalType() {
        return nubaSetting.getValueAsBoolean(SHOW_DOCUMENTALTYPE);
    }
    public boolean isShowSerie() {
        // Governs the header serie field in the data source, not the detail column.
        return nubaSetting.getValueAsBoolean(SHOW_SERIE);
    }
    public boolean isShowSerieDetail() {
        // Passed to the report as the showSerie parameter.
        return nubaSetting.getValueAsBoolean(SHOW_SERIE_DETAIL);
    }
    public boolean isShowSignature() {
        // Passed to the report as the showSourceCallNumber parameter.
        return nubaSetting.getValueAsBoolean(SHOW_SIGNATURE);
    }
    public boolean isShowExpurgation() {
        return nubaSetting.getValueAsBoolean(SHOW_EXPURGATION);
    }

    public String getJasperLogoField() {
        return nubaSetting.getValueAsString(SUBMISSION_PRINT_JASPER_FIELD_LOGO);
    }

    public String getJasperSenderField() {
        return nubaSetting.getValueAsString(SUBMISSION_PRINT_JASPER_FIELD_SENDER);
    }

    public String getJasperCreationTimeField() {
        return nubaSetting.getValueAsString(SUBMISSION_PRINT_JASPER_FIELD_CREATION_TIME);
    }

    public String getReportFileName() {
        // Folder and file name are joined with no separator, so the folder must end with one. The
        // defaults give "reports/submission.jasper". If either part is null, the result is null.
        final String folder = nubaSetting.getValueAsString(SUBMISSION_PRINT_JASPER_FILE_FOLDER);
        final String file = nubaSetting.getValueAsString(SUBMISSION_PRINT_JASPER_FILE_NAME);
        if (file != null && folder != null) {
            return folder + file;
        }
        return null;
    }

    public String getJasperSectionField() {
        return nubaSetting.getValueAsString(SUBMISSION_PRINT_JASPER_FIELD_SECTION);
    }

    public String getJasperDocumentalTypeField() {
        return nubaSetting.getValueAsString(SUBMISSION_PRINT_JASPER_FIELD_DOCUMENTAL_TYPE);
    }

    public String getJasperSerieField() {
        return nubaSetting.getValueAsString(SUBMISSION_PRINT_JASPER_FIELD_SERIE);
    }

    public String getJasperDetailsField() {
        return nubaSetting.getValueAsString(SUBMISSION_PRINT_JASPER_FIELD_DETAILS);
    }

    public String getJasperInstitutionNameField() {
        return nubaSetting.getValueAsString(SUBMISSION_PRINT_JASPER_FIELD_INSTITUTIONNAME);
    }

    public String getJasperFooterMessageField() {
        return nubaSetting.getValueAsString(SUBMISSION_PRINT_JASPER_FIELD_FOOTER_MESSAGE);
    }

    public String getResultsFileName() {
        // No default is declared, so the value comes only from configuration.
        return nubaSetting.getValueAsString(SUBMISSION_PRINT_RESULT_FILE_NAME);
    }

	/**
	 * @return the jasperRightLogoField
	 */
	public String getJasperRightLogoField() {
		// Read by the report data source for the right-hand logo field.
		return nubaSetting.getValueAsString(SUBMISSION_PRINT_JASPER_FIELD_RIGHT_LOGO);
	}


    public String getDescLevelSection() {
        return nubaSetting.getValueAsString(DESCRIPTION_LEVEL_SECTION);
    }
    
    public String getDescLevelSerie() {
        return nubaSetting.getValueAsString(DESCRIPTION_LEVEL_SERIE);
    }
    
	public boolean isUseDefaultValue() {
		// Default true.
		return nubaSetting.getValueAsBoolean(SHOW_USE_DEFAULT_VALUE);
	}
    
	public boolean isShowSerieDetailAsAutocompleted() {
		// Default false, unlike SHOW_SERIE_DETAIL.
		return nubaSetting.getValueAsBoolean(SHOW_SERIE_DETAIL_AUTOCOMPLETED);
	}
}

/*
 * Maps request-printing settings for Jasper reports to strings. Each private constant pairs a
 * configuration key with a default, and each public getter passes one constant to the injected
 * NubaSetting and returns the resulting string. The entries fall into three groups: report field
 * names, report file names with their folder, and Spanish text for request types and states. The
 * constants are private, so the getters are the only way to reach them. Nothing is cached here, so
 * every call goes back to nubaSetting.
 */
package es.lorvaria.desar.request.web.settings;

import org.nubarchiva.core.settings.NubaProperty;
import org.nubarchiva.core.settings.NubaSetting;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Configuracion de props
 *
 */
public class RequestPropertyFileSettings {
    /**
     * Every entry below follows one pattern: the builder string is the configuration key, and
     * defaultValue is the default the property carries. For most field entries, that default is
     * the camel-case form of the key's last segment, so request.print.jasper.field.address carries
     * address.
     */
    private static final NubaProperty<String> REQUEST_PRINT_JASPER_FIELD_ADDRESS = new NubaProperty.Builder("request.print.jasper.field.address").defaultValue("address").build();
    private static final NubaProperty<String> REQUEST_PRINT_JASPER_FIELD_ARCHIVECOMMENTS = new NubaProperty.Builder("request.print.jasper.field.archivecomments").defaultValue("archiveComments").build();
    private static final NubaProperty<String> REQUEST_PRINT_JASPER_FIELD_BORROWDATE = new NubaProperty.Builder("request.print.jasper.field.borrowdate").defaultValue("borrowDate").build();
    private static final NubaProperty<String> REQUEST_PRINT_JASPER_FIELD_DESCRIPTION = new NubaProperty.Builder("request.print.jasper.field.description").defaultValue("description").build();
    /**
     * The default is upper-case DNI while the key segment is dni, so this is one of the few field
     * entries whose default is not the camel-case form of its key.
     */
    private static final NubaProperty<String> REQUEST_PRINT_JASPER_FIELD_DNI = new NubaProperty.Builder("request.print.jasper.field.dni").defaultValue("DNI").build();
    private static final NubaProperty<String> REQUEST_PRINT_JASPER_FIELD_DOCUMENTS = new NubaProperty.Builder("request.print.jasper.field.documents").defaultValue("documents").build();
    private static final NubaProperty<String> REQUEST_PRINT_JASPER_FIELD_EMAIL = new NubaProperty.Builder("request.print.jasper.field.email").defaultValue("email").build();
    private static final NubaProperty<String> REQUEST_PRINT_JASPER_FIELD_FAMILYNAME = new NubaProperty.Builder("request.print.jasper.field.familyname").defaultValue("familyName").build();
    private static final NubaProperty<String> REQUEST_PRINT_JASPER_FIELD_FOOTER_MESSAGE = new NubaProperty.Builder("request.print.jasper.field.footer.message").defaultValue("footerMessage").build();
    /**
     * This key keeps camel case in its last segment, as do the resolutionDate and signPlace keys
     * and several file keys, while most keys are all lower case. When configuring it, copy the
     * spelling exactly as written here.
     */
    private static final NubaProperty<String> REQUEST_PRINT_JASPER_FIELD_INSTITUTIONNAME = new NubaProperty.Builder("request.print.jasper.field.institutionName").defaultValue("institutionName").build();
    private static final NubaProperty<String> REQUEST_PRINT_JASPER_FIELD_LOGO = new NubaProperty.Builder("request.print.jasper.field.logo").defaultValue("logo").build();
    private static final NubaProperty<String> REQUEST_PRINT_JASPER_FIELD_NAME = new NubaProperty.Builder("request.print.jasper.field.name").defaultValue("name").build();
    private static final NubaProperty<String> REQUEST_PRINT_JASPER_FIELD_NOTES = new NubaProperty.Builder("request.print.jasper.field.notes").defaultValue("notes").build();
    private static final NubaProperty<String> REQUEST_PRINT_JASPER_FIELD_PETITIONER = new NubaProperty.Builder("request.print.jasper.field.petitioner").defaultValue("petitioner").build();
    private static final NubaProperty<String> REQUEST_PRINT_JASPER_FIELD_PHONE = new NubaProperty.Builder("request.print.jasper.field.phone").defaultValue("phone").build();
    private static final NubaProperty<String> REQUEST_PRINT_JASPER_FIELD_REASON = new NubaProperty.Builder("request.print.jasper.field.reason").defaultValue("reason").build();
    private static final NubaProperty<String> REQUEST_PRINT_JASPER_FIELD_REQUESTDATE = new NubaProperty.Builder("request.print.jasper.field.requestdate").defaultValue("requestDate").build();
    /**
     * The key segment resolutionDate is camel case, unlike neighbouring keys such as requestdate
     * and returndatelimit.
     */
    private static final NubaProperty<String> REQUEST_PRINT_JASPER_FIELD_RESOLUTIONDATE = new NubaProperty.Builder("request.print.jasper.field.resolutionDate").defaultValue("resolutionDate").build();
    private static final NubaProperty<String> REQUEST_PRINT_JASPER_FIELD_RETURNDATELIMIT = new NubaProperty.Builder("request.print.jasper.field.returndatelimit").defaultValue("returnDateLimit").build();
    private static final NubaProperty<String> REQUEST_PRINT_JASPER_FIELD_RIGHT_LOGO = new NubaProperty.Builder("request.print.jasper.field.rightlogo").defaultValue("rightLogo").build();
    private static final NubaProperty<String> REQUEST_PRINT_JASPER_FIELD_SECTION = new NubaProperty.Builder("request.print.jasper.field.section").defaultValue("section").build();
    private static final NubaProperty<String> REQUEST_PRINT_JASPER_FIELD_SIGNATURE = new NubaProperty.Builder("request.print.jasper.field.signature").defaultValue("signature").build();
    private static final NubaProperty<String> REQUEST_PRINT_JASPER_FIELD_SIGNPLACE = new NubaProperty.Builder("request.print.jasper.field.signPlace").defaultValue("signPlace").build();
    private static final NubaProperty<String> REQUEST_PRINT_JASPER_FIELD_STATE = new NubaProperty.Builder("request.print.jasper.field.state").defaultValue("state").build();
    private static final NubaProperty<String> REQUEST_PRINT_JASPER_FIELD_SUBTITLE = new NubaProperty.Builder("request.print.jasper.field.subtitle").defaultValue("").build();
    private static final NubaProperty<String> REQUEST_PRINT_JASPER_FIELD_TYPE = new NubaProperty.Builder("request.print.jasper.field.type").defaultValue("type").build();
    /**
     * The file-name entries start here. Each default is a report file name with the .jasper
     * extension, and the directory is held separately in the folder entry.
     */
    private static final NubaProperty<String> REQUEST_PRINT_JASPER_FILE_BORROW_NAME = new NubaProperty.Builder("request.print.jasper.file.borrow.name").defaultValue("borrowRequest.jasper").build();
    private static final NubaProperty<String> REQUEST_PRINT_JASPER_FILE_BORROWCOMPLAINTSMANAGEMENT_NAME = new NubaProperty.Builder("request.print.jasper.file.borrowComplaintsManagement.name").defaultValue("borrowComplaintsManagement.jasper").build();
    /**
     * This key and request.print.jasper.file.external.name share the default
     * borrowExternalRequest.jasper, but they are separate keys. Overriding one leaves the other on
     * its default. getJasperFileBorrowExternalRequestName reads this one and
     * getJasperFileExternalName reads the other.
     */
    private static final NubaProperty<String> REQUEST_PRINT_JASPER_FILE_BORROWEXTERNALREQUEST_NAME = new NubaProperty.Builder("request.print.jasper.file.borrowExternalRequest.name").defaultValue("borrowExternalRequest.jasper").build();
    private static final NubaProperty<String> REQUEST_PRINT_JASPER_FILE_BORROWSIGN_NAME = new NubaProperty.Builder("request.print.jasper.file.borrowSign.name").defaultValue("borrowSign.jasper").build();
    private static final NubaProperty<String> REQUEST_PRINT_JASPER_FILE_BORROWSIGNGROUPED_NAME = new NubaProperty.Builder("request.print.jasper.file.borrowSignGrouped.name").defaultValue("borrowSignGrouped.jasper").build();
    private static final NubaProperty<String> REQUEST_PRINT_JASPER_FILE_EXTERNAL_NAME = new NubaProperty.Builder("request.print.jasper.file.external.name").defaultValue("borrowExternalRequest.jasper").build();
    /**
     * The default ends in a slash. Directly concatenating it with a default file name gives
     * reports/borrowRequest.jasper. A configured folder without the trailing slash would instead
     * give reportsborrowRequest.jasper under the same concatenation.
     */
    private static final NubaProperty<String> REQUEST_PRINT_JASPER_FILE_FOLDER = new NubaProperty.Builder("request.print.jasper.file.folder").defaultValue("reports/").build();
    /**
     * The state and type entries hold Spanish text rather than field names. Their keys use the
     * segments itemsrequeststate and itemsrequesttype, which differ from the words ITEMSTATE and
     * ITEMTYPE in the constant names, so search by the key string when tracing them.
     */
    private static final NubaProperty<String> REQUEST_PRINT_JASPER_ITEMSTATE_ACCEPTED = new NubaProperty.Builder("request.print.jasper.itemsrequeststate.accepted").defaultValue("Aceptada").build();
    private static final NubaProperty<String> REQUEST_PRINT_JASPER_ITEMSTATE_REJECTED = new NubaProperty.Builder("request.print.jasper.itemsrequeststate.rejected").defaultValue("Rechazada").build();
    private static final NubaProperty<String> REQUEST_PRINT_JASPER_ITEMSTATE_REQUESTED = new NubaProperty.Builder("request.print.jasper.itemsrequeststate.requested").defaultValue("Solicitada").build();
    private static final NubaProperty<String> REQUEST_PRINT_JASPER_ITEMSTATE_RESOLVED = new NubaProperty.Builder("request.print.jasper.itemsrequeststate.resolved").defaultValue("Resuelta").build();
    /**
     * This default contains a non-ASCII character. The source must be compiled with an encoding
     * that keeps é intact, or the default will not match the text as written.
     */
    private static final NubaProperty<String> REQUEST_PRINT_JASPER_ITEMTYPE_BORROW = new NubaProperty.Builder("request.print.jasper.itemsrequesttype.borrow").defaultValue("Préstamo").build();
    private static final NubaProperty<String> REQUEST_PRINT_JASPER_ITEMTYPE_EXTERNALREQUEST = new NubaProperty.Builder("request.print.jasper.itemsrequesttype.externalrequest").defaultValue("Consulta Externa").build();
    private static final NubaProperty<String> REQUEST_PRINT_JASPER_ITEMTYPE_REQUEST = new NubaProperty.Builder("request.print.jasper.itemsrequesttype.request").defaultValue("Consulta").build();

    /**
     * This is filled by Spring field injection, so it is set only when the container creates the
     * object. An instance built with new leaves it null, and every getter would then throw
     * NullPointerException.
     */
    @Autowired
    private NubaSetting nubaSetting;

    /**
     * Each getter below passes one private constant to nubaSetting.getValueAsString and returns
     * the result unchanged. The getters are not in the same order as the constants, so match them
     * by name.
     */
    public String getJasperTypeField(){
        return nubaSetting.getValueAsString(REQUEST_PRINT_JASPER_FIELD_TYPE);
    }
    public String getJasperStateField(){
        return nubaSetting.getValueAsString(REQUEST_PRINT_JASPER_FIELD_STATE);
    }
    public String getJasperReasonField(){
        return nubaSetting.getValueAsString(REQUEST_PRINT_JASPER_FIELD_REASON);
    }
    public String getJasperLogoField(){
        return nubaSetting.getValueAsString(REQUEST_PRINT_JASPER_FIELD_LOGO);
    }
    /**
     * This reads request.print.jasper.file.borrow.name, default borrowRequest.jasper. Pair it with
     * getJasperFileFolder for the directory.
     */
    public String getJasperFileBorrowName(){
        return nubaSetting.getValueAsString(REQUEST_PRINT_JASPER_FILE_BORROW_NAME);
    }
    /**
     * This reads the external key, not the borrowExternalRequest key read by
     * getJasperFileBorrowExternalRequestName, even though both default to the same file name.
     */
    public String getJasperFileExternalName(){
        return nubaSetting.getValueAsString(REQUEST_PRINT_JASPER_FILE_EXTERNAL_NAME);
    }
    /**
     * This returns only the directory part, default reports/. The file names come from the
     * separate file getters.
     */
    public String getJasperFileFolder(){
        return nubaSetting.getValueAsString(REQUEST_PRINT_JASPER_FILE_FOLDER);
    }
    public String getJasperDescriptionField(){
        return nubaSetting.getValueAsString(REQUEST_PRINT_JASPER_FIELD_DESCRIPTION);
    }
    public String getJasperNotesField(){
        return nubaSetting.getValueAsString(REQUEST_PRINT_JASPER_FIELD_NOTES);
    }
    public String getJasperSignPlaceField(){
        return nubaSetting.getValueAsString(REQUEST_PRINT_JASPER_FIELD_SIGNPLACE);
    }
    public String getJasperSignatureField(){
        return nubaSetting.getValueAsString(REQUEST_PRINT_JASPER_FIELD_SIGNATURE);
    }
    public String getJasperPetitionerField(){
        return nubaSetting.getValueAsString(REQUEST_PRINT_JASPER_FIELD_PETITIONER);
    }
    public String getJasperArchiveCommentsField(){
        return nubaSetting.getValueAsString(REQUEST_PRINT_JASPER_FIELD_ARCHIVECOMMENTS);
    }
    public String getJasperBorrowDateField(){
        return nubaSetting.getValueAsString(REQUEST_PRINT_JASPER_FIELD_BORROWDATE);
    }
    public String getJasperReturnDateLimitField(){
        return nubaSetting.getValueAsString(REQUEST_PRINT_JASPER_FIELD_RETURNDATELIMIT);
    }
    public String getJasperFooterMessageField(){
        return nubaSetting.getValueAsString(REQUEST_PRINT_JASPER_FIELD_FOOTER_MESSAGE);
    }
    public String getJasperResolutionDateField(){
        return nubaSetting.getValueAsString(REQUEST_PRINT_JASPER_FIELD_RESOLUTIONDATE);
    }
    public String getJasperFamilyNameField(){
        return nubaSetting.getValueAsString(REQUEST_PRINT_JASPER_FIELD_FAMILYNAME);
    }
    public String getJasperNameField(){
        return nubaSetting.getValueAsString(REQUEST_PRINT_JASPER_FIELD_NAME);
    }
    public String getJasperEmailField(){
        return nubaSetting.getValueAsString(REQUEST_PRINT_JASPER_FIELD_EMAIL);
    }
    public String getJasperAddressField(){
        return nubaSetting.getValueAsString(REQUEST_PRINT_JASPER_FIELD_ADDRESS);
    }
    public String getJasperRequestDateField(){
        return nubaSetting.getValueAsString(REQUEST_PRINT_JASPER_FIELD_REQUESTDATE);
    }
    /**
     * This is the only field getter whose constant defaults to an all-capitals value, DNI.
     */
    public String getJasperDNIField(){
        return nubaSetting.getValueAsString(REQUEST_PRINT_JASPER_FIELD_DNI);
    }
    public String getJasperPhoneField(){
        return nubaSetting.getValueAsString(REQUEST_PRINT_JASPER_FIELD_PHONE);
    }
    public String getJasperSectionField(){
        return nubaSetting.getValueAsString(REQUEST_PRINT_JASPER_FIELD_SECTION);
    }
    public String getJasperInstitutionNameField(){
        return nubaSetting.getValueAsString(REQUEST_PRINT_JASPER_FIELD_INSTITUTIONNAME);
    }
    public String getJasperDocumentsField(){
        return nubaSetting.getValueAsString(REQUEST_PRINT_JASPER_FIELD_DOCUMENTS);
    }
    public String getJasperRightLogoField(){
        return nubaSetting.getValueAsString(REQUEST_PRINT_JASPER_FIELD_RIGHT_LOGO);
    }
    /**
     * This reads the borrowSign key, default borrowSign.jasper. It is distinct from the grouped
     * variant read by the next getter.
     */
    public String getJasperFileBorrowSignName(){
        return nubaSetting.getValueAsString(REQUEST_PRINT_JASPER_FILE_BORROWSIGN_NAME);
    }

    /**
     * This reads the borrowSignGrouped key, default borrowSignGrouped.jasper, as a key separate
     * from the single-sign file.
     */
    public String getJasperFileBorrowSignGroupedName(){
        return nubaSetting.getValueAsString(REQUEST_PRINT_JASPER_FILE_BORROWSIGNGROUPED_NAME);
    }

    /**
     * This reads the borrowComplaintsManagement key, whose last segment keeps camel case, default
     * borrowComplaintsManagement.jasper.
     */
    public String getJasperFileBorrowComplaintsManagementName(){
        return nubaSetting.getValueAsString(REQUEST_PRINT_JASPER_FILE_BORROWCOMPLAINTSMANAGEMENT_NAME);
    }

    /**
     * This reads the borrowExternalRequest key. If only request.print.jasper.file.external.name is
     * configured, this still returns its own default, borrowExternalRequest.jasper.
     */
    public String getJasperFileBorrowExternalRequestName(){
        return nubaSetting.getValueAsString(REQUEST_PRINT_JASPER_FILE_BORROWEXTERNALREQUEST_NAME);
    }

    public String getJasperSubtitleField(){
        return nubaSetting.getValueAsString(REQUEST_PRINT_JASPER_FIELD_SUBTITLE);
    }

    /**
     * The three type getters return Spanish text from their constants. By default, borrow gives
     * Préstamo, external request gives Consulta Externa, and request gives Consulta.
     */
    public String getJasperItemsrequestTypeBorrow(){
        return nubaSetting.getValueAsString(REQUEST_PRINT_JASPER_ITEMTYPE_BORROW);
    }

    public String getJasperItemsrequestTypeExternalRequest(){
        return nubaSetting.getValueAsString(REQUEST_PRINT_JASPER_ITEMTYPE_EXTERNALREQUEST);
    }

    public String getJasperItemsrequestTypeRequest(){
        return nubaSetting.getValueAsString(REQUEST_PRINT_JASPER_ITEMTYPE_REQUEST);
    }

    /**
     * The four state getters default to Solicitada, Aceptada, Rechazada and Resuelta for
     * requested, accepted, rejected and resolved.
     */
    public String getJasperItemsrequestStateRequested(){
        return nubaSetting.getValueAsString(REQUEST_PRINT_JASPER_ITEMSTATE_REQUESTED);
    }
    public String getJasperItemsrequestStateAccepted(){
        return nubaSetting.getValueAsString(REQUEST_PRINT_JASPER_ITEMSTATE_ACCEPTED);
    }
    public String getJasperItemsrequestStateRejected(){
        return nubaSetting.getValueAsString(REQUEST_PRINT_JASPER_ITEMSTATE_REJECTED);
    }
    public String getJasperItemsrequestStateResolved(){
        return nubaSetting.getValueAsString(REQUEST_PRINT_JASPER_ITEMSTATE_RESOLVED);
    }

}

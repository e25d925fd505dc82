/*
 * Declares public NubaProperty constants for the request module, each with a key, a type and a
 * default, so any class can refer to the same key and default. The class holds no state and has no
 * methods. The entries cover user-list values for priority and record centre, default return
 * periods, a per-emisor request limit, display switches for columns, dates and times, and the
 * description levels allowed to make requests.
 */
package es.lorvaria.desar.request.web.settings;

import es.aragon.utils.Lists;

import java.util.List;

import org.nubarchiva.core.settings.NubaProperty;

/**
 * Constantes para los key de configuracion
 *
 */
public class RequestSettingProperty
{

    /**
     * This entry and several others get null as their default. An Integer taken from such a
     * default must be checked before unboxing, because unboxing null throws NullPointerException.
     */
    public static final NubaProperty<Integer> REQUEST_PRIORITY_USERLIST_VALUE = new NubaProperty.Builder("request.priorityUserListValue").defaultValue(null).build();

    /**
     * The String user-list entries also carry null as default, so code must check for null before
     * using the text.
     */
    public static final NubaProperty<String>REQUEST_PRIORITY_DEFAULT_USERLIST_VALUE = new NubaProperty.Builder("request.priorityDefaultUserListValue").defaultValue(null).build();

    public static final NubaProperty<Integer> REQUEST_RECORDCENTER_USERLIST_VALUE = new NubaProperty.Builder("request.recordCenterUserListValue").defaultValue(null).build();

    public static final NubaProperty<String>REQUEST_RECORDCENTER_DEFAULT_USERLIST_VALUE = new NubaProperty.Builder("request.recordCenterDefaultUserListValue").defaultValue(null).build();

    /**
     * Of the two return-period entries, only the calendar-day one carries a numeric default. Work
     * days default to null, while calendar days default to 30.
     */
    public static final NubaProperty<Integer>REQUEST_DEFAULT_RETURNDATE_WORKDAYS = new NubaProperty.Builder("request.defaultReturnDateWorkDays").defaultValue(null).build();

    public static final NubaProperty<Integer>REQUEST_DEFAULT_RETURNDATE_CALENDARDAYS = new NubaProperty.Builder("request.defaultReturnDateCalendarDays").defaultValue(30).build();

    /**
     * The default is null, so no limit value comes from the default alone.
     */
    public static final NubaProperty<Integer>REQUEST_MAX_REQUESTS_EMISOR = new NubaProperty.Builder("request.maxRequestsEmisor").defaultValue(null).build();

    /**
     * Constant and key names do not always match. This key is
     * showRequestPetitionerColumnForEmisor, and the two borrow limit keys end in LimitDate rather
     * than ReturnDate, so search by the key string.
     */
    public static final NubaProperty<Boolean>REQUEST_SHOW_PETITIONER_COLUMN_FOR_EMISOR = new NubaProperty.Builder("request.showRequestPetitionerColumnForEmisor").defaultValue(Boolean.FALSE).build();

    public static final NubaProperty<Boolean>REQUEST_DISABLE_REQUEST_STATE = new NubaProperty.Builder("request.disableRequestState").defaultValue(Boolean.FALSE).build();

    public static final NubaProperty<Boolean>REQUEST_DISABLE_EMISOR_BORROW_LIMIT_RETURNDATE = new NubaProperty.Builder("request.disableEmisorBorrowLimitDate").defaultValue(Boolean.FALSE).build();

    public static final NubaProperty<Boolean>REQUEST_DISABLE_RECEIVER_BORROW_LIMIT_RETURNDATE = new NubaProperty.Builder("request.disableReceiverBorrowLimitDate").defaultValue(Boolean.FALSE).build();

    /**
     * The key order differs from the constant name: the constant says COLUMN_RETURNDATE, but the
     * key is showBorrowReturnDateColumn.
     */
    public static final NubaProperty<Boolean>REQUEST_SHOW_BORROW_COLUMN_RETURNDATE = new NubaProperty.Builder("request.showBorrowReturnDateColumn").defaultValue(Boolean.FALSE).build();

    public static final NubaProperty<Boolean>REQUEST_SHOW_BORROW_COLUMN_REQUESTDATE = new NubaProperty.Builder("request.showBorrowRequestDateColumn").defaultValue(Boolean.FALSE).build();

    /**
     * The request-date entry defaults to on, while the request-time entry below defaults to off.
     */
    public static final NubaProperty<Boolean>REQUEST_ENABLE_REQUEST_DATE = new NubaProperty.Builder("request.enableRequestDate").defaultValue(Boolean.TRUE).build();
    
    public static final NubaProperty<Boolean>REQUEST_UNSELECT_AFTER_REQUEST_CREATION = new NubaProperty.Builder("request.unselectAfterRequestCreation").defaultValue(Boolean.TRUE).build();

    public static final NubaProperty<Boolean>REQUEST_ENABLE_REQUEST_TIME = new NubaProperty.Builder("request.enableRequestTime").defaultValue(Boolean.FALSE).build();

    //Niveles que permiten hacer peticiones[DO, CA, EX]
    public static final NubaProperty<List<String>>REQUEST_ALLOWED_DESCRIPTION_LEVELS = new NubaProperty.Builder("request.allowed.descriptionLevels").defaultValue(Lists.of("CA", "EX", "DO")).build();

}

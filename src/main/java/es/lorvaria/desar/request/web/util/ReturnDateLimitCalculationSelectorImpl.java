/*
 * Picks the return date rule from settings: a work-day count takes precedence, and a calendar-day
 * count is used only when no work-day count is set.
 */
package es.lorvaria.desar.request.web.util;

import es.lorvaria.desar.request.web.settings.RequestSettingProperty;

import java.util.Date;

import org.nubarchiva.core.settings.NubaSetting;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Implementation of ReturnDateLimitCalculation that will calculate a date in
 * work or calendar days
 * 
 */
public class ReturnDateLimitCalculationSelectorImpl implements
		ReturnDateLimitCalculation {
	
	@Autowired
	NubaSetting nubaSetting;

	public Date calculate(final Date dateFrom) {
		Date returnDate = tryWorkDaysImpl(dateFrom);
		// Null means the work-day setting is absent; if the calendar-day setting is absent too,
		// calculate returns null.
		if (returnDate == null) {
			returnDate = tryCalendarDaysImpl(dateFrom);
		}
		return returnDate;
	}

	private Date tryWorkDaysImpl(final Date dateFrom) {
		final Integer workDefaultReturnDays = this.nubaSetting
				.getValueAsInteger(
						RequestSettingProperty.REQUEST_DEFAULT_RETURNDATE_WORKDAYS);
		if (workDefaultReturnDays != null) {
			// Weekends are skipped, so 5 work days from a Friday gives the next Friday.
			return new ReturnDateLimitCalculationWorkDaysImpl(
					workDefaultReturnDays).calculate(dateFrom);
		}
		return null;
	}

	private Date tryCalendarDaysImpl(final Date dateFrom) {
		final Integer calendarDefaultReturnDays = this.nubaSetting
				.getValueAsInteger(
						RequestSettingProperty.REQUEST_DEFAULT_RETURNDATE_CALENDARDAYS);
		if (calendarDefaultReturnDays != null) {
			// A calendar-day count counts weekends, so 5 days from a Friday gives the next
			// Wednesday.
			return new ReturnDateLimitCalculationCalendarDaysImpl(
					calendarDefaultReturnDays).calculate(dateFrom);
		}
		return null;
	}

}

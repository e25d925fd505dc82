package es.lorvaria.desar.request.web.util;

import es.aragon.utils.Assert;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;

/**
 * Implementation of ReturnDateLimitCalculation that will calculate a date in
 * work  days
 * 
 */
public class ReturnDateLimitCalculationWorkDaysImpl implements
		ReturnDateLimitCalculation {
	
	private int days;
	
	
	public ReturnDateLimitCalculationWorkDaysImpl(final int days) {
		this.days = days;
	}

	public Date calculate(final Date dateFrom) {
		Assert.argumentNotNull(dateFrom, "dateFrom");
		DateTime defaultReturnDateTime = new DateTime(dateFrom);
		
		// A pass that lands on Saturday or Sunday is undone by i--, so only weekdays reached
		// count. A Friday plus 1 steps through Sat and Sun to reach Monday. Zero or negative
		// days return the start date.
		for (int i = 0; i < days; i++) {
			defaultReturnDateTime = defaultReturnDateTime.plusDays(1);
			if (isWeekEnd(defaultReturnDateTime)) {
				//Ignoramos las entradas cuando son fines de semana
				i--;
			}
		}
		return defaultReturnDateTime.toDate();
	}

	private boolean isWeekEnd(final DateTime dateTime) {
		final int dayOfTheWeek = dateTime.getDayOfWeek();
		return (dayOfTheWeek == DateTimeConstants.SATURDAY) || (dayOfTheWeek == DateTimeConstants.SUNDAY);
	}
	
}

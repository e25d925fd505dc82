/*
 * Adds a fixed number of calendar days, weekends included, to a start date while keeping its time
 * of day.
 */
package es.lorvaria.desar.request.web.util;

import es.aragon.utils.Assert;

import java.util.Date;

import org.joda.time.DateTime;

/**
 * Implementation of ReturnDateLimitCalculation that will calculate a date in
 * calendar days
 * 
 */
public class ReturnDateLimitCalculationCalendarDaysImpl implements
		ReturnDateLimitCalculation {
	
	private int days;
	
	
	public ReturnDateLimitCalculationCalendarDaysImpl(final int days) {
		this.days = days;
	}

	public Date calculate(final Date dateFrom) {
		Assert.argumentNotNull(dateFrom, "dateFrom");
		DateTime defaultReturnDateTime = new DateTime(dateFrom);
		
		// One day per pass, so 3 days from Monday 10:00 gives Thursday 10:00; zero or negative
		// days return the start date unchanged.
		for (int i = 0; i < days; i++) {
			defaultReturnDateTime = defaultReturnDateTime.plusDays(1);
		}
		return defaultReturnDateTime.toDate();
	}
	
}

package es.lorvaria.desar.request.web.util;

import java.util.Date;

/**
 * Interface object that calculates the return date limit of borrowing documents
 * 
 */
public interface ReturnDateLimitCalculation {

	/**
	 * Calculates a return date limit
	 * 
	 * @param dateFrom
	 *            Date by which with calculus
	 * @return Calculated return date limit
	 */
	public Date calculate(Date dateFrom);
}

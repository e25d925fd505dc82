/*
 * Checks the default return date limit that the bean computes from a start date. The calendar-day
 * and work-day settings come from system properties, and both are cleared after each test.
 */
package es.lorvaria.desar.request.web.util;

import static org.junit.Assert.assertEquals;

import es.lorvaria.desar.request.service.RequestServiceTestBase;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** The default return date limit of a borrow, as the request screen asks the program's bean for it. */
public class ReturnDateLimitCalculationTest extends RequestServiceTestBase {

    private static final String WORK_DAYS = "request.defaultReturnDateWorkDays";
    private static final String CALENDAR_DAYS = "request.defaultReturnDateCalendarDays";

    @Autowired
    private ReturnDateLimitCalculation returnDateLimitCalculation;

    /**
     * Clears both settings so that each test starts with neither one set.
     */
    @After
    public void clearSettings() {
        System.clearProperty(WORK_DAYS);
        System.clearProperty(CALENDAR_DAYS);
    }

    /**
     * Reads a local date-time in the JVM's default zone, so the expected date and the computed
     * date compare as the same instant.
     */
    private static Date at(String isoDateTime) {
        return Date.from(LocalDateTime.parse(isoDateTime).atZone(ZoneId.systemDefault()).toInstant());
    }

    private void assertLimit(String expected, String from) {
        assertEquals(at(expected), returnDateLimitCalculation.calculate(at(from)));
    }

    /**
     * With neither setting given here, 10 May at 10:30 gives 9 June at 10:30: thirty calendar days
     * later, at the same time of day.
     */
    @Test
    public void calendarDaysKeepTheTimeOfDay() {
        assertLimit("2024-06-09T10:30", "2024-05-10T10:30");
    }

    /**
     * Friday 10 May plus one work day skips Saturday and Sunday and lands on Monday 13 May. With
     * work days set to 0, Saturday 11 May stays 11 May instead of moving three calendar days to 14
     * May, so the work-day setting wins even at zero.
     */
    @Test
    public void workDaysSkipWeekendsAndComeFirst() {
        System.setProperty(CALENDAR_DAYS, "3");
        System.setProperty(WORK_DAYS, "1");
        assertLimit("2024-05-13T09:00", "2024-05-10T09:00"); // Friday -> Monday
        System.setProperty(WORK_DAYS, "0");
        assertLimit("2024-05-11T09:00", "2024-05-11T09:00");
    }
}

// Stand-in for the host framework's date helpers.
package es.aragon.utils;

import java.util.Calendar;
import java.util.Date;

public final class Dates {

    private Dates() {
    }

    /** The last millisecond of the given date's day; null stays null. */
    public static Date endOfDay(Date date) {
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTime();
    }
}

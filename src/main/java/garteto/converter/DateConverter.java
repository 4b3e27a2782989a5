package garteto.converter;

import java.sql.Date;

/**
 * Stores dates as epoch milliseconds; null stays null.
 */
public class DateConverter {

    public static Long fromDate(Date date) {
        return date == null ? null : date.getTime();
    }

    public static Date toDate(Long timestamp) {
        return timestamp == null ? null : new Date(timestamp);
    }
}

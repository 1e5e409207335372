package com.quavetix.model.ooa.datatype;

import com.quavetix.model.ModelElement;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Utility class for easily converting between a {@code NumericValue}
 * and the individual values for year, month, day, hour, minute, and
 * second.
 */
public class TimeAttributes implements Serializable {
    /** The year. */
    private int m_year;

    /** The month. */
    private int m_month;

    /** The day. */
    private int m_day;

    /** The hour. */
    private int m_hour;

    /** The minute. */
    private int m_minute;

    /** The second. */
    private BigDecimal m_second;

    /** The time zone. */
    private TimeZone m_timeZone;

    /**
     * Gets the month names for the default locale. If {@code isConditional},
     * then the first element is empty (""), followed by the twelve
     * month names starting with January.
     * 
     * @param isConditional {@code true} if the empty item should be
     * included, otherwise {@code false}
     * @return an array of month names
     */
    public static String[] getMonthNames(boolean isConditional) {
        // The optional empty entry goes first so index 0 means "no month" and indexes 1 to 12 map
        // to months 0 to 11.
        List<String> monthNames = new ArrayList<String>();

        if (isConditional) {
            monthNames.add("");
        }

        Calendar calendar = Calendar.getInstance();
        // Starting from the epoch fixes the year. Calendar.getInstance() and SimpleDateFormat both
        // use the default zone and locale, so the formatted month matches the month that was set.
        calendar.setTimeInMillis(0L);
        // Avoid month overflow when the local epoch falls on the 31st
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        SimpleDateFormat formatter = new SimpleDateFormat("MMMM");

        for (int n = 0; n < 12; n++) {
            // The day was pinned to 1 above, so setting months 0 to 11 never rolls over into the
            // next month.
            calendar.set(Calendar.MONTH, n);
            monthNames.add(formatter.format(calendar.getTime()));
        }

        return monthNames.toArray(new String[monthNames.size()]);
    }

    /**
     * Creates a new {@code TimeAttributes} with its fields
     * initialized to the default values.
     */
    public TimeAttributes() {
        // The defaults are midnight on January 1, 1970, with zero seconds, in the default zone.
        // Coarse time units below rely on these to fill the fields they don't set.
        setYear(1970);
        setMonth(0);
        setDay(1);
        setHour(0);
        setMinute(0);
        setSecond(BigDecimal.ZERO);
        setTimeZone(TimeZone.getDefault());
    }

    /**
     * Creates a new {@code TimeAttributes} with the specified field
     * values.
     * 
     * @param year the four digit year
     * @param month the month, 0 = January, 1 = February, etc.
     * @param day the day of the month, from 1 to 31
     * @param hour the hour, from 0 to 23
     * @param minute the minute, from 0 to 59
     * @param second the second, an exact decimal number greater than
     *     or equal to zero
     * @param timeZone the time zone
     * @throws NullPointerException if {@code second} or
     *     {@code timeZone} are {@code null}
     * @throws IllegalArgumentException if {@code month} is not between
     *     0 and 11 inclusive; if {@code day} is not between 1 and 31
     *     inclusive; if {@code hour} is not between 0 and 23
     *     inclusive; if {@code minute} is not between 0 and 59
     *     inclusive; or if {@code second} is less than zero
     */
    public TimeAttributes(int year, int month, int day, int hour, int minute, BigDecimal second,
        TimeZone timeZone) {
        setYear(year);
        setMonth(month);
        setDay(day);
        setHour(hour);
        setMinute(minute);
        setSecond(second);
        setTimeZone(timeZone);
    }

    /**
     * Creates a new {@code TimeAttributes} from the specified
     * time value with its time unit and time zone from {@link
     * NumericType#getTimeUnit()} and {@link TimeZone#getDefault},
     * respectively.
     *
     * @param time the time value
     * @throws NullPointerException if {@code time} is {@code null}
     * @throws IllegalArgumentException if {@code time} is an error
     *     condition
     * @see #TimeAttributes(Number, NumericType)
     */
    public TimeAttributes(NumericValue<?> time) {
        // Arguments are evaluated left to right, so the null check runs before time.getDataType()
        // is called.
        this(ModelElement.checkNotNull(time, "Numeric value required").getNumber(), time.getDataType());
    }

    /**
     * Creates a new {@code TimeAttributes} from the specified
     * time value using the specified time unit and the default
     * time zone from {@link TimeZone#getDefault}.
     *
     * @param time the time value
     * @param numericType the time unit type
     * @throws NullPointerException if {@code time} or
     *     {@code numericType} are {@code null}
     * @throws IllegalArgumentException if {@code time} is an error
     *     condition
     * @see #TimeAttributes(Number, NumericType, NumericType.TimeUnit, TimeZone)
     */
    public TimeAttributes(Number time, NumericType numericType) {
        this(time, numericType, numericType.getTimeUnit());
    }

    /**
     * Creates a new {@code TimeAttributes} from the specified
     * time value with the specified time unit and the default
     * time zone from {@link TimeZone#getDefault}.
     *
     * @param time the time value
     * @param numericType the time unit type
     * @param timeUnit the time unit
     * @throws NullPointerException if {@code time}, {@code numericType},
     *     or {@code timeUnit} are {@code null}
     * @throws IllegalArgumentException if {@code time} is an error
     *     condition
     * @see #TimeAttributes(Number, NumericType, NumericType.TimeUnit, TimeZone)
     */
    public TimeAttributes(Number time, NumericType numericType, NumericType.TimeUnit timeUnit) {
        this(time, numericType, timeUnit, TimeZone.getDefault());
    }

    /**
     * Creates a new {@code TimeAttributes} from the specified
     * time value with the specified time unit and time zone.
     *
     * @param time the time value
     * @param numericType the time unit type
     * @param timeUnit the time unit
     * @param timeZone the time zone
     * @throws NullPointerException if {@code time}, {@code numericType},
     *     {@code timeUnit}, or {@code timeZone} are {@code null}
     * @throws IllegalArgumentException if {@code time} is an error
     *     condition
     */
    public TimeAttributes(Number time, NumericType numericType, NumericType.TimeUnit timeUnit,
        TimeZone timeZone) {
        // This must be the first statement, so the argument checks come after it. It leaves every
        // field the chosen unit doesn't set at its default. For example, YEAR gives January 1 at
        // midnight, with zero seconds.
        this();

        if (time == null) {
            throw new NullPointerException("Time required");
        }
        if (numericType == null) {
            throw new NullPointerException("Numeric type required");
        }
        // This runs after the null checks on time and numericType because it needs both of them.
        if (numericType.isErrorCondition(time)) {
            throw new IllegalArgumentException("Time must not be error condition: " + time);
        }
        if (timeUnit == null) {
            throw new NullPointerException("Time unit required");
        }
        if (timeZone == null) {
            throw new NullPointerException("Time zone required");
        }

        Calendar calendar;

        switch (timeUnit) {
        case YEAR:
            // YEAR counts whole years from 1970, for example 55 becomes 2025. YEAR and MONTH
            // ignore timeZone.
            setYear((int) (time.longValue() + 1970L));
            break;

        case MONTH:
            // For example, 30 months gives year 1970 + 30 / 12 = 1972 and month 30 % 12 = 6, which
            // is July.
            long timeInMonths = time.longValue();
            setYear((int) (Math.floorDiv(timeInMonths, 12L) + 1970L));
            setMonth((int) Math.floorMod(timeInMonths, 12L));
            break;

        case DAY:
            // The instant is read back in timeZone, so the calendar date can differ from the UTC
            // date. For example, day 1 is 86,400,000 ms, which is still January 1 in zones west of
            // UTC.
            calendar = Calendar.getInstance(timeZone);
            calendar.setTimeInMillis(time.longValue() * 24L * 60L * 60L * 1000L);

            setYear(calendar.get(Calendar.YEAR));
            setMonth(calendar.get(Calendar.MONTH));
            setDay(calendar.get(Calendar.DAY_OF_MONTH));
            break;

        case HOUR:
            calendar = Calendar.getInstance(timeZone);
            calendar.setTimeInMillis(time.longValue() * 60L * 60L * 1000L);

            setYear(calendar.get(Calendar.YEAR));
            setMonth(calendar.get(Calendar.MONTH));
            setDay(calendar.get(Calendar.DAY_OF_MONTH));
            setHour(calendar.get(Calendar.HOUR_OF_DAY));
            break;

        case MINUTE:
            calendar = Calendar.getInstance(timeZone);
            calendar.setTimeInMillis(time.longValue() * 60L * 1000L);

            setYear(calendar.get(Calendar.YEAR));
            setMonth(calendar.get(Calendar.MONTH));
            setDay(calendar.get(Calendar.DAY_OF_MONTH));
            setHour(calendar.get(Calendar.HOUR_OF_DAY));
            setMinute(calendar.get(Calendar.MINUTE));
            break;

        case SECOND:
            calendar = Calendar.getInstance(timeZone);
            calendar.setTimeInMillis(time.longValue() * 1000L);

            setYear(calendar.get(Calendar.YEAR));
            setMonth(calendar.get(Calendar.MONTH));
            setDay(calendar.get(Calendar.DAY_OF_MONTH));
            setHour(calendar.get(Calendar.HOUR_OF_DAY));
            setMinute(calendar.get(Calendar.MINUTE));
            // Only whole seconds are possible here, so the scale is 0.
            setSecond(BigDecimal.valueOf(calendar.get(Calendar.SECOND)));
            break;

        case MILLISECOND:
            calendar = Calendar.getInstance(timeZone);
            calendar.setTimeInMillis(time.longValue());

            setYear(calendar.get(Calendar.YEAR));
            setMonth(calendar.get(Calendar.MONTH));
            setDay(calendar.get(Calendar.DAY_OF_MONTH));
            setHour(calendar.get(Calendar.HOUR_OF_DAY));
            setMinute(calendar.get(Calendar.MINUTE));
            // This combines seconds and milliseconds into one count with scale 3. For example, 5 s
            // and 250 ms give 5250, which is 5.250.
            long milliseconds = ((long)calendar.get(Calendar.SECOND)) * 1000L
                + calendar.get(Calendar.MILLISECOND);
            setSecond(BigDecimal.valueOf(milliseconds, 3));
            break;

        case MICROSECOND:
            // The value is converted to BigInteger so any Number type can be taken. The calendar
            // only gets whole milliseconds from the division below.
            BigInteger timeInMicroseconds = numericType.toBigInteger(time);

            calendar = Calendar.getInstance(timeZone);
            calendar.setTimeInMillis(timeInMicroseconds.subtract(timeInMicroseconds.mod(NumericType.INTEGER_ONE_THOUSAND))
                .divide(NumericType.INTEGER_ONE_THOUSAND).longValue());

            setYear(calendar.get(Calendar.YEAR));
            setMonth(calendar.get(Calendar.MONTH));
            setDay(calendar.get(Calendar.DAY_OF_MONTH));
            setHour(calendar.get(Calendar.HOUR_OF_DAY));
            setMinute(calendar.get(Calendar.MINUTE));
            // The part below one second comes straight from the full value, so microsecond
            // precision survives the millisecond calendar. For example, 61,250,000 µs gives second
            // 1 and remainder 250,000, which is 1.250000.
            long microseconds = ((long)calendar.get(Calendar.SECOND)) * 1000L * 1000L
                + timeInMicroseconds.mod(NumericType.INTEGER_ONE_MILLION).longValue();
            setSecond(BigDecimal.valueOf(microseconds, 6));
            break;

        case NANOSECOND:
            BigInteger timeInNanoseconds = numericType.toBigInteger(time);

            calendar = Calendar.getInstance(timeZone);
            // Nanoseconds work the same way as microseconds, with divisor 10^6 and remainder
            // modulo 10^9, giving scale 9.
            calendar.setTimeInMillis(timeInNanoseconds.subtract(timeInNanoseconds.mod(NumericType.INTEGER_ONE_MILLION))
                .divide(NumericType.INTEGER_ONE_MILLION).longValue());

            setYear(calendar.get(Calendar.YEAR));
            setMonth(calendar.get(Calendar.MONTH));
            setDay(calendar.get(Calendar.DAY_OF_MONTH));
            setHour(calendar.get(Calendar.HOUR_OF_DAY));
            setMinute(calendar.get(Calendar.MINUTE));
            long nanoseconds = ((long)calendar.get(Calendar.SECOND)) * 1000L * 1000L * 1000L
                + timeInNanoseconds.mod(NumericType.INTEGER_ONE_THOUSAND_MILLION).longValue();
            setSecond(BigDecimal.valueOf(nanoseconds, 9));
            break;

        default:
            // This is reached only if a TimeUnit constant is added without a case here.
            throw new Error("Case required for " + timeUnit);
        }

        // The zone is stored last, after it has been used for the calendar reads above.
        setTimeZone(timeZone);
    }

    /**
     * Gets the year.
     * 
     * @return the four digit year
     */
    public final int getYear() {
        return (m_year);
    }

    /**
     * Sets the year.
     * 
     * @param year the four digit year
     */
    private void setYear(int year) {
        // Any year is accepted, including negative ones.
        m_year = year;
    }

    /**
     * Gets the month.
     * 
     * @return the month, 0 = January, 1 = February, etc.
     */
    public final int getMonth() {
        return (m_month);
    }

    /**
     * Sets the month.
     * 
     * @param month the month, 0 = January, 1 = February, etc.
     * @throws IllegalArgumentException if {@code month} is not between
     *     0 and 11 inclusive
     */
    private void setMonth(int month) {
        if ((month < 0) || (month > 11)) {
            throw new IllegalArgumentException("Month out of range: " + month);
        }

        m_month = month;
    }

    /**
     * Gets the day.
     * 
     * @return the day of the month, from 1 to 31
     */
    public final int getDay() {
        return (m_day);
    }

    /**
     * Sets the day.
     * 
     * @param day the day of the month, from 1 to 31
     * @throws IllegalArgumentException if {@code day} is not between
     *     1 and 31 inclusive
     */
    private void setDay(int day) {
        if ((day < 1) || (day > 31)) {
            throw new IllegalArgumentException("Day out of range: " + day);
        }

        m_day = day;
    }

    /**
     * Gets the hour.
     * 
     * @return the hour, from 0 to 23
     */
    public final int getHour() {
        return (m_hour);
    }

    /**
     * Sets the hour.
     * 
     * @param hour the hour, from 0 to 23
     * @throws IllegalArgumentException if {@code hour} is not between
     *     0 and 23 inclusive
     */
    private void setHour(int hour) {
        if ((hour < 0) || (hour > 23)) {
            throw new IllegalArgumentException("Hour out of range: " + hour);
        }

        m_hour = hour;
    }

    /**
     * Gets the minute.
     * 
     * @return the minute, from 0 to 59
     */
    public final int getMinute() {
        return (m_minute);
    }

    /**
     * Sets the minute.
     * 
     * @param minute the minute, from 0 to 59
     * @throws IllegalArgumentException if {@code minute} is not between
     *     0 and 59 inclusive
     */
    private void setMinute(int minute) {
        if ((minute < 0) || (minute > 59)) {
            throw new IllegalArgumentException("Minute out of range: " + minute);
        }

        m_minute = minute;
    }

    /**
     * Gets the second.
     * 
     * @return the second, an exact decimal number greater than or
     *     equal to zero
     * @see #setSecond(BigDecimal)
     */
    public final BigDecimal getSecond() {
        return (m_second);
    }

    /**
     * Sets the second.
     * 
     * @param second the second, an exact decimal number greater than
     *     or equal to zero
     * @throws NullPointerException if {@code second} is {@code null}
     * @throws IllegalArgumentException if {@code second} is less than
     *     zero
     * @see #getSecond()
     */
    private void setSecond(BigDecimal second) {
        // The scale of second is kept as given, and no upper bound is applied.
        if (second == null) {
            throw new NullPointerException("Second required");
        }
        if (second.signum() < 0) {
            throw new IllegalArgumentException("Second must not be negative: " + second);
        }

        m_second = second;
    }

    /**
     * Gets the time zone.
     * 
     * @return the time zone
     */
    public final TimeZone getTimeZone() {
        return (m_timeZone);
    }

    /**
     * Sets the time zone.
     * 
     * @param timeZone the time zone
     * @throws NullPointerException if {@code timeZone} is {@code null}
     */
    private void setTimeZone(TimeZone timeZone) {
        if (timeZone == null) {
            throw new NullPointerException("Time zone required");
        }

        m_timeZone = timeZone;
    }

    /**
     * Gets whether or not this is equal to the Epoch Date,
     * January 1, 1970.
     * 
     * @return {@code true} if January 1, 1970, otherwise
     *     {@code false}
     */
    public boolean isEpochDate() {
        // Only the date fields are compared. Time of day and time zone are ignored.
        return ((m_year == 1970)
            && (m_month == 0)
            && (m_day == 1));
    }

    /**
     * Converts these time attributes to an equivalent numeric value
     * in the specified numeric type.
     *
     * @param numericType the numeric type
     * @return the equivalent numeric value
     * @throws NullPointerException if {@code numericType} is
     *     {@code null}
     * @see #toNumericValue(NumericType, NumericType.TimeUnit)
     */
    public NumericValue toNumericValue(NumericType numericType) {
        // A null numericType throws NullPointerException here, before the explicit check in the
        // overload.
        return toNumericValue(numericType, numericType.getTimeUnit());
    }

    /**
     * Converts these time attributes to an equivalent numeric value
     * in the specified numeric type with the specified time unit.
     *
     * @param numericType the numeric type
     * @param timeUnit the time unit
     * @return the equivalent numeric value
     * @throws NullPointerException if {@code numericType} or
     *     {@code timeUnit} are {@code null}
     */
    public NumericValue toNumericValue(NumericType numericType, NumericType.TimeUnit timeUnit) {
        if (numericType == null) {
            throw new NullPointerException("Numeric type required");
        }
        if (timeUnit == null) {
            throw new NullPointerException("Time unit required");
        }

        Number time;
        Calendar calendar;

        switch (timeUnit) {
        case YEAR:
            // This is the inverse of the YEAR case in the constructor. It uses long arithmetic and
            // autoboxes to Long.
            time = m_year - 1970L;
            break;

        case MONTH:
            // For example, 1972 and month 6 give 2 * 12 + 6 = 30.
            time = (m_year - 1970L) * 12L + m_month;
            break;

        case DAY:
            calendar = Calendar.getInstance(m_timeZone);
            // Starting from the epoch gives a fully set calendar. Fields not set below keep their
            // values at the epoch in m_timeZone.
            calendar.setTimeInMillis(0L);
            calendar.set(Calendar.YEAR, m_year);
            calendar.set(Calendar.MONTH, m_month);
            calendar.set(Calendar.DAY_OF_MONTH, m_day);
            // Integer division truncates toward zero, so a partial day is dropped.
            long dayMillis = calendar.getTimeInMillis();
            time = (dayMillis + m_timeZone.getOffset(dayMillis) - m_timeZone.getOffset(0L))
                / 24L / 60L / 60L / 1000L;
            break;

        case HOUR:
            calendar = Calendar.getInstance(m_timeZone);
            calendar.setTimeInMillis(0L);
            calendar.set(Calendar.YEAR, m_year);
            calendar.set(Calendar.MONTH, m_month);
            calendar.set(Calendar.DAY_OF_MONTH, m_day);
            calendar.set(Calendar.HOUR_OF_DAY, m_hour);
            time = calendar.getTimeInMillis() / 60L / 60L / 1000L;
            break;

        case MINUTE:
            calendar = Calendar.getInstance(m_timeZone);
            calendar.setTimeInMillis(0L);
            calendar.set(Calendar.YEAR, m_year);
            calendar.set(Calendar.MONTH, m_month);
            calendar.set(Calendar.DAY_OF_MONTH, m_day);
            calendar.set(Calendar.HOUR_OF_DAY, m_hour);
            calendar.set(Calendar.MINUTE, m_minute);
            time = calendar.getTimeInMillis() / 60L / 1000L;
            break;

        case SECOND:
            calendar = Calendar.getInstance(m_timeZone);
            calendar.setTimeInMillis(0L);
            calendar.set(Calendar.YEAR, m_year);
            calendar.set(Calendar.MONTH, m_month);
            calendar.set(Calendar.DAY_OF_MONTH, m_day);
            calendar.set(Calendar.HOUR_OF_DAY, m_hour);
            calendar.set(Calendar.MINUTE, m_minute);
            // longValue() drops the fraction, for example 5.75 s adds 5.
            time = calendar.getTimeInMillis() / 1000L + m_second.longValue();
            break;

        case MILLISECOND:
            calendar = Calendar.getInstance(m_timeZone);
            calendar.setTimeInMillis(0L);
            calendar.set(Calendar.YEAR, m_year);
            calendar.set(Calendar.MONTH, m_month);
            calendar.set(Calendar.DAY_OF_MONTH, m_day);
            calendar.set(Calendar.HOUR_OF_DAY, m_hour);
            calendar.set(Calendar.MINUTE, m_minute);
            // movePointRight(3) turns 5.250 into 5250 ms, and anything finer than a millisecond is
            // dropped.
            time = calendar.getTimeInMillis() + m_second.movePointRight(3).longValue();
            break;

        case MICROSECOND:
            calendar = Calendar.getInstance(m_timeZone);
            calendar.setTimeInMillis(0L);
            calendar.set(Calendar.YEAR, m_year);
            calendar.set(Calendar.MONTH, m_month);
            calendar.set(Calendar.DAY_OF_MONTH, m_day);
            calendar.set(Calendar.HOUR_OF_DAY, m_hour);
            calendar.set(Calendar.MINUTE, m_minute);
            // BigInteger keeps the count from overflowing long. For example, second 1.5 adds
            // 1,500,000 µs to millis * 1000.
            time = BigInteger.valueOf(calendar.getTimeInMillis()).multiply(
                    NumericType.INTEGER_ONE_THOUSAND).add(m_second.movePointRight(6).toBigInteger());
            break;

        case NANOSECOND:
            calendar = Calendar.getInstance(m_timeZone);
            calendar.setTimeInMillis(0L);
            calendar.set(Calendar.YEAR, m_year);
            calendar.set(Calendar.MONTH, m_month);
            calendar.set(Calendar.DAY_OF_MONTH, m_day);
            calendar.set(Calendar.HOUR_OF_DAY, m_hour);
            calendar.set(Calendar.MINUTE, m_minute);
            // This is the same as the microsecond case, with millis * 10^6 plus second * 10^9.
            time = BigInteger.valueOf(calendar.getTimeInMillis()).multiply(
                    NumericType.INTEGER_ONE_MILLION).add(m_second.movePointRight(9).toBigInteger());
            break;

        default:
            throw new Error("Case required for " + timeUnit);
        }

        // time is a Long for the coarse units and a BigInteger for microseconds and nanoseconds.
        return (numericType.getNumericValue(time));
    }
}

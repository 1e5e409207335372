package com.quavetix.model.ooa.datatype;

import com.quavetix.model.ModelElement;
import com.quavetix.model.ooa.NameDictionary;
import com.quavetix.model.ooa.OOADictionary;
import com.quavetix.model.ooa.OOAFactory;
import com.quavetix.model.ooa.OOAName;
import com.quavetix.model.ooa.informationmodel.InformationModel;
import com.quavetix.model.ooa.operation.BinaryOperator;
import com.quavetix.model.ooa.operation.UnaryOperator;
import com.quavetix.util.StringHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * The Numeric Type class encapsulates definitions of numeric types in a model analysis.
 * 
 * @param <F>
 *            OOA or xtUML factory
 */
public class NumericType<F extends OOAFactory> extends PopulationIndependentType<F, InformationModel<F>> {
    /** Value format property */
    public static final String VALUE_FORMAT_PROPERTY = "valueFormat";

    /** Unit property */
    public static final String UNIT_PROPERTY = "unit";

    /** Time unit property */
    public static final String TIME_UNIT_PROPERTY = "timeUnit";

    /** Minimum value property */
    public static final String MINIMUM_VALUE_PROPERTY = "minimumValue";

    /** Maximum value property */
    public static final String MAXIMUM_VALUE_PROPERTY = "maximumValue";

    /** Preferred decimal places property */
    public static final String PREFERRED_DECIMAL_PLACES_PROPERTY = "preferredDecimalPlaces";

    /** Maximum decimal places property */
    public static final String MAXIMUM_DECIMAL_PLACES_PROPERTY = "maximumDecimalPlaces";

    /** Precision property */
    public static final String PRECISION_PROPERTY = "precision";

    /** XML element for this class */
    public static final String XML_NUMERIC_TYPE_ELEMENT = "NumericType";

    /** XML value format attribute */
    public static final String XML_VALUE_FORMAT_ATTRIBUTE = "ValueFormat";

    /** XML unit attribute for this class */
    public static final String XML_UNIT_ATTRIBUTE = "Unit";

    /** XML time unit attribute for this class */
    public static final String XML_TIME_UNIT_ATTRIBUTE = "TimeUnit";

    /** XML minimum value attribute */
    public static final String XML_MINIMUM_VALUE_ATTRIBUTE = "MinimumValue";

    /** XML maximum value attribute */
    public static final String XML_MAXIMUM_VALUE_ATTRIBUTE = "MaximumValue";

    /** XML preferred decimal places attribute */
    public static final String XML_PREFERRED_DECIMAL_PLACES_ATTRIBUTE = "PreferredDecimalPlaces";

    /** XML maximum decimal places attribute */
    public static final String XML_MAXIMUM_DECIMAL_PLACES_ATTRIBUTE = "MaximumDecimalPlaces";

    /** XML precision attribute */
    public static final String XML_PRECISION_ATTRIBUTE = "Precision";

    /** Numeric value format */
    public enum ValueFormat {
        /** Binary value format */
        BINARY,

        /** Octal value format */
        OCTAL,

        /** Decimal value format */
        DECIMAL,

        /** Hexadecimal value format */
        HEXADECIMAL,

        /** Time value format */
        TIME;

        /** Default value format */
        public static final ValueFormat DEFAULT_VALUE = DECIMAL;

        /**
         * Get the value format from a string.
         * 
         * @param string
         *            value format string
         * @return value format or the default value format if not valid
         */
        public static ValueFormat getValueFormat(final String string) {
            // An unrecognised string gives DECIMAL rather than an error.
            return getValueFormat(string, DEFAULT_VALUE);
        }

        /**
         * Get the value format from a string.
         * 
         * @param string
         *            value format string
         * @param defaultValue
         *            default value
         * @return value format
         */
        public static ValueFormat getValueFormat(final String string, final ValueFormat defaultValue) {
            // Names match ignoring case. A null string matches nothing and yields the default.
            for (final ValueFormat valueFormat : values())
                if (valueFormat.name().equalsIgnoreCase(string)) return valueFormat;
            return defaultValue;
        }

        /**
         * Get the value format string.
         * 
         * @return value format string
         */
        @Override
        public String toString() {
            switch (this) {
                case BINARY:
                    return "Binary";
                case OCTAL:
                    return "Octal";
                case DECIMAL:
                    return "Decimal";
                case HEXADECIMAL:
                    return "Hexadecimal";
                case TIME:
                    return "Time";
                default:
                    // This is reached only if a constant is added without a matching case.
                    throw new Error("Case required for " + this);
            }
        }
    }

    /** Time unit */
    public enum TimeUnit {
        /** Year unit */
        YEAR,

        /** Month unit */
        MONTH,

        /** Day unit */
        DAY,

        /** Hour unit */
        HOUR,

        /** Minute unit */
        MINUTE,

        /** Second unit */
        SECOND,

        /** Millisecond unit */
        MILLISECOND,

        /** Microsecond unit */
        MICROSECOND,

        /** Nanosecond unit */
        NANOSECOND;

        /**
         * Get the time unit from a string.
         * 
         * @param string
         *            time unit string
         * @return time unit or null if not valid
         */
        public static TimeUnit getTimeUnit(final String string) {
            // Text that names no time unit, including a non-time unit, yields null.
            return getTimeUnit(string, null);
        }

        /**
         * Get the time unit from a string.
         * 
         * @param string
         *            time unit string
         * @param defaultValue
         *            default value
         * @return time unit or defaultValue if not valid
         */
        public static TimeUnit getTimeUnit(final String string, final TimeUnit defaultValue) {
            for (final TimeUnit timeUnit : values())
                if (timeUnit.name().equalsIgnoreCase(string)) return timeUnit;
            return defaultValue;
        }

        /**
         * Get the time unit string.
         * 
         * @return time unit string
         */
        @Override
        public String toString() {
            switch (this) {
                case YEAR:
                    return "Year";
                case MONTH:
                    return "Month";
                case DAY:
                    return "Day";
                case HOUR:
                    return "Hour";
                case MINUTE:
                    return "Minute";
                case SECOND:
                    return "Second";
                case MILLISECOND:
                    return "Millisecond";
                case MICROSECOND:
                    return "Microsecond";
                case NANOSECOND:
                    return "Nanosecond";
                default:
                    throw new Error("Case required for " + this);
            }
        }
    }

    /**
     * Bits of minus zero
     * 
     * @see #isZero(Number)
     */
    public static final long MINUS_ZERO = Double.doubleToLongBits(-0.0d);

    /** One thousand as a big integer */
    public static final BigInteger INTEGER_ONE_THOUSAND = BigInteger.valueOf(1000);

    /** One million as a big integer */
    public static final BigInteger INTEGER_ONE_MILLION = BigInteger.valueOf(1000000);

    /** One thousand million as a big integer */
    public static final BigInteger INTEGER_ONE_THOUSAND_MILLION = BigInteger.valueOf(1000000000);

    /** Integer.MIN_VALUE as a big integer */
    public static final BigInteger INTEGER_INT_MIN_VALUE = BigInteger.valueOf(Integer.MIN_VALUE);

    /** Integer.MAX_VALUE as a big integer */
    public static final BigInteger INTEGER_INT_MAX_VALUE = BigInteger.valueOf(Integer.MAX_VALUE);

    /** Long.MIN_VALUE as a big integer */
    public static final BigInteger INTEGER_LONG_MIN_VALUE = BigInteger.valueOf(Long.MIN_VALUE);

    /** Long.MAX_VALUE as a big integer */
    public static final BigInteger INTEGER_LONG_MAX_VALUE = BigInteger.valueOf(Long.MAX_VALUE);

    /** Exponent threshold for plain string formatting */
    public static final int NO_EXPONENT_THRESHOLD = 100;

    /** Value format */
    private ValueFormat m_valueFormat = ValueFormat.DEFAULT_VALUE;

    /** Unit of measurement */
    private OOAName m_unit = null;

    /** Time unit */
    private TimeUnit m_timeUnit = null;

    /** Minimum value, null if no minimum */
    private NumericValue m_minimumValue = null;

    /** Maximum value, null if no maximum */
    private NumericValue m_maximumValue = null;

    /** Preferred number of decimal places to display, which is never negative */
    private int m_preferredDecimalPlaces = 0;

    /** Maximum number of decimal places to display, which may be negative, Integer.MAX_VALUE for no maximum */
    private int m_maximumDecimalPlaces = Integer.MAX_VALUE;

    /** Precision implied by the maximum number of decimal places */
    private BigDecimal m_precision = null;

    /** Cached zero value */
    private NumericValue m_zeroValue = createNumericValue(0);

    /** Numeric type listener class */
    public class NumericTypeListener implements PropertyChangeListener, Serializable {
        /** {@inheritDoc} */
        @Override
        public void propertyChange(final PropertyChangeEvent event) {
            final String propertyName = event.getPropertyName();
            if (propertyName == "checkValid") {
                m_zeroValue.setValid();
            } else if (propertyName == VALUE_FORMAT_PROPERTY) {
                setBrowserLabel();
                formatLiteral();
            } else if (propertyName == UNIT_PROPERTY) {
                // A unit change recomputes the time unit. That change fires its own event, which
                // reformats the literal.
                setTimeUnit();
            } else if (propertyName == TIME_UNIT_PROPERTY) {
                formatLiteral();
            } else if (propertyName == MINIMUM_VALUE_PROPERTY) {
                setBrowserLabel();
                checkValid();
            } else if (propertyName == MAXIMUM_VALUE_PROPERTY) {
                setBrowserLabel();
                checkValid();
            } else if (propertyName == PREFERRED_DECIMAL_PLACES_PROPERTY) {
                formatLiteral();
            } else if (propertyName == MAXIMUM_DECIMAL_PLACES_PROPERTY) {
                formatLiteral();
                setPrecision();
            }
        }
    }

    /**
     * Construct a numeric type.
     * 
     * @param parent
     *            parent information model
     */
    public NumericType(final InformationModel<F> parent) {
        super(parent, OOADictionary.NUMERIC_TYPE, false);
        // The listener keeps derived fields in step with property changes: the time unit, the
        // precision, the browser label and the literal.
        addPropertyChangeListener(new NumericTypeListener());
    }

    /**
     * Get the value format.
     * 
     * @return value format
     */
    public final ValueFormat getValueFormat() {
        return m_valueFormat;
    }

    /**
     * Set the value format.
     * 
     * @param valueFormat
     *            value format
     * @throws NullPointerException
     *             if value format null
     */
    public void setValueFormat(final ValueFormat valueFormat) {
        if (valueFormat == null) throw new NullPointerException("Value format required");

        final ValueFormat oldValueFormat = m_valueFormat;
        m_valueFormat = valueFormat;
        firePropertyChange(VALUE_FORMAT_PROPERTY, oldValueFormat, valueFormat);
    }

    /**
     * Get the unit.
     * 
     * @return unit or null if none
     */
    public final OOAName getUnit() {
        return m_unit;
    }

    /**
     * Set the unit.
     * 
     * @param unit
     *            unit or null if none
     */
    public void setUnit(final OOAName unit) {
        final OOAName oldUnit = m_unit;
        m_unit = unit;
        firePropertyChange(UNIT_PROPERTY, oldUnit, unit);
    }

    /**
     * Get the time unit.
     * 
     * @return time unit or null if the unit is not a time unit
     */
    public final TimeUnit getTimeUnit() {
        return m_timeUnit;
    }

    /** Set the time unit field. */
    public void setTimeUnit() {
        final OOAName unit = m_unit;
        // A time unit is derived only when the unit text matches a TimeUnit name, ignoring case.
        // "second" matches, but "seconds" gives null.
        final TimeUnit timeUnit = unit != null ? TimeUnit.getTimeUnit(unit.getOriginalText()) : null;

        final TimeUnit oldTimeUnit = m_timeUnit;
        m_timeUnit = timeUnit;
        fireDerivedChange(TIME_UNIT_PROPERTY, oldTimeUnit, timeUnit);
    }

    /**
     * Set the time unit by setting the unit field. Note that events cause the time unit field to be set.
     * 
     * @param timeUnit
     *            time unit or null if none
     */
    public void setTimeUnit(final TimeUnit timeUnit) {
        // The unit text becomes the capitalised name, such as "Second". The time unit field
        // follows through the unit change event.
        setUnit(timeUnit != null ? OOAName.valueOf(timeUnit.toString()) : null);
    }

    /**
     * Get the minimum value.
     * 
     * @return minimum value or null if none
     */
    public final NumericValue getMinimumValue() {
        return m_minimumValue;
    }

    /**
     * Set the minimum value.
     * 
     * @param minimumValue
     *            minimum value or null if none
     */
    public void setMinimumValue(final NumericValue minimumValue) {
        if (minimumValue != null) {
            // Infinity and NaN are not allowed as bounds. null removes the bound.
            if (isErrorCondition(minimumValue.getNumber()))
                throw new IllegalArgumentException("Minimum value must not be error condition: " + minimumValue);
        }

        final NumericValue oldMinimumValue = m_minimumValue;
        m_minimumValue = minimumValue;
        firePropertyChange(MINIMUM_VALUE_PROPERTY, oldMinimumValue, minimumValue);
    }

    /**
     * Get the maximum value.
     * 
     * @return maximum value or null if none
     */
    public final NumericValue getMaximumValue() {
        return m_maximumValue;
    }

    /**
     * Set the maximum value.
     * 
     * @param maximumValue
     *            maximum value or null if none
     */
    public void setMaximumValue(final NumericValue maximumValue) {
        if (maximumValue != null) {
            if (isErrorCondition(maximumValue.getNumber()))
                throw new IllegalArgumentException("Maximum value must not be error condition: " + maximumValue);
        }

        final NumericValue oldMaximumValue = m_maximumValue;
        m_maximumValue = maximumValue;
        firePropertyChange(MAXIMUM_VALUE_PROPERTY, oldMaximumValue, maximumValue);
    }

    /**
     * Is the number between the minimum and maximum values of this numeric type?
     * 
     * @param numericValue
     *            numeric value
     * @return true if the number is between the minimum and maximum values
     */
    public boolean isNumberValid(final NumericValue numericValue) {
        if (numericValue != null) {
            final NumericValue minimumValue = m_minimumValue;
            final NumericValue maximumValue = m_maximumValue;

            // With no bounds, every non-null value is valid, NaN included.
            if (minimumValue == null && maximumValue == null) return true;

            final double doubleValue = numericValue.getNumber().doubleValue();
            // NaN lies outside any range that has at least one bound.
            if (Double.isNaN(doubleValue)) return false;

            // Both bounds are inclusive and are compared as doubles.
            return (minimumValue == null || doubleValue >= minimumValue.getNumber().doubleValue()) && (maximumValue == null || doubleValue <= maximumValue.getNumber().doubleValue());
        } else {
            return false;
        }
    }

    /**
     * Get the preferred decimal places.
     * 
     * @return preferred decimal places
     */
    public final int getPreferredDecimalPlaces() {
        return m_preferredDecimalPlaces;
    }

    /**
     * Set the preferred decimal places to display.
     * 
     * @param preferredDecimalPlaces
     *            preferred decimal places
     * @throws IllegalArgumentException
     *             when the preferred decimal places is negative
     */
    public void setPreferredDecimalPlaces(final int preferredDecimalPlaces) {
        // Only the preferred count is checked. The maximum may be negative.
        if (preferredDecimalPlaces < 0) throw new IllegalArgumentException("Preferred decimal places must not be negative: " + preferredDecimalPlaces);

        final int oldPreferredDecimalPlaces = m_preferredDecimalPlaces;
        m_preferredDecimalPlaces = preferredDecimalPlaces;
        firePropertyChange(PREFERRED_DECIMAL_PLACES_PROPERTY, oldPreferredDecimalPlaces, preferredDecimalPlaces);
    }

    /**
     * Get the maximum decimal places.
     * 
     * @return maximum decimal places
     */
    public final int getMaximumDecimalPlaces() {
        return m_maximumDecimalPlaces;
    }

    /**
     * Set the maximum number of decimal places to display.
     * 
     * @param maximumDecimalPlaces
     *            maximum decimal places
     */
    public void setMaximumDecimalPlaces(final int maximumDecimalPlaces) {
        final int oldMaximumDecimalPlaces = m_maximumDecimalPlaces;
        m_maximumDecimalPlaces = maximumDecimalPlaces;
        firePropertyChange(MAXIMUM_DECIMAL_PLACES_PROPERTY, oldMaximumDecimalPlaces, maximumDecimalPlaces);
    }

    /**
     * Get the precision.
     * 
     * @return precision or null if none
     */
    public final BigDecimal getPrecision() {
        return m_precision;
    }

    /** Set the precision field. */
    public void setPrecision() {
        final BigDecimal precision = getPrecision(m_maximumDecimalPlaces);

        final BigDecimal oldPrecision = m_precision;
        m_precision = precision;
        fireDerivedChange(PRECISION_PROPERTY, oldPrecision, precision);
    }

    /**
     * Get the precision implied by the given maximum decimal places.
     * 
     * @param maximumDecimalPlaces
     *            maximum decimal places
     * @return precision or null if none
     */
    public BigDecimal getPrecision(final int maximumDecimalPlaces) {
        // Precision is one unit in the last allowed place. A maximum of 2 gives 0.01, 0 gives 1,
        // and -3 gives 1E+3, which is 1000. Integer.MAX_VALUE means unbounded and yields null.
        return maximumDecimalPlaces == 0 ? BigDecimal.ONE : maximumDecimalPlaces == Integer.MAX_VALUE ? null : new BigDecimal(BigInteger.ONE, maximumDecimalPlaces);
    }

    /**
     * Set the maximum decimal places implied by the precision.
     * 
     * @param precision
     *            precision or null
     */
    public void setPrecision(final BigDecimal precision) {
        // Only the scale of the stripped precision is kept. 0.010 and 0.05 both give 2 decimal
        // places, 1000 gives -3, and null restores the unbounded Integer.MAX_VALUE.
        setMaximumDecimalPlaces(precision != null ? precision.stripTrailingZeros().scale() : Integer.MAX_VALUE);
    }

    /**
     * Get the string form of the precision.
     * 
     * @return string form, which is empty if none available
     */
    public String getPrecisionString() {
        return getPrecisionString(m_maximumDecimalPlaces);
    }

    /**
     * Get a string form for the precision implied by the given maximum decimal places.
     * 
     * @param maximumDecimalPlaces
     *            maximum decimal places
     * @return string form
     */
    public String getPrecisionString(final int maximumDecimalPlaces) {
        final BigDecimal precision = getPrecision(maximumDecimalPlaces);
        // Plain notation is used while the scale is within NO_EXPONENT_THRESHOLD either way. A
        // maximum of 2 prints "0.01", while 200 prints "1E-200" instead of 200 digits.
        return precision == null ? "" : Math.abs(maximumDecimalPlaces) <= NO_EXPONENT_THRESHOLD ? precision.toPlainString() : precision.toString();
    }

    /**
     * Get a cached zero value for this numeric type. There is only one zero value in any numeric type.
     * 
     * @return zero value
     */
    public final NumericValue getZeroValue() {
        return m_zeroValue;
    }

    /**
     * Get a numeric value for the number. Values are cached if possible.
     * 
     * @param number
     *            a number
     * @return a cached numeric value if possible
     */
    public NumericValue getNumericValue(final Number number) {
        // Every zero shares the one cached instance. Minus zero is not zero here, so it gets its
        // own value.
        if (isZero(number)) return m_zeroValue;

        return createNumericValue(number);
    }

    /**
     * Create a numeric value for the number.
     * 
     * @param number
     *            a number
     * @return numeric value
     */
    @SuppressWarnings("unchecked")
    protected NumericValue createNumericValue(final Number number) {
        return new NumericValue<F>(this, number);
    }

    /**
     * Is the number zero?
     * 
     * @param number
     *            a number
     * @return true if the number is zero
     * @throws NullPointerException
     *             if the number is null
     */
    public boolean isZero(final Number number) {
        if (number == null) throw new NullPointerException("Number required");

        final Class<? extends Number> c = number.getClass();
        // Byte, Short, Integer and Long are final, so an exact class test matches instanceof for
        // them. Float, Double and any other Number type fall through to the double test below.
        if (c == Byte.class || c == Short.class || c == Integer.class || c == Long.class)
            return number.longValue() == 0;

        if (number instanceof BigInteger)
            return ((BigInteger)number).signum() == 0;

        if (number instanceof BigDecimal)
            return ((BigDecimal)number).signum() == 0;

        final double doubleValue = number.doubleValue();
        // Minus zero equals plus zero under ==, so its bit pattern is checked as well. That way
        // -0.0 is not replaced by the shared zero value and keeps its sign.
        return doubleValue == 0.0d && Double.doubleToLongBits(doubleValue) != MINUS_ZERO;
    }

    /**
     * Is the number an error condition?
     * 
     * @param number
     *            a number
     * @return true if the number is an error condition
     * @throws NullPointerException
     *             if the number is null
     */
    public boolean isErrorCondition(final Number number) {
        if (number == null) throw new NullPointerException("Number required");

        final Class<? extends Number> c = number.getClass();
        // Integer and big number types cannot hold infinity or NaN. Only the double path below can
        // report an error condition.
        if (c == Byte.class || c == Short.class || c == Integer.class || c == Long.class || number instanceof BigInteger || number instanceof BigDecimal)
            return false;

        final double doubleValue = number.doubleValue();
        return Double.isInfinite(doubleValue) || Double.isNaN(doubleValue);
    }

    /**
     * Format the number for the current value format.
     * 
     * @param number
     *            a number
     * @return string form of the number, ignoring the unit
     * @throws NullPointerException
     *             if number null or value format required
     */
    public String formatNumber(final Number number) {
        return formatNumber(number, m_valueFormat, m_timeUnit);
    }

    /**
     * Format the number for the given value format.
     * 
     * @param number
     *            a number
     * @param valueFormat
     *            value format
     * @return string form of the number, ignoring the unit
     * @throws NullPointerException
     *             if number null or value format required
     */
    public String formatNumber(final Number number, final ValueFormat valueFormat) {
        return formatNumber(number, valueFormat, m_timeUnit);
    }

    /**
     * Format the number for the given value format.
     * 
     * @param number
     *            a number
     * @param valueFormat
     *            value format
     * @param timeUnit
     *            time unit
     * @return string form of the number, ignoring the unit
     * @throws NullPointerException
     *             if number null or value format required
     */
    public String formatNumber(final Number number, ValueFormat valueFormat, TimeUnit timeUnit) {
        if (number == null) throw new NullPointerException("Number required");
        if (valueFormat == null) throw new NullPointerException("Value format required");
        // A time format without a time unit falls back to decimal. A type whose unit is not a time
        // unit still formats.
        if (valueFormat == ValueFormat.TIME && timeUnit == null) valueFormat = ValueFormat.DEFAULT_VALUE;

        // Test for error conditions.
        if (isErrorCondition(number)) {
            final double doubleValue = number.doubleValue();
            // These strings are the same ones parseNumber accepts, so error values survive a round
            // trip.
            return doubleValue == Double.POSITIVE_INFINITY ? "Infinity" : doubleValue == Double.NEGATIVE_INFINITY ? "-Infinity" : "NaN";
        }

        // Format according to the value format.
        switch (valueFormat) {
            case BINARY:
                // Fractions are cut toward zero before printing in a radix. A negative value
                // prints with a leading minus, so -5 gives "-101".
                return toBigInteger(number).toString(2);

            case OCTAL:
                return toBigInteger(number).toString(8);

            case DECIMAL:
                // Ensure that the scale is sufficient to display the preferred decimal places.
                BigDecimal decimal = toBigDecimal(number);
                final int preferredDecimalPlaces = m_preferredDecimalPlaces;
                // The scale is only ever raised, so setScale needs no rounding. 2.5 with two
                // preferred places prints "2.50", and 2.555 keeps all three places.
                if (decimal.scale() < preferredDecimalPlaces) decimal = decimal.setScale(preferredDecimalPlaces);

                // Use plain notation up to a certain scale.
                return Math.abs(decimal.scale()) <= NO_EXPONENT_THRESHOLD ? decimal.toPlainString() : decimal.toString();

            case HEXADECIMAL:
                return toBigInteger(number).toString(16);

            case TIME:
                switch (timeUnit) {
                    case YEAR:
                        // The value counts years from 1970 and is padded to four digits.
                        return StringHelper.leftPad(Long.toString(1970 + number.longValue()), 4, '0') + "-01-01";

                    case MONTH:
                        final long timeInMonths = number.longValue();
                        // The value counts months from the first month of 1970. 14 gives year 1971
                        // and month 03.
                        return StringHelper.leftPad(Long.toString(1970 + Math.floorDiv(timeInMonths, 12)), 4, '0') + '-' + StringHelper.leftPad(Long.toString(1 + Math.floorMod(timeInMonths, 12)), 2, '0') + "-01";

                    case DAY:
                        final DateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
                        dayFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                        // One day is 86,400,000 ms, and the product is computed in long. GMT keeps
                        // day boundaries independent of the local zone. The hour, minute and
                        // second formats below use the default zone and print its offset with Z.
                        return dayFormat.format(new Date(number.longValue() * 1000 * 60 * 60 * 24));

                    case HOUR:
                        final DateFormat hourFormat = new SimpleDateFormat("yyyy-MM-dd HH:00 Z");
                        return hourFormat.format(new Date(number.longValue() * 1000 * 60 * 60));

                    case MINUTE:
                        final DateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm Z");
                        return minuteFormat.format(new Date(number.longValue() * 1000 * 60));

                    case SECOND:
                        final DateFormat secondFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
                        return secondFormat.format(new Date(number.longValue() * 1000));

                    case MILLISECOND:
                        final DateFormat millisecondFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z");
                        return millisecondFormat.format(new Date(number.longValue()));

                    case MICROSECOND:
                        final BigInteger timeInMicroseconds = toBigInteger(number);
                        // SimpleDateFormat stops at milliseconds, so the sub-second digits are
                        // built separately and embedded as literal text in the pattern. Digits are
                        // not pattern letters. For 1,500,000,123 µs the pattern holds ".000123"
                        // and the Date is built from 1,500,000 ms.
                        final String microseconds = StringHelper.leftPad(timeInMicroseconds.mod(INTEGER_ONE_MILLION).toString(), 6, '0');
                        final DateFormat microsecondFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss." + microseconds + " Z");
                        return microsecondFormat.format(new Date(timeInMicroseconds.subtract(timeInMicroseconds.mod(INTEGER_ONE_THOUSAND)).divide(INTEGER_ONE_THOUSAND).longValue()));

                    case NANOSECOND:
                        final BigInteger timeInNanoseconds = toBigInteger(number);
                        final String nanoseconds = StringHelper.leftPad(timeInNanoseconds.mod(INTEGER_ONE_THOUSAND_MILLION).toString(), 9, '0');
                        final DateFormat nanosecondFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss." + nanoseconds + " Z");
                        // This is the same scheme with nine digits. The value is divided by one
                        // million to get the milliseconds for the Date.
                        return nanosecondFormat.format(new Date(timeInNanoseconds.subtract(timeInNanoseconds.mod(INTEGER_ONE_MILLION)).divide(INTEGER_ONE_MILLION).longValue()));

                    default:
                        throw new Error("Case required for " + timeUnit);
                }

            default:
                throw new Error("Case required for " + valueFormat);
        }
    }

    /**
     * Convert a number to a big integer.
     * 
     * @param number
     *            number which must not be an error condition
     * @return big integer
     */
    public BigInteger toBigInteger(final Number number) {
        if (number == null) throw new NullPointerException("Number required");

        final Class<? extends Number> c = number.getClass();
        if (c == Byte.class || c == Short.class || c == Integer.class || c == Long.class)
            return BigInteger.valueOf(number.longValue());

        if (number instanceof BigInteger)
            return (BigInteger)number;

        if (number instanceof BigDecimal)
            return ((BigDecimal)number).toBigInteger();

        final double doubleValue = number.doubleValue();
        if (doubleValue == Double.POSITIVE_INFINITY || doubleValue == Double.NEGATIVE_INFINITY || doubleValue == Double.NaN)
            throw new IllegalArgumentException("Number must not be error condition: " + doubleValue);

        // BigDecimal.valueOf goes through Double.toString, so 0.1 is read as 0.1 rather than its
        // binary expansion. toBigInteger then cuts toward zero, so -2.7 gives -2.
        return BigDecimal.valueOf(doubleValue).toBigInteger();
    }

    /**
     * Convert a number to a big decimal.
     * 
     * @param number
     *            number which must not be an error condition
     * @return big decimal
     */
    public BigDecimal toBigDecimal(final Number number) {
        if (number == null) throw new NullPointerException("Number required");

        final Class<? extends Number> c = number.getClass();
        if (c == Byte.class || c == Short.class || c == Integer.class || c == Long.class)
            return BigDecimal.valueOf(number.longValue());

        if (number instanceof BigInteger)
            return new BigDecimal((BigInteger)number);

        if (number instanceof BigDecimal)
            return (BigDecimal)number;

        final double doubleValue = number.doubleValue();
        if (doubleValue == Double.POSITIVE_INFINITY || doubleValue == Double.NEGATIVE_INFINITY || doubleValue == Double.NaN)
            throw new IllegalArgumentException("Number must not be error condition: " + doubleValue);

        // valueOf uses the shortest decimal string of the double, so 0.1 gives 0.1 and not the
        // long exact binary value.
        return BigDecimal.valueOf(doubleValue);
    }

    /**
     * Parse a number for the current value format.
     * 
     * @param number
     *            number in format based on the current value format
     * @return number of type Integer, Long, BigInteger, BigDecimal or Double
     * @throws NullPointerException
     *             if number or value format null
     * @throws ParseException
     *             if number not valid
     */
    public Number parseNumber(final String number) throws ParseException {
        return parseNumber(number, m_valueFormat, m_timeUnit);
    }

    /**
     * Parse a number for the given value format.
     * 
     * @param number
     *            number in format based on the current value format
     * @param valueFormat
     *            value format
     * @param timeUnit
     *            time unit for a time value format
     * @return number of type Integer, Long, BigInteger, BigDecimal or Double
     * @throws NullPointerException
     *             if a required parameter is null
     * @throws ParseException
     *             if number not valid
     */
    public Number parseNumber(final String number, ValueFormat valueFormat, TimeUnit timeUnit) throws ParseException {
        if (number == null) throw new NullPointerException("Number required");
        if (valueFormat == null) throw new NullPointerException("Value format required");
        // The fallback matches formatNumber, so text written for a type without a time unit reads
        // back as decimal.
        if (valueFormat == ValueFormat.TIME && timeUnit == null) valueFormat = ValueFormat.DEFAULT_VALUE;

        // Test for error conditions.
        if (number.equals("Infinity")) return Double.POSITIVE_INFINITY;
        if (number.equals("-Infinity")) return Double.NEGATIVE_INFINITY;
        if (number.equals("NaN")) return Double.NaN;

        // Parse according to the value format.
        switch (valueFormat) {
            case BINARY:
                try {
                    // narrow applies a negative maximum of decimal places and returns the
                    // narrowest of Integer, Long or BigInteger.
                    return narrow(new BigInteger(number, 2));
                } catch (final NumberFormatException e) {
                    throw new ParseException(valueFormat + " integer invalid: " + StringHelper.toJavaStringLiteral(number), 0);
                }

            case OCTAL:
                try {
                    return narrow(new BigInteger(number, 8));
                } catch (final NumberFormatException e) {
                    throw new ParseException(valueFormat + " integer invalid: " + StringHelper.toJavaStringLiteral(number), 0);
                }

            case DECIMAL:
                try {
                    // BigDecimal also accepts exponent forms such as "1E+3", which formatNumber
                    // emits for scales beyond the threshold.
                    return narrow(new BigDecimal(number));
                } catch (final NumberFormatException e) {
                    throw new ParseException(valueFormat + " number invalid: " + StringHelper.toJavaStringLiteral(number), 0);
                }

            case HEXADECIMAL:
                try {
                    return narrow(new BigInteger(number, 16));
                } catch (final NumberFormatException e) {
                    throw new ParseException(valueFormat + " integer invalid: " + StringHelper.toJavaStringLiteral(number), 0);
                }

            case TIME:
                // Handle non-standard fractions.
                String timeInSeconds = number;
                int nanoseconds = 0;
                // SimpleDateFormat here resolves no finer than seconds. A fraction of exactly 3, 6
                // or 9 digits, ending at the first space before the zone or at the end of the
                // string, is taken out and kept as nanoseconds. A fraction of any other length
                // stays in the text and fails the strict parse.
                int startIndex = number.indexOf('.') + 1;
                if (startIndex > 0) {
                    int endIndex = number.indexOf(' ', startIndex);
                    if (endIndex < 0) endIndex = number.length();

                    final int digitCount = endIndex - startIndex;
                    if ((digitCount == 3 || digitCount == 6 || digitCount == 9)) {
                        boolean allDigits = true;
                        for (int i = startIndex; i < endIndex; ++i) {
                            if (Character.isDigit(number.charAt(i))) {
                                nanoseconds = nanoseconds * 10 + Character.digit(number.charAt(i), 10);
                            } else {
                                allDigits = false;
                                break;
                            }
                        }

                        if (allDigits) {
                            // The fraction is scaled to nine digits. ".123" becomes 123,000,000 ns
                            // and ".123456" becomes 123,456,000 ns.
                            for (int i = 9 - digitCount; i > 0; --i)
                                nanoseconds *= 10;
                            // The dot and the digits are removed, so "12:00:00.123 +0000" is
                            // parsed as "12:00:00 +0000".
                            timeInSeconds = number.substring(0, startIndex - 1) + number.substring(endIndex);
                        }
                    }
                }

                // Handle date and time to one second resolution.
                final int firstColon = timeInSeconds.indexOf(':');
                final int secondColon = firstColon >= 0 ? timeInSeconds.indexOf(':', firstColon + 1) : -1;
                final SimpleDateFormat format;
                if (firstColon > 0) {
                    if (secondColon > 0) {
                        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
                    } else {
                        format = new SimpleDateFormat("yyyy-MM-dd HH:mm Z");
                    }
                } else {
                    format = new SimpleDateFormat("yyyy-MM-dd");
                    format.setTimeZone(TimeZone.getTimeZone("GMT"));
                }

                // Strict parsing rejects out-of-range fields such as month 13. parse with a
                // ParsePosition stops quietly at unparsed text, so the index check rejects
                // anything left over.
                format.setLenient(false);
                final ParsePosition position = new ParsePosition(0);
                final Date date = format.parse(timeInSeconds, position);
                if (date == null || position.getIndex() < timeInSeconds.length())
                    throw new ParseException(valueFormat + " number invalid: " + StringHelper.toJavaStringLiteral(number), 0);
                final long timeInMilliseconds = date.getTime();

                // Convert according to the time unit.
                final Calendar calendar;
                switch (timeUnit) {
                    case YEAR:
                        calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                        calendar.setTimeInMillis(timeInMilliseconds);
                        return calendar.get(Calendar.YEAR) - 1970;

                    case MONTH:
                        calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                        calendar.setTimeInMillis(timeInMilliseconds);
                        // Calendar months start at 0, so March of 1971 gives 12 + 2 = 14. This is
                        // the inverse of the month formatting above.
                        return (calendar.get(Calendar.YEAR) - 1970) * 12L + calendar.get(Calendar.MONTH);

                    case DAY:
                        return timeInMilliseconds / (1000 * 60 * 60 * 24);

                    case HOUR:
                        return timeInMilliseconds / (1000 * 60 * 60);

                    case MINUTE:
                        return timeInMilliseconds / (1000 * 60);

                    case SECOND:
                        return timeInMilliseconds / 1000;

                    case MILLISECOND:
                        // The fraction was removed before parsing, so it is added back here.
                        // Digits finer than a millisecond are dropped: ".123456" adds 123 ms.
                        return timeInMilliseconds + nanoseconds / (1000 * 1000);

                    case MICROSECOND:
                        // Microseconds are milliseconds times 1000 plus the fraction's
                        // microseconds. BigInteger avoids long overflow.
                        return BigInteger.valueOf(timeInMilliseconds).multiply(INTEGER_ONE_THOUSAND).add(BigInteger.valueOf(nanoseconds / 1000));

                    case NANOSECOND:
                        // Nanoseconds are milliseconds times one million plus the full nine-digit
                        // fraction.
                        return BigInteger.valueOf(timeInMilliseconds).multiply(INTEGER_ONE_MILLION).add(BigInteger.valueOf(nanoseconds));

                    default:
                        throw new Error("Case required for " + timeUnit);
                }

            default:
                throw new Error("Case required for " + valueFormat);
        }
    }

    /**
     * Get the narrowest type of number for the integer.
     * 
     * @param integer
     *            integer (which will be rounded down if necessary)
     * @return int, long or big integer
     * @throws NullPointerException
     *             if integer null
     */
    public Number narrow(final BigInteger integer) {
        if (integer == null) throw new NullPointerException("Integer required");

        BigInteger bigInteger = integer;
        final int maximumDecimalPlaces = m_maximumDecimalPlaces;
        if (maximumDecimalPlaces < 0) {
            // A negative maximum means whole tens, hundreds and so on, so the integer is cut
            // toward zero to that place. With -2, 1234 becomes 12E+2, which is 1200, and -1299
            // becomes -1200.
            bigInteger = new BigDecimal(bigInteger).setScale(maximumDecimalPlaces, RoundingMode.DOWN).toBigInteger();
        }

        // The narrowest holder is chosen. 3,000,000,000 exceeds int and comes back as a Long, and
        // anything beyond long stays a BigInteger.
        if (bigInteger.compareTo(INTEGER_INT_MIN_VALUE) >= 0 && bigInteger.compareTo(INTEGER_INT_MAX_VALUE) <= 0)
            return bigInteger.intValue();

        if (bigInteger.compareTo(INTEGER_LONG_MIN_VALUE) >= 0 && bigInteger.compareTo(INTEGER_LONG_MAX_VALUE) <= 0)
            return bigInteger.longValue();

        return bigInteger;
    }

    /**
     * Get the narrowest type of number for the decimal.
     * 
     * @param decimal
     *            decimal (which will be rounded down if necessary)
     * @return int, long, big integer or big decimal
     * @throws NullPointerException
     *             if decimal null
     */
    public Number narrow(final BigDecimal decimal) {
        if (decimal == null) throw new NullPointerException("Decimal required");

        // Trailing zeros are stripped first so that only significant digits count against the
        // maximum. "2.50" has scale 1 after stripping, and "100" becomes 1E+2 with scale -2.
        BigDecimal bigDecimal = decimal.stripTrailingZeros();
        final int maximumDecimalPlaces = m_maximumDecimalPlaces;
        if (bigDecimal.scale() > maximumDecimalPlaces) {
            // Extra digits are cut toward zero. With a maximum of 2, 3.14159 becomes 3.14 and
            // -3.149 becomes -3.14. While the maximum is Integer.MAX_VALUE, no scale can exceed it
            // and nothing is cut.
            bigDecimal = bigDecimal.setScale(maximumDecimalPlaces, RoundingMode.DOWN);
        }

        // A scale of zero or less means there is no fraction left. Such a value goes through the
        // integer narrowing, so "2.00" parses to the Integer 2 and "1E+3" parses to the Integer
        // 1000.
        if (bigDecimal.scale() <= 0) return narrow(bigDecimal.toBigInteger());

        return bigDecimal;
    }

    /**
     * Compare two numeric values.
     * 
     * @param value1
     *            first numeric value
     * @param value2
     *            second numeric value
     * @return -1 if the first value is less than the second, 0 if equal or 1 if greater
     * @throws NullPointerException
     *             if either value is null
     */
    public int compare(final NumericValue value1, final NumericValue value2) {
        if (value1 == null) throw new NullPointerException("First value required");
        if (value2 == null) throw new NullPointerException("Second value required");

        // Values are ordered as doubles. Double.compare puts -0.0 below 0.0 and NaN above every
        // other value.
        return Double.compare(value1.getNumber().doubleValue(), value2.getNumber().doubleValue());
    }

    /**
     * Create a null value for this type.
     * 
     * @return null value
     */
    @Override
    public DataValue createDataValue() {
        return new NumericValue<F>(this);
    }

    /**
     * Is the parameter a valid value for this type?
     * 
     * @return value is valid
     */
    @Override
    public boolean isValueValid(final DataValue value) {
        return super.isValueValid(value)
                || value instanceof NumericValue && value.getParent() == this
                        && isNumberValid((NumericValue<?>)value);
    }

    /**
     * Append type details to an HTML element so that it can be displayed in a browser.
     * 
     * @param builder
     *            string builder in which to build the HTML element
     */
    @Override
    protected void appendHTMLDataTypeDetails(final StringBuilder builder) {
        if (m_valueFormat == null) return;

        builder.append("<font color=\"gray\">").append(" is numeric").append("</font>");

        final ValueFormat valueFormat = m_valueFormat;
        // Decimal is the default and is left out of the label.
        if (valueFormat != ValueFormat.DEFAULT_VALUE) builder.append(' ').append(valueFormat.toString());

        final NumericValue minimumValue = m_minimumValue;
        final NumericValue maximumValue = m_maximumValue;
        // The range prints as "(min..max)", with a missing bound left blank, for example "(0..)".
        if (minimumValue != null || maximumValue != null) {
            builder.append(" (");
            if (minimumValue != null) builder.append(minimumValue);
            builder.append("..");
            if (maximumValue != null) builder.append(maximumValue);
            builder.append(')');
        }
    }

    /** Add predefined operators. */
    @SuppressWarnings("unchecked")
    @Override
    public void addPredefinedOperators() {
        // Predefined operators are added only when there are no operations yet.
        if (getOperationCount() > 0) return;

        final InformationModel<F> parent = getParent();
        parent.getBooleanType();
        final SymbolicType<F> stringType = parent.getStringType();
        final NumericType<F> integerType = parent.getIntegerType();
        final NumericType<F> realType = parent.getRealType();

        // Time types get no sign or arithmetic operators. Equality and relational operators are
        // still added below.
        if (m_valueFormat != ValueFormat.TIME) {
            addOperation(createUnaryOperator(UnaryOperator.UnaryOperatorCategory.PLUS, this, "return operand;"));
            addOperation(createUnaryOperator(UnaryOperator.UnaryOperatorCategory.MINUS, this, "return -operand;"));
        }

        addEmptyAndCardinalityOperators();
        addEqualityOperators();
        addRelationalOperators();

        if (m_valueFormat != ValueFormat.TIME) {
            addOperation(createBinaryOperator(BinaryOperator.BinaryOperatorCategory.ADD, this, "return left_operand + right_operand;"));
            addOperation(createBinaryOperator(BinaryOperator.BinaryOperatorCategory.SUBTRACT, this, "return left_operand - right_operand;"));
            addOperation(createBinaryOperator(BinaryOperator.BinaryOperatorCategory.MULTIPLY, this, "return left_operand * right_operand;"));
            addOperation(createBinaryOperator(BinaryOperator.BinaryOperatorCategory.DIVIDE, this, "return left_operand / right_operand;"));
            addOperation(createBinaryOperator(BinaryOperator.BinaryOperatorCategory.REMAINDER, this, "return left_operand % right_operand;"));
        }

        // A type gets no conversion operator to itself.
        if (this != integerType) addOperation(createDotOperator(NameDictionary.INTEGER, NameDictionary.INTEGER, integerType, "return operand.integer();"));
        if (this != realType) addOperation(createDotOperator(NameDictionary.REAL, NameDictionary.REAL, realType, "return operand.real();"));
        addOperation(createDotOperator(NameDictionary.STRING, NameDictionary.STRING, stringType, "return operand.string();"));

        // Set the operations read-only if the type is not editable.
        if (!isEditable()) setEditableRecursively(false);
    }

    /** Set the ModelElement defining attribute in a dictionary. */
    @Override
    public void setDictionaryEntry() {
        setDictionaryEntry(!isPredefined() ? OOADictionary.NUMERIC_TYPE : OOADictionary.PREDEFINED_NUMERIC_TYPE);
    }

    /**
     * Get the XML element name for this class, which is "NumericType".
     * 
     * @return element name
     */
    @Override
    public String getXMLElementName() {
        return XML_NUMERIC_TYPE_ELEMENT;
    }

    /**
     * Validate this model element.
     * 
     * @exception ValidationException
     *                if this numeric type is invalid
     */
    @Override
    public void validate() throws ModelElement.ValidationException {
        super.validate();

        final NumericValue minimumValue = m_minimumValue;
        final NumericValue maximumValue = m_maximumValue;
        if (minimumValue != null && maximumValue != null) {
            // When the bounds cross, the maximum is dropped and the minimum is kept.
            if (maximumValue.getNumber().doubleValue() < minimumValue.getNumber().doubleValue())
                setMaximumValue(null);
        }
    }

    /**
     * Append XML attributes for this class.
     * 
     * @param builder
     *            string builder in which to build the XML string
     * @param includeDefaultValues
     *            whether to include default attribute values
     * @param includeDerivedData
     *            whether to include derived data
     */
    @Override
    public void appendXMLAttributesForDataType(final StringBuilder builder, final boolean includeDefaultValues, final boolean includeDerivedData) {
        super.appendXMLAttributesForDataType(builder, includeDefaultValues, includeDerivedData);

        final ValueFormat valueFormat = m_valueFormat;
        if (includeDefaultValues || valueFormat != ValueFormat.DEFAULT_VALUE) appendXMLAttribute(builder, XML_VALUE_FORMAT_ATTRIBUTE, valueFormat.toString());

        final OOAName unit = m_unit;
        if (includeDefaultValues || unit != null) appendXMLAttribute(builder, XML_UNIT_ATTRIBUTE, unit != null ? unit.getOriginalText() : "");

        final TimeUnit timeUnit = m_timeUnit;
        // The time unit is derived from the unit, so it is written only with derived data.
        if (includeDerivedData && timeUnit != null) appendXMLAttribute(builder, XML_TIME_UNIT_ATTRIBUTE, timeUnit.toString());

        final NumericValue minimumValue = m_minimumValue;
        // Bounds are written in the type's own value format, so that parseXMLAttributes can read
        // them back with parseNumber.
        if (minimumValue != null) appendXMLAttribute(builder, XML_MINIMUM_VALUE_ATTRIBUTE, formatNumber(minimumValue.getNumber()));

        final NumericValue maximumValue = m_maximumValue;
        if (maximumValue != null) appendXMLAttribute(builder, XML_MAXIMUM_VALUE_ATTRIBUTE, formatNumber(maximumValue.getNumber()));

        final int preferredDecimalPlaces = m_preferredDecimalPlaces;
        if (includeDefaultValues || preferredDecimalPlaces > 0) appendXMLAttribute(builder, XML_PREFERRED_DECIMAL_PLACES_ATTRIBUTE, preferredDecimalPlaces);

        final int maximumDecimalPlaces = m_maximumDecimalPlaces;
        // This is written only when bounded, even when default values are requested, because
        // Integer.MAX_VALUE is the unbounded state.
        if (maximumDecimalPlaces != Integer.MAX_VALUE) appendXMLAttribute(builder, XML_MAXIMUM_DECIMAL_PLACES_ATTRIBUTE, maximumDecimalPlaces);

        if (includeDerivedData && m_precision != null) appendXMLAttribute(builder, XML_PRECISION_ATTRIBUTE, m_precision.toPlainString());

        appendXMLDefaultValue(builder);
    }

    /**
     * Parse XML attributes for this class.
     * 
     * @param string
     *            string from which XML is to be parsed
     * @param start
     *            offset reported in parse errors
     * @throws ParseException
     *             if an error occurs
     */
    @Override
    public void parseXMLAttributes(final String string, final int start) throws ParseException {
        super.parseXMLAttributes(string, start);

        final String valueFormatString = parseXMLAttribute(string, XML_VALUE_FORMAT_ATTRIBUTE, start);
        ValueFormat valueFormat = ValueFormat.DEFAULT_VALUE;
        if (valueFormatString != null) {
            valueFormat = ValueFormat.getValueFormat(valueFormatString, null);
            if (valueFormat == null) throw new ParseException("Value format invalid: " + StringHelper.toJavaStringLiteral(valueFormatString), start);
        }
        // The value format and the unit are set before the bounds are read. parseNumber reads the
        // bounds with the current value format and the time unit, which the unit change derives.
        setValueFormat(valueFormat);

        setUnit(OOAName.valueOf(parseXMLAttribute(string, XML_UNIT_ATTRIBUTE, start)));

        final String minimumValueString = parseXMLAttribute(string, XML_MINIMUM_VALUE_ATTRIBUTE, start);
        NumericValue minimumValue = null;
        if (minimumValueString != null) {
            try {
                // Each bound is read back in the value format it was written in by
                // appendXMLAttributesForDataType.
                minimumValue = getNumericValue(parseNumber(minimumValueString));
            } catch (final ParseException e) {
                // initCause keeps the underlying parse failure attached to the attribute-level
                // error.
                throw (ParseException)new ParseException("Minimum value invalid: " + StringHelper.toJavaStringLiteral(minimumValueString), start).initCause(e);
            }
            if (isErrorCondition(minimumValue.getNumber()))
                throw new ParseException("Minimum value must not be error condition: " + minimumValue, start);
        }
        setMinimumValue(minimumValue);

        final String maximumValueString = parseXMLAttribute(string, XML_MAXIMUM_VALUE_ATTRIBUTE, start);
        NumericValue maximumValue = null;
        if (maximumValueString != null) {
            try {
                maximumValue = getNumericValue(parseNumber(maximumValueString));
            } catch (final ParseException e) {
                throw (ParseException)new ParseException("Maximum value invalid: " + StringHelper.toJavaStringLiteral(maximumValueString), start).initCause(e);
            }
            if (isErrorCondition(maximumValue.getNumber()))
                throw new ParseException("Maximum value must not be error condition: " + maximumValue, start);
        }
        setMaximumValue(maximumValue);

        final String preferredDecimalPlacesString = parseXMLAttribute(string, XML_PREFERRED_DECIMAL_PLACES_ATTRIBUTE, start);
        int preferredDecimalPlaces = 0;
        if (preferredDecimalPlacesString != null) {
            try {
                preferredDecimalPlaces = Integer.parseInt(preferredDecimalPlacesString);
            } catch (final NumberFormatException e) {
                throw new ParseException("Preferred decimal places must be an integer: " + StringHelper.toJavaStringLiteral(preferredDecimalPlacesString), start);
            }
            if (preferredDecimalPlaces < 0)
                throw new ParseException("Preferred decimal places must not be negative: " + preferredDecimalPlaces, start);
        }
        setPreferredDecimalPlaces(preferredDecimalPlaces);

        final String maximumDecimalPlacesString = parseXMLAttribute(string, XML_MAXIMUM_DECIMAL_PLACES_ATTRIBUTE, start);
        int maximumDecimalPlaces = Integer.MAX_VALUE;
        if (maximumDecimalPlacesString != null) {
            try {
                maximumDecimalPlaces = Integer.parseInt(maximumDecimalPlacesString);
            } catch (final NumberFormatException e) {
                throw new ParseException("Maximum decimal places must be an integer: " + StringHelper.toJavaStringLiteral(maximumDecimalPlacesString), start);
            }
        }
        // An absent attribute restores the unbounded Integer.MAX_VALUE. Negative values are
        // accepted.
        setMaximumDecimalPlaces(maximumDecimalPlaces);

        parseXMLDefaultValue(string, start);
    }
}

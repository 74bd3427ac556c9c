package com.elronor.crossworks.certmgmt;

import java.util.Calendar;
import java.util.Date;

/**
 * Specifies the period over which a certificate is valid.
 * Supports periods specified in days (DAY_FIELD), months (MONTH_FIELD),
 * or years (YEAR_FIELD).
 *
 */
public class ValidityPeriod {
  
  /**
   * Both constructors set the dates. durationField and amount are set only by the amount-based
   * constructor and stay 0 when explicit dates are given.
   */
  Date startDate;
  Date endDate;
  
  int durationField;
  int amount;
  
  /**
   * Constant for duration field corresponding to a period of days.
   */
  public static final int DAY_FIELD = Calendar.DATE;

  /**
   * Constant for duration field corresponding to a period of months.
   */
  public static final int MONTH_FIELD = Calendar.MONTH;

  /**
   * Constant for duration field corresponding to a period of years.
   */
  public static final int YEAR_FIELD = Calendar.YEAR;
  
  /**
   * Creates a new ValidityPeriod for a start date based on today's date
   * and an end based on a period after today.
   * @param amount The number of units (days, months or years) in the period.
   * @param durationField Units for periods (DAY_FIELD, MONTH_FIELD or YEAR_FIELD).
   */
  public ValidityPeriod(int amount, int durationField) {
    // Only the three Calendar field constants are accepted. Any other value throws before any
    // field is set.
    if ((durationField == DAY_FIELD) ||
      	(durationField == MONTH_FIELD) ||
      	(durationField == YEAR_FIELD)
    	) {

      this.durationField = durationField;
      this.amount = amount;
      
      // amount is not range-checked. Zero gives an end equal to the start, and a negative amount
      // puts the end before the start.
      computeDates();
    }
    else { 
      throw new IllegalArgumentException("Invalid duration field: " + durationField);
    }
  }
  
  /**
   * Creates a new ValidityPeriod with the given start and end dates.
   * @param startDate The starting date (inclusive) for this period.
   * @param endDate The ending date (exclusive) for this period.
   */
  public ValidityPeriod(Date startDate, Date endDate) {
    this.startDate = startDate;
    this.endDate = endDate;
    
    // Duration field and amount are not derived from explicit dates.
  }
  
  /**
   * @return Int constant (one of DAY_FIELD, MONTH_FIELD or YEAR_FIELD).
   */
  public final int getDurationField() {
    return durationField;
  }
  
  /**
   * @return Amount of time specified in the period (in terms of units given in durationField).
   */
  public final int getAmount() {
    return amount;
  }
  
  /**
   * @return Date starting this period (inclusive).
   */
  public final Date getStartDate() {
    return startDate;
  }
  
  /**
   * @return Date ending this period (exclusive).
   */
  public final Date getEndDate() {
    return endDate;
  }
  
  protected void computeDates() {
    // Both dates come from one Calendar reading, and the clone keeps startDate unchanged.
    // Calendar.add clamps the day, so January 31 plus one MONTH_FIELD gives the last day of
    // February.
    Calendar calendar = Calendar.getInstance();
    startDate = calendar.getTime();
    Calendar tempCal = (Calendar)calendar.clone();
    tempCal.add(durationField, amount);
    endDate = tempCal.getTime();
  }
}

package com.elronor.ui;

import com.elronor.cybervan.helper.Toolbox;

import java.util.Hashtable;
import com.elronor.cybervan.util.DebugFlags;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Edit mask holding one FlyWeightValidator per mask position,
 * keyed by the position.
 */
public class EditMask extends Hashtable
{
// ---------- Senstive Instance Data ----------
   private final char space_char = ((Character)
		Toolbox.getResourceBundle().getObject("SPACE_CHAR")).charValue();
	/**
	 * Keys of this table are Integer positions 0 to length-1, each mapped to a FlyWeightValidator
	 * built from this pattern.
	 */
	private String mask;
	private int length;

  /**
	*	Internal object that contains the minimum and maximum
	* valid values for a given mask character.
	*/
	private Hashtable minMaxValues;

	/**
	* Internal owner that contains the reference to containers
	* business rule.
	*/
	private Hashtable ruleTable;

	/**
	* Validator class that compares the current masked character against
	* it's corresponding type of field.
	*/
	private FlyWeightValidator validator ;

	/**
	 * Internal data that tells where the last bad position is.
	 */
	private int lastBadPosition = -1;

	/**
	 * Property that tells if or if not valid data has been entered.
	 */
	private boolean hasData = false;

	/**
	 * Default state is true -- set to false when the class uses
	 * validation rules.
	 */
	private boolean noNulls = true;

// ---------- Constructors ----------
	public EditMask(String input)
	{
		minMaxValues = new Hashtable(10);
		ruleTable = new Hashtable(10);
		mask = input;
		length = mask.length();
		generateValidation();

	}
// ---------- Public Methods ---------- 
	/**
	* Method creates a string that contains all the values put into this mask.
	*/
	public String displayMask()
	{
		String buf = new String();
		for(int i = 0; i < length; i++)
		{
			// validator is a scratch field reused by most methods; its value between calls means
			// nothing.
			validator = (FlyWeightValidator) this.get( new Integer(i));
			buf += validator.getChar();
		}
		return buf;
	}
  /**
	 * Method to retrieve the position that contains the
	 * processing error.
	 * @return
	 *  Integer specifying position containing the bad data.
	 *  The -1 is returned if the data in the currently masked
	 *  grouping has no error.
	 */
   public int getPosition()
	 {
		 // With rules, the answer of the rule target's getPosition, raised to lastBadPosition if
		 // that is later; without rules, lastBadPosition.
		 int pos = -1;
		 if(ruleTable.size() > 0) {
			 // Registered together with the first rule; the target needs a public no-argument
			 // getPosition returning Integer.
			 RuleManager aRuleManager = (RuleManager) ruleTable.get(new String("getPosition"));
			 pos = aRuleManager.getPosition();
			 if(lastBadPosition > pos) {
				 return lastBadPosition;
			}
			return pos;
		 } else {
			 if(noNulls)
			 {
				 return lastBadPosition;
			 }
		 }
		 return pos;
	 }
  /**
	 * Method to generate the default editMask used for validation.
	 */
	public void generateValidation()
	{
		for(int i = 0; i < length; i++ )
		{
			validator = new FlyWeightValidator();
			validator.setMask(mask.charAt(i));
			this.put(new Integer(i), validator);
		}
	}
	/**
	 * Method that controls the inforced validation for minimum and
	 * maximum values for a place in the edit mask.
	 * @param func
	 *  integer representing position in the edit mask.
	 * @param low
	 *  Integer value representing the minimum valid value.
	 * @param high
	 *  Integer value representing the maximum valid value.
	 */
	public void setMinMaxVals(int func, int low, int high)
	{
		// Equal bounds are allowed and accept a single value.
		if( high < low )
		{
			throw new java.lang.IllegalArgumentException();
		}
		ValidValues values = new ValidValues(this, low, high);
		// Ranges and character lists share this table, so a later call for the same position
		// replaces the earlier one.
		minMaxValues.put( new Integer(func), (Object) values);
	}
	/**
	* Marks all positions within this range (inclusive) as literals.
	* @param start
	*   Integer representing starting edit mask position.
	* @param stop
	*   Integer representing ending edit mask position.
	*/
  	public void setLiterals(int start, int stop)
	{
		// Freezes each position's current character as a literal; positions outside the mask are
		// ignored.
		if( stop < start )
		{
			throw new java.lang.IllegalArgumentException();
		}
		int i = start;
		for( ; i <= stop; i++ )
		{
			validator = (FlyWeightValidator) this.get( new Integer(i) );
			if( validator !=  null)
			{
				setLiteral( i, validator.getChar());
			}
		}
	}
	/**
	* Sets the character at position pos as a literal with the
	* given value.
	* @param pos
	*   Integer representing position in edit mask.
	* @param value
	*   Character to set position as a literal.
	*/
	public void setLiteral(int pos, char value)
	{
		validator = (FlyWeightValidator) this.get( new Integer(pos) );
		if( validator != null )
		{
			validator.setLiteral( value );
		}
	}
	/**
	* Method defines valid characters for a give position in the
	* edit mask.
	* @param func
	*  Integer representing the position in edit mask.
	* @param charString
	*  Strig containing valid characters in that position.
	*/
	public void setValidLiteralValues(int func, String charString)
	{
		ValidValues values = new ValidValues(this, charString );
		minMaxValues.put( new Integer(func), (Object) values);
	}
	/**
	* Method defines a business rule specified by a user for
	* specific positions in the edit mask.
	* @param number
	*  Integer representing the position in edit mask.
	* @param parameterClass
	*	 Object that contains the rule validation.
	* @param methodName
	* String representing the method name from user's class containing business rules.
	*/
	public void addValidationRule(int number, Object parameterClass,
									String methodName)
	{
		if( ruleTable.size() == 0)
		{
			RuleManager manager = new RuleManager(this, parameterClass, "getPosition", null);
			ruleTable.put(new String("getPosition"), manager);
		}
		// A rule method takes one String, the whole display mask, and returns Boolean; the " "
		// argument only fixes the parameter type.
		RuleManager manager = new RuleManager(this, parameterClass, methodName, new String(" "));
		ruleTable.put( new Integer(number), manager);
		// Adding any rule turns off the earlier-gap filling in validate.
		noNulls = false;
	}
  	/**
	 * Method to verify the actual enties at an exact position in
	 * the edit mask string.
	 * @param  pos
	 *  Integer value representing position in the edit mask.
	 * @param key
	 *  Character value containing the key typed or entered into the field.
	 */
	public boolean validate(int pos, char key)
	{
		validator = (FlyWeightValidator) this.get( new Integer(pos));
		// While noNulls holds, a non-blank key goes to the earliest blank position of the same
		// type before pos. With mask "99:99" and positions 0 and 1 blank, a digit typed at 3 lands
		// in 0, returns false, and lastBadPosition becomes 1, so the caret moves there.
		if( noNulls && (key != space_char) )
		{
			// fill the first earlier empty position of the same type instead
			int idx = 0;
			while(idx < pos)
			{
				FlyWeightValidator tmpvalidator = (FlyWeightValidator) this.get( new Integer(idx) );
				if( (validator.getType() == tmpvalidator.getType()) &&
						(tmpvalidator.getChar() == space_char) )
				{
					tmpvalidator.setChar(key);
					if( tmpvalidator.validate() ) {
					} else {
						tmpvalidator.setChar( space_char );
					}
					lastBadPosition = idx + 1;
					// Ends the scan; after idx++ it is pos + 2, which the check below tells apart
					// from a normal end at pos.
					idx = pos + 1;
				}
				idx++;
			}
			if(idx >= pos + 1) {
				return false;
			}
		}
		if(key == space_char) {
			validator = (FlyWeightValidator) this.get( new Integer(pos));
			validator.setChar(key);
		}
		// Set before the checks so any rejection below reports this position.
		lastBadPosition = pos;
		validator.setChar(key);
		if( validator.validate() ) {
		} else {
				// A rejected key leaves the position blank, not holding its previous character.
				validator.setChar( space_char );
			return false;
		}
		ValidValues values = (ValidValues) minMaxValues.get(new Integer(pos));
		if( values != null )
		{
			boolean result = true;
			// Numeric positions check the digit's value against the range; other positions check
			// the character list.
			if( isNumeric(pos) )
			{
				String buf = new String();
				buf += key;
				// A single digit, e.g. '7' becomes 7.
				int newValue = new Integer(buf).intValue();
				result = values.isValid(newValue);
			} else {
				result = values.isValid(key);
			}
			if(!result)
			{
				validator.setChar( space_char );
				return false;
			}
		}
		RuleManager manager = (RuleManager) ruleTable.get(new Integer(pos));
		if( manager != null)
		{
			// The rule sees the whole display mask including the new character; false blanks this
			// position.
			if( manager.runRule( this.displayMask() ) ) {
			// containers handles all events
			} else {
				validator = (FlyWeightValidator) this.get( new Integer(pos) );
				validator.setChar( space_char );
				return false;
			}
		}
		// Set only when a key passes every check.
		hasData = true;
		return true;
	}
	/**
	 * Method to determine if valid data has been entered into the mask.
	 * @return
	 *  Boolean true if data has been entered else false.
	 */
	public boolean hasData() {
		return hasData;
	}
	/**
	 * Method to notify edit mask that data has been provided for processing.
	 * @param data
	 *  String to set the values in the edit mask.
	 * @return
	 *  Boolean result of validating the last character.
	 */
	public boolean setData(String data) {
		boolean retval = true;
		// Every character is revalidated in order; only the last result is returned.
		for(int i = 0; i < data.length(); i++) {
			retval = validate(i, data.charAt(i));
		}
		return retval;
	}
	/**
	 * Method to do final validation of the current data
	 * in the edit mask.  On failure the business rule of the last
	 * position, if any, is invoked.
	 * @param data
	 *  String containing the data originally entered into the edit mask.
	 * @return
	 *  Boolean set to true if all data is valid, else false.
	 */
	public boolean finalValidation(String data)
	{
		// Scans from the last position backward and stops at the first failure. Data shorter than
		// the mask fails at once, and only the last position's rule is run.
		lastBadPosition = -1;
		for(int i = length - 1; i >= 0; i--)
		{
			if( data.length() >= length && validate( i, data.charAt(i) ) )
			{

			} else {
				RuleManager manager = (RuleManager) ruleTable.get( new Integer( ( length - 1 ) ) );
				if( manager != null )
				{
					manager.runRule( this.displayMask() );
				}
				lastBadPosition = i;
				return false;
			}
		}
		return true;
	}
	/**
	 * Method to determine if a certain position in
	 * in the editmask is a literal.
	 * @param  pos
	 *  Integer position in editmask.
	 * @return
	 *  Boolean set to true if character in literal else false.
	 */
	public boolean isLiteral(int pos)
	{
		validator = (FlyWeightValidator) this.get( new Integer(pos));
		// Positions outside the mask count as non-literal; caret loops rely on this to stop.
		if( validator== null) { return false; }
		if(validator.getType() == FlyWeightValidator.LITERAL)
		{
			return true;
		}
		return false;
	}
  	/**
	 * Method to determine if a certain position in
	 * in the editmask is numeric.
	 * @param  pos
	 *  Integer position in editmask.
	 * @return
	 *  Boolean set to true if character is numeric false if not.
	 */
	public boolean isNumeric(int pos)
	{
		validator = (FlyWeightValidator) this.get( new Integer(pos));
		if( validator== null) { return false; }
		if(validator.getType() == FlyWeightValidator.NUMERIC_ONLY)
		{
			return true;
		}
		return false;
	}

/**
 * Container for a business rule.   The actual rule itself is contained inside of whatever
 * object uses the EditMask and is called by reflection.
 */
static class RuleManager
{
// ---------- Senstive Instance Data ----------
	String methodName;
	Object target;
	Class targetClass;
	Object[] arguments;
	Class[] parameters;
	Method method;
	private final EditMask owner;

// ---------- Constructors ----------
	public RuleManager(EditMask mask, Object target, String methodName, Object parameter)
	{
		owner=mask;
		this.target = target;
		this.methodName = methodName;
		// target must not be null.
		this.targetClass = this.target.getClass();
		if(parameter == null)
		{
			this.parameters = new Class[0];
			this.arguments = new Object[0];
		} else {
			this.parameters = new Class[1];
			// The parameter type is the argument's runtime class, and getMethod finds only public
			// methods, so a rule must be public and take exactly String.
			this.parameters[0] = parameter.getClass();
			this.arguments = new Object[1];
			this.arguments[0] = parameter;
		}
		try {
			// If the method is not found, method stays null; the failure is printed only when
			// debugging is on.
			method = targetClass.getMethod(this.methodName, this.parameters);
		} catch (NoSuchMethodException e) {
			if (DebugFlags.isEnabled(DebugFlags.DEBUG_ALL)) {
				System.err.println(e.toString() + " " + this.methodName+ " " + targetClass.toString());
			}
		}
	}

public int getPosition() {
	Object[] args = new Object[0];
	try {
		// An exception thrown inside the target yields -1.
		return ((Integer)method.invoke(target, args)).intValue();
	} catch (IllegalAccessException e) {
		System.err.println(e.toString());
	} catch (InvocationTargetException e) {
		if (DebugFlags.isEnabled(DebugFlags.DEBUG_ALL)) {
			System.err.println(e.toString() + " " + target.toString() + " " + methodName);
		}
	}
	return -1;
}
public boolean runRule(String parameter) {
		Object[] args = new Object[1];
		args[0] = parameter;
		try{
				// An exception thrown inside the rule counts as false, which rejects the key.
				return ((Boolean)method.invoke(target, args)).booleanValue();
			} catch (IllegalAccessException e) {
				System.err.println(e.toString());
			} catch (InvocationTargetException e) {
				if (DebugFlags.isEnabled(DebugFlags.DEBUG_ALL)) {
					System.err.println(e.toString() + " " + target.toString() + " " + parameter + methodName);
				}
			}
			return false;
}
}

/**
 * Holds either an inclusive range or a character list; the unused form keeps -1 or null.
 */
static class ValidValues
{
// ---------- Senstive Instance Data ----------
	int minVal;
	int maxVal;
	String charVals;
	private final EditMask owner;

// ---------- Constructors ----------

   public ValidValues(EditMask mask, int min, int max)
	{
		owner=mask;
		minVal = -1;
		maxVal = -1;
		charVals = null;
		minVal = min;
		maxVal = max;
	}

   public ValidValues(EditMask mask, String mask2)
	{
		owner=mask;
		minVal = -1;
		maxVal = -1;
		charVals = null;
		charVals = mask2;
	}

public boolean isValid(int num)
	{
		// Inclusive: min 0, max 5 accepts 0 through 5.
		if( (minVal <= num) && (num <= maxVal) ) { return true; }
		return false;
	}
public boolean isValid(char aChar)
	{
		// An empty list accepts nothing.
		if(charVals.length() == 0) {
			return false;
		}
		for(int i = 0; i < charVals.length(); i++) {
			if(charVals.charAt(i) == aChar) {
				return true;
			}
		}
		return false;
	}
}
}

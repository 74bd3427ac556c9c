package com.elronor.ui;

import com.elronor.cybervan.util.DebugFlags;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Container for a business rule.   The actual rule itself is contained inside of whatever
 * object uses the EditMask and is called by reflection.
 */
class EditMask$RuleManager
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
	public EditMask$RuleManager(EditMask mask, Object target, String methodName, Object parameter)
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
			if (DebugFlags.isDebugEnabled(-1)) {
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
		if (DebugFlags.isDebugEnabled(-1)) {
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
				if (DebugFlags.isDebugEnabled(-1)) {
					System.err.println(e.toString() + " " + target.toString() + " " + parameter + methodName);
				}
			}
			return false;
}
}

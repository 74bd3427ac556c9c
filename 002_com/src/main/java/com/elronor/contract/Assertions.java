package com.elronor.contract;

/**
 * Provides static require (precondition) and check methods that
 * throw AssertionFailures and AssertionViolations respectively.
 * AssertionFailures are checked exceptions; AssertionViolations are
 * RuntimeExceptions and are only thrown while checks are enabled.
 */
public class Assertions extends ContractTrace
{
	/**
	 * Public and not final, so any code can turn checks off. Only check reads it; require always
	 * throws on a false condition.
	 */
	public static boolean checksEnabled = true;
	/**
	 * These equal ContractTrace.FLAG_B and FLAG_C, so print mask bits 2 and 4 decide whether check
	 * and require messages are printed.
	 */
	public static final int CHECK_TRACE_FLAG = 2;
	public static final int REQUIRE_TRACE_FLAG = 4;
	/**
	 * Throws an AssertionFailure if the condition is false.
	 *
	 * @param c a boolean condition is tested. A false condition throws
	 * 		an AssertionFailure; a true condition is a no-op.
	 * @exception AssertionFailure if the condition is false.
	 */
	public static void require(boolean c) throws AssertionFailure
	{
		// The forms without a message throw without tracing; only the message forms call trace.
		if (!c) throw new AssertionFailure();
	}
	/**
	 * Throws an AssertionFailure if the condition is false, after tracing the message.
	 *
	 * @param c a boolean condition is tested. A false condition throws
	 * 		an AssertionFailure; a true condition is a no-op.
	 * @param m a String message to identify any preconditions that are not satisfied.
	 * @exception AssertionFailure if the condition is false.
	 */
	public static void require(boolean c, String m) throws AssertionFailure
	{
		if (!c)
		{
			// Traces before throwing, so the message prints even if the caller swallows the
			// failure. A null message is not printed.
			ContractTrace.trace(m,REQUIRE_TRACE_FLAG);
			throw new AssertionFailure(m);
		}
	}
	/**
	 * Throws an AssertionFailure if the condition is false.
	 *
	 * @param c a boolean condition is tested. A false condition throws
	 * 		an AssertionFailure; a true condition is a no-op.
	 * @param code an arbitrary code to identify the failure.
	 * @exception AssertionFailure if the condition is false.
	 */
	public static void require(boolean c, int code) throws AssertionFailure
	{
		if (!c) throw new AssertionFailure(code);
	}
	/**
	 * Throws an AssertionFailure if the condition is false, after tracing the message.
	 *
	 * @param c a boolean condition is tested. A false condition throws
	 * 		an AssertionFailure; a true condition is a no-op.
	 * @param m a String message to identify any preconditions that are not satisfied.
	 * @param code an arbitrary code to identify the failure.
	 * @exception AssertionFailure if the condition is false.
	 */
	public static void require(boolean c, String m, int code) throws AssertionFailure
	{
		if (!c)
		{
			ContractTrace.trace(m,REQUIRE_TRACE_FLAG);
			throw new AssertionFailure(m,code);
		}
	}
	/**
	 * Throws an AssertionViolation if checks are enabled and the condition is false.
	 *
	 * @param c a boolean condition is tested. A false condition throws
	 * 		an AssertionViolation; a true condition is a no-op.
	 * @exception AssertionViolation if the condition is false.
	 */
	public static void check(boolean c) throws AssertionViolation
	{
		if (checksEnabled && !c) throw new AssertionViolation();
	}
	/**
	 * Throws an AssertionViolation if checks are enabled and the condition is false,
	 * after tracing the message.
	 *
	 * @param c a boolean condition is tested. A false condition throws
	 * 		an AssertionViolation; a true condition is a no-op.
	 * @param m a String message to identify the condition that is not satisfied.
	 * @exception AssertionViolation if the condition is false.
	 */
	public static void check(boolean c, String m) throws AssertionViolation
	{
		// The caller still evaluates the condition when checks are off; only the trace and throw
		// are skipped.
		if (checksEnabled && !c)
		{
			ContractTrace.trace(m,CHECK_TRACE_FLAG);
			throw new AssertionViolation(m);
		}
	}
	/**
	 * Throws an AssertionViolation if checks are enabled and the condition is false,
	 * after tracing the message.
	 *
	 * @param c a boolean condition is tested. A false condition throws
	 * 		an AssertionViolation; a true condition is a no-op.
	 * @param m a String message to identify the condition that is not satisfied.
	 * @param code an arbitrary code to identify the failure.
	 * @exception AssertionViolation if the condition is false.
	 */
	public static void check(boolean c, String m, int code) throws AssertionViolation
	{
		if (checksEnabled && !c)
		{
			ContractTrace.trace(m,CHECK_TRACE_FLAG);
			throw new AssertionViolation(m,code);
		}
	}
}

package com.elronor.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * A failed require throws the checked AssertionFailure with its message and code, a failed check
 * the unchecked AssertionViolation unless checks are off; the message goes to the trace stream
 * when the print mask holds the flag, and a mask out of range is refused.
 */
public class AssertionsTest
{
	@Test
	public void failedConditionsThrowAndTraceByMask() throws Exception
	{
		ByteArrayOutputStream traced = new ByteArrayOutputStream();
		PrintStream stream = ContractTrace.getPrintStream();
		int mask = ContractTrace.getPrintMask();
		ContractTrace.setPrintStream(new PrintStream(traced, true));
		ContractTrace.setPrintMask(Assertions.REQUIRE_TRACE_FLAG);
		try {
			try {
				Assertions.require(false, "no session", 7);
				fail();
			} catch (AssertionFailure e) {
				assertEquals("no session", e.getMessage());
				assertEquals(7, e.getCode());
			}
			try {
				Assertions.check(false, "no cookie");
				fail();
			} catch (AssertionViolation e) {
				assertEquals("no cookie", e.getMessage());
			}
			assertEquals("no session" + System.getProperty("line.separator"), traced.toString());

			Assertions.checksEnabled = false;
			Assertions.check(false, "not checked");
			try {
				ContractTrace.setPrintMask(256);
				fail();
			} catch (ConfigurationException refused) {
			}
			assertEquals(Assertions.REQUIRE_TRACE_FLAG, ContractTrace.getPrintMask());
		} finally {
			Assertions.checksEnabled = true;
			ContractTrace.setPrintMask(mask);
			ContractTrace.setPrintStream(stream);
		}
	}
}

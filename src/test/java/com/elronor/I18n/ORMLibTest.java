package com.elronor.I18n;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Program text comes from the cyclone_i18prop bundle by key and is filled in by ORMStrUtil; a
 * key the bundle lacks gives a readable error text instead of an exception.
 */
public class ORMLibTest
{
	@Test
	public void textIsLookedUpAndFilledIn()
	{
		assertEquals("edi.example.com Alert. Disk full",
			ORMStrUtil.formatMessage(ORMLib.getText(ORMLib.cyc_id_1_1), ORMUtil.getLocale(), "edi.example.com", "Disk full"));
		assertEquals('I', ORMLib.getChar("cyc_id_1_6"));
		assertEquals("Error Could not find: cyc_id_0_0", ORMLib.getText("cyc_id_0_0"));
	}
}

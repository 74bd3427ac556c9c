package com.elronor.cybervan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elronor.cybervan.binding.DateTextBinding;
import com.elronor.cybervan.binding.TextBinding;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.document.DocumentSecurity;
import com.elronor.cybervan.helper.DateUtil;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.UtilityMeta;
import com.elronor.ui.ChangeTrackingTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Admin's user dialog binding its fields to the columns of a new user document: the fields
 * show the document's values, bad input is refused with the field and message, and only valid
 * input is saved back (the dialog's OK: validate, then save). Nothing is written to the database.
 */
public class ControlBinderTest
{
	@BeforeClass
	public static void connect() throws Exception
	{
		DBConnect.setNoGui(true);
		new DBConnect(DBConnect.DB_INTERCHANGE, true);
	}

	@Test
	public void userFieldsLoadFromTheDocumentAndSaveBackOnlyWhenValid()
	{
		DocumentSecurity user = DocumentSecurity.openDocument(Toolbox.getDbConnection());
		ControlBinder binder = new ControlBinder();
		binder.setMetadata(UtilityMeta.getInstance());
		ChangeTrackingTextField name = new ChangeTrackingTextField(14);
		binder.register(name, 8195, user, TextBinding.getInstance());
		ChangeTrackingTextField activeAsOf = new ChangeTrackingTextField(10);
		binder.register(activeAsOf, 8200, user, DateTextBinding.getInstance());

		binder.loadValues();
		binder.setAllDirty(false);
		assertEquals("", name.getText());
		assertEquals(DateUtil.formatDate(DateUtil.getCurrentCalendar()), activeAsOf.getText());
		assertFalse(binder.isAnyModified());

		// A blank name, then an impossible date, is refused, naming the field that failed.
		name.setText("  ");
		assertTrue(binder.isAnyModified());
		assertFalse(binder.validate());
		assertSame(name, binder.getCurrentControl());
		assertTrue(binder.getErrorMessage().length() > 0);
		name.setText("t5 user");
		activeAsOf.setText("13/45/2001");
		assertFalse(binder.validate());
		assertSame(activeAsOf, binder.getCurrentControl());

		activeAsOf.setText("03/10/2001");
		assertTrue(binder.validate());
		assertEquals("", binder.getErrorMessage());
		binder.saveValues();
		assertEquals("t5 user", user.getString(8195));
		assertEquals(DateUtil.getMillis(DateUtil.parseDate("03/10/2001")), user.getLong(8200));

		// A dialog in view mode neither refuses nor saves.
		binder.setEnabled(false);
		name.setText("");
		assertTrue(binder.validate());
		binder.saveValues();
		assertEquals("t5 user", user.getString(8195));
	}
}

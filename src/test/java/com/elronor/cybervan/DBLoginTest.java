package com.elronor.cybervan;

import static org.junit.Assert.assertEquals;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.util.Encryption;

import java.io.File;
import java.io.FileInputStream;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * DBLogin stores the database login in DB.properties so that DBConnect reads it. It runs as its
 * own program (it installs a security manager), in a temporary folder that holds a copy of the
 * install folder's DB.properties with the login taken out.
 */
public class DBLoginTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void loginWrittenByDBLoginIsTheOneDBConnectReads() throws Exception
	{
		File folder = temp.getRoot();
		String settings = new String(Files.readAllBytes(new File(System.getProperty("user.dir"), "DB.properties").toPath()), "ISO-8859-1");
		Properties original = new Properties();
		original.load(new java.io.StringReader(settings));
		String prefix = "db.Admin." + original.getProperty("db.Admin") + ".";
		settings = settings.replaceAll("(?m)^(" + Pattern.quote(prefix) + "(User|Password))=.*$", "$1=");
		Files.write(new File(folder, "DB.properties").toPath(), settings.getBytes("ISO-8859-1"));
		run(folder, DBLogin.class, new String[] {"-u", "interchange", "-p", "interchange"});

		Properties written = new Properties();
		FileInputStream in = new FileInputStream(new File(folder, "DB.properties"));
		written.load(in);
		in.close();
		// DBConnect decrypts the login with this key before it connects.
		assertEquals("interchange", Encryption.decrypt(DBConnect.USER_PWD_ENCRYPTION_KEY, written.getProperty(prefix + "User")));
		assertEquals("interchange", Encryption.decrypt(DBConnect.USER_PWD_ENCRYPTION_KEY, written.getProperty(prefix + "Password")));
		// Each value stays on its own line: a save adds no line.
		assertEquals(settings.split("\n").length, Files.readAllLines(new File(folder, "DB.properties").toPath()).size());
	}

	/**
	 * Runs a settings editor as its own program, with the options of this JVM, in the folder.
	 */
	static void run(File folder, Class program, String[] args) throws Exception
	{
		Vector command = new Vector();
		command.addElement(new File(System.getProperty("java.home"), "bin/java").getPath());
		List options = ManagementFactory.getRuntimeMXBean().getInputArguments();
		for (int i = 0; i < options.size(); i++)
		{
			String option = (String) options.get(i);
			// A policy named relative to the install folder stays that file.
			if (option.startsWith("-Djava.security.policy=") && !option.startsWith("-Djava.security.policy=="))
				option = "-Djava.security.policy=" + new File(option.substring(23)).getAbsolutePath();
			command.addElement(option);
		}
		command.addElement("-cp");
		command.addElement(System.getProperty("java.class.path"));
		command.addElement(program.getName());
		for (int i = 0; i < args.length; i++)
			command.addElement(args[i]);
		Process editor = new ProcessBuilder(command).directory(folder).inheritIO().start();
		assertEquals(0, editor.waitFor());
	}
}

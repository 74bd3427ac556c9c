package com.elronor.management.snmp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/**
 * A trap goes to the manager of config/snmpConfig.xml (the test's copy names 127.0.0.1:16162) as
 * an SNMPv1 message; the test decodes the BER of the datagram it receives.
 */
public class TrapSenderTest
{
	@Test
	public void trapReachesTheManagerWithItsFields() throws Exception
	{
		DatagramSocket manager = new DatagramSocket(16162, InetAddress.getByName("127.0.0.1"));
		manager.setSoTimeout(10000);
		try {
			new TrapSender("ops").sendTrap("Acme Corp", "E1", "Alert", "2024-01-01");
			DatagramPacket p = new DatagramPacket(new byte[2048], 2048);
			manager.receive(p);

			Vector message = split(at(split(Arrays.copyOf(p.getData(), p.getLength())), 0, 0x30));
			assertEquals(0, at(message, 0, 0x02)[0]);						// version 1
			assertEquals("ops", new String(at(message, 1, 0x04)));		// community
			Vector trap = split(at(message, 2, 0xa4));						// Trap-PDU
			assertEquals("1.3.6.1.4.1.5858", oid(at(trap, 0, 0x06)));
			assertArrayEquals(InetAddress.getLocalHost().getAddress(), at(trap, 1, 0x40));
			assertEquals(6, at(trap, 2, 0x02)[0]);							// enterprise specific
			assertEquals(6, at(trap, 3, 0x02)[0]);
			at(trap, 4, 0x43);												// time stamp
			Vector binds = split(at(trap, 5, 0x30));
			assertEquals(4, binds.size());
			Vector product = split(at(binds, 1, 0x30));
			assertEquals("1.3.6.1.4.1.5858.6.2", oid(at(product, 0, 0x06)));
			Vector timestamp = split(at(binds, 2, 0x30));
			assertEquals("1.3.6.1.4.1.5858.6.3", oid(at(timestamp, 0, 0x06)));
			assertEquals("2024-01-01", new String(at(timestamp, 1, 0x04)));
			Vector organization = split(at(binds, 3, 0x30));
			assertEquals("1.3.6.1.4.1.5858.6.4", oid(at(organization, 0, 0x06)));
			assertEquals("Acme Corp", new String(at(organization, 1, 0x04)));
		} finally {
			manager.close();
		}
	}

	/** The elements of BER contents, each as {tag, contents}. */
	private static Vector split(byte[] contents)
	{
		Vector v = new Vector();
		for (ByteBuffer b = ByteBuffer.wrap(contents); b.hasRemaining(); ) {
			int tag = b.get() & 0xff;
			int len = b.get() & 0xff;
			if (len > 0x80) {
				int n = len & 0x7f;
				for (len = 0; n > 0; n--) len = (len << 8) | (b.get() & 0xff);
			}
			byte[] c = new byte[len];
			b.get(c);
			v.add(new Object[] { new Integer(tag), c });
		}
		return v;
	}

	private static byte[] at(Vector elements, int i, int tag)
	{
		Object[] e = (Object[]) elements.get(i);
		assertEquals(tag, ((Integer) e[0]).intValue());
		return (byte[]) e[1];
	}

	private static String oid(byte[] b)
	{
		StringBuffer s = new StringBuffer().append(b[0] / 40).append('.').append(b[0] % 40);
		for (int i = 1, n = 0; i < b.length; i++) {
			n = (n << 7) | (b[i] & 0x7f);
			if ((b[i] & 0x80) == 0) { s.append('.').append(n); n = 0; }
		}
		return s.toString();
	}
}

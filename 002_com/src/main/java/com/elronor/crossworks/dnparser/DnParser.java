package com.elronor.crossworks.dnparser;

import com.elronor.crossworks.DistinguishedName;
import com.elronor.crossworks.RelativeDistinguishedName;
import com.elronor.crossworks.asn1.Asn1Coder;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.ObjectID;

import java.io.IOException;
import java.io.Reader;
import java.util.Vector;

/**
 * Parses a distinguished name string such as "CN=Bob, OU=Sales, O=Acme, C=US":
 * <pre>
 * distinguishedName ::= [ rdn ( SEPARATOR rdn )* ] EOF
 * rdn               ::= attribute ( PLUS attribute )*
 * attribute         ::= KEYWORD EQUALS ( STRING | QUOTATION | HEXSTRING )
 * </pre>
 * The string names the most significant RDN last, as DistinguishedName.toString()
 * writes it.
 */
public class DnParser implements DnConstants {
	private DnTokenManager tokenManager;
	private DnToken token;

	public DnParser(Reader reader) throws IOException {
		tokenManager = new DnTokenManager(new DnCharStream(reader));
	}

	public DistinguishedName parseDistinguishedName() throws DnParseException {
		Vector rdns = new Vector();
		next();
		if (token.kind != EOF) {
			rdns.addElement(parseRdn());
			while (token.kind == SEPARATOR) {
				next();
				rdns.addElement(parseRdn());
			}
		}
		expect(EOF);
		DistinguishedName dn = new DistinguishedName();
		for (int i = rdns.size() - 1; i >= 0; i--) {
			dn.addRdn((RelativeDistinguishedName) rdns.elementAt(i));
		}
		return dn;
	}

	private RelativeDistinguishedName parseRdn() throws DnParseException {
		RelativeDistinguishedName rdn = new RelativeDistinguishedName();
		parseAttribute(rdn);
		while (token.kind == PLUS) {
			next();
			parseAttribute(rdn);
		}
		return rdn;
	}

	private void parseAttribute(RelativeDistinguishedName rdn) throws DnParseException {
		String type = expect(KEYWORD).image;
		ObjectID oid = ObjectID.getNamed(type);
		if (oid == null) {
			throw new DnParseException("Unknown attribute type \"" + type + "\"");
		}
		expect(EQUALS);
		switch (token.kind) {
			case STRING:
			case KEYWORD: // a one-word value such as US scans as a keyword
				rdn.add(oid, unescape(token.image));
				break;
			case QUOTATION:
				rdn.add(oid, unescape(token.image.substring(1, token.image.length() - 1)));
				break;
			case HEXSTRING:
				try {
					Asn1Object value = Asn1Coder.decodeFromBytes(hexToBytes(token.image.substring(1)));
					rdn.add(oid, (String) value.getValue(), value.getAsnType().getTagNumber());
				} catch (Asn1Exception e) {
					throw new DnParseException("Invalid value " + token.image + ": " + e.getMessage());
				} catch (ClassCastException e) {
					throw new DnParseException("Value " + token.image + " is not a string");
				}
				break;
			default:
				throw new DnParseException("Value expected at column " + token.beginColumn);
		}
		next();
	}

	/**
	 * Removes the '\' of escaped characters; "\xx" is the character with hex code xx.
	 */
	private static String unescape(String s) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length()) {
				char n = s.charAt(++i);
				if (i + 1 < s.length() && Character.digit(n, 16) >= 0 && Character.digit(s.charAt(i + 1), 16) >= 0) {
					sb.append((char) Integer.parseInt(s.substring(i, i + 2), 16));
					i++;
				} else {
					sb.append(n);
				}
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private static byte[] hexToBytes(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	private void next() throws DnParseException {
		try {
			token = tokenManager.getNextToken();
		} catch (DnTokenMgrError e) {
			throw new DnParseException(e.getMessage());
		}
	}

	private DnToken expect(int kind) throws DnParseException {
		if (token.kind != kind) {
			throw new DnParseException("Unexpected \"" + token.image + "\" at column " + token.beginColumn);
		}
		DnToken t = token;
		if (kind != EOF) {
			next();
		}
		return t;
	}
}

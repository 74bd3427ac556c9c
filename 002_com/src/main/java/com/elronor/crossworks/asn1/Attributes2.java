package com.elronor.crossworks.asn1;

import com.elronor.crossworks.AlgorithmIdentifier;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Represent a collection of entries of any of the Attribute types.
 */
public class Attributes2 {
  /**
   * Non-null only after decodeFrom(); setEntries() clears it, and getEncoded() then builds a new
   * encoding.
   */
  protected Asn1Dumper sequence;
  /**
   * Kept in insertion order; entries with the same OID may appear more than once.
   */
  protected ArrayList entries = new ArrayList();

  /**
   * Create a new empty Attributes instance.
   */
  public Attributes2() {}

  /**
   * Create a new Attributes instance with the given set of values.
   * @param entries array of attributes
   */
  public Attributes2(Attribute2[] entries) {
    this();
    setEntries(entries);
  }

  /**
   * Create a new Attributes instance representing the given data.
   * @param seq an ASN.1 set of Attribute&#40;s&#41; to parse.
   * @throws com.elronor.crossworks.asn1.Asn1Exception if the given set does not contain valid attributes
   */
  public Attributes2(Asn1Object seq) throws Asn1Exception {
    this();
    decodeFrom(seq);
  }

  /**
   * Create a new Attributes instance by reading a wrapped ASN.1 DER stream
   * @param input the stream containing the Attributes of interest
   * @throws java.io.IOException if the stream can't be read
   * @throws com.elronor.crossworks.asn1.Asn1Exception if the given set does not contain valid attributes
   */
  public Attributes2(Asn1InputStream input) throws Asn1Exception, IOException {
    this();
    readFrom(input);
  }
  
  /**
   * Add a single Attribute instance to the end of the current cache.
   * If one or more Attributes currently exist with the same type,
   * this adds another instance.
   * @param attr the Attribute to add
   * @return true if the add succeeds
   */
  public boolean addEntry(Attribute2 attr) {
    // Like setEntries(), this drops sequence, so the encoding is rebuilt to include the new entry.
    sequence = null;
    return entries.add(attr);
  }
  
  /**
   * Replace the current set of entries with the attributes read from
   * the given Asn1InputStream, which should be at the beginning of
   * the encoded attributes.
   */
  public void readFrom(Asn1InputStream fromStream) 
    throws Asn1Exception, IOException {
    // The next object in the stream must be a SET.
    decodeFrom(fromStream.readObject(Asn1Tag.SET));
  }
  
  /**
   * Replace the current set of entries with the attributes found within
   * the given object.
   * @throws com.elronor.crossworks.asn1.Asn1Exception if the Attribute set isn't valid
   */
  public void decodeFrom(Asn1Object seq) throws Asn1Exception { 
    // setEntries() clears sequence, so sequence must be assigned after it; in the other order the
    // parsed encoding would be lost.
    setEntries((Attribute2[])seq.toComponentArray(getEntryClass()));
    sequence = new Asn1Dumper(seq);
  }  

  /**
   * Get the single entry for the given OID.  Since sets of the same OID are not 
   * valid but possible, this method only returns the first matching entry.
   * @param id the OID to search for
   * @return an Attribute instance or null if one isn't found
   */
  public Attribute2 getEntry(ObjectID id) {
    Attribute2 opt = null;
    // A linear scan that stops at the first match in insertion order.
    Iterator it = entries.iterator();
    while(it.hasNext()) {
      Attribute2 next = (Attribute2)it.next();
      if(next.matchesOid(id)) {
        opt = next;
        break;
      }
    }
    return opt;
  }
  
  /**
   * Remove the given entry from the list.  This returns an instance
   * of the Attribute with the given OID if such an attribute previously 
   * existed.
   * @param id the OID to search for
   * @return an instance of an Attribute that contains the given OID or
   * null if one wasn't found
   */
  public Attribute2 removeEntry(ObjectID id) {
    Attribute2 attr = getEntry(id);
    if(attr != null) {
      entries.remove(attr);
      sequence = null;
    }
    return attr;
  }
  
  /**
   * Retrieve the complete list of all Attributes
   * @return an array of currently known Attributes
   */
  public Attribute2[] getEntries() {
    // A new array on every call, so changing it does not change the entry list.
    Attribute2[] arr = new Attribute2[entries.size()];
    return (Attribute2[])entries.toArray(arr);
  }

  /**
   * Produce a digest value for the current Attributes entries.  The
   * resulting digest is calculated over the complete DER encoding of
   * all entries.
   * @param type the algorithm to use for calculating the digest
   * @return the digest, or null if there is no encoding
   * @throws java.security.NoSuchAlgorithmException if the given AlgorithmIdentifier
   * does not have a name registered with JCA.
   * @throws com.elronor.crossworks.asn1.Asn1Exception a problem occurred while constructing or encoding the
   * Attribute set.
   * @see java.security.MessageDigest
   */
  public byte[] digest(AlgorithmIdentifier type)
    throws NoSuchAlgorithmException, Asn1Exception {
    byte[] digest = null;
    
    byte[] encoded = getEncoded();
    // A null encoding yields a null digest instead of an exception.
    if(encoded != null)
      digest = MessageDigest.getInstance(type.getName()).digest(encoded);
    return digest;
  }

  /**
   * Get the DER encoding of these Attributes.  If the Attributes were parsed,
   * this method returns the encoded data as they were read, so that the
   * digest of this data will be correct.  Otherwise, this method constructs
   * a set of the Attributes and encodes that object.
   * @return the DER encoded bytes for the current list of Attributes
   * @throws com.elronor.crossworks.asn1.Asn1Exception if the Attributes can't be encoded.
   */
  public byte[] getEncoded() throws Asn1Exception {    
    // For parsed attributes the original bytes are used, so a digest over them matches one
    // computed by the sender even if re-encoding would order or encode them differently.
    return sequence != null ? sequence.getEncoded() : 
                              Asn1Coder.encodeToBytes(toSequence());
  }
  
  /**
   * Replace the given Attributes with a new list.  This clears any currently
   * parsed Attributes values.
   * @param newValues the values to load the new set with
   */
  public void setEntries(Attribute2[] newValues) {
    // The old parsed encoding no longer matches the new entries, so it is dropped.
    sequence = null;
    entries.clear();
    // A null array throws NullPointerException here, after the old entries are already cleared.
    entries.addAll(Arrays.asList(newValues));
  }
  
  /**
   * Get the number of individual Attribute instances currently contained in
   * this set of Attributes.
   * @return the count of Attributes.
   */
  public int size() {
    return entries.size();
  }
  
  /**
   * Encode this set of Attributes as an Asn1Set.
   * @return an ASN.1 instance of the set
   */
  public Asn1Object toSequence() throws Asn1Exception {
    return sequence != null ? sequence.toASN1Object() :
                              new Asn1Set(getEntries());
  }
  
  /**
   * Produce a string representation of this sequence for diagnostics
   * @return a string that contains all the currently parsed attributes.
   */
  public String toString() {
    return entries.toString();
  }

  /**
   * Get the class of the entries decoded by this set.  Subclasses may
   * override this method to decode another attribute type.
   * @return the attribute class
   */
  protected Class getEntryClass() {
    // Subclasses override this to decode entries as another class; the default class is looked up
    // once and cached.
    return entryClassCache == null ? 
           (entryClassCache = loadClass("com.elronor.crossworks.asn1.Attribute2")) : entryClassCache;
  }
  
  static Class entryClassCache;
  
  static Class loadClass(String className) {
    Class newClass = null;
    try {
      newClass = Class.forName(className);
    }
    catch(ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
    return newClass;
  }
}

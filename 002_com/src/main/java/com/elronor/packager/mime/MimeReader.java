package com.elronor.packager.mime;

import com.elronor.packager.unpackaging.UnpackagerErrorEvent;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;
import java.io.StringReader;

import javax.mail.MessagingException;
import javax.mail.internet.ParseException;

/**
 * A PushbackReader with helper methods for parsing MIME header values: tokens,
 * base64 tokens, message ids, white space and (nested) comments.
 *
 * <p>Looping can be done something like this:</p><blockquote><code><pre>
 * MimeReader reader = new MimeReader(headerValue);
 * String token = null;
 * while (!reader.atEnd())
 * {
 *    token = reader.readToken();        // read next token
 * }
 * </pre></code></blockquote> <p>
 *
 * This class is in no way intended to be a complete parser.</p>
 */
public class MimeReader extends PushbackReader implements MimeConstants
{
   /**
    *  The base64 alphabet.
    */
   protected static final Alphabet base64Alphabet = new Base64Alphabet();

   /**
    *  The token alphabet.
    */
   protected static final Alphabet tokenAlphabet = new TokenAlphabet();

   /**
    *  Creates a MimeReader reading from the given Reader.
    *
    *  @param r The Reader to read from.
    */
   public MimeReader(Reader r)
   {
      // The one-argument PushbackReader constructor gives a pushback buffer of exactly one
      // character. The parsing methods below rely on unreading only a single character at a time.
      super(r);

   }  /* end:  MimeReader(Reader) */

   /**
    *  Constructs a Mime based string reader with the specified string as input.
    *
    *  @param s The string to read.
    */
   public MimeReader(String s)
   {
      this(new StringReader(s));

   }  /* end:  MimeReader(String) */

   /**
    *  Checks if the reader is at the end.
    *
    *  @return True if at end (or empty, or on a read error); false otherwise.
    */
   public boolean atEnd()
   {
      try
      {
         int c = -1;
         if ((c = read()) != -1)
         {
            // PushbackReader(Reader) has a one-character pushback buffer, so at most one character
            // may be unread before the next read. Every method here keeps to that: peek one
            // character, then read it again before unreading anything else.
            unread(c);
         }
         return (c == -1);
      }
      catch (IOException ioe)
      {
         // A read failure counts as end of input, so loops calling atEnd stop instead of throwing.
         return true;
      }

   }  /* end:  atEnd() */

   /**
    * Accepts the same characters as the base64 alphabet.
    */
   protected boolean isBase64Character(char c)
   {
      return (Character.isLetterOrDigit(c) ||
              "/+=".indexOf(c) != -1);

   }  /* end:  isBase64Character(char) */

   /**
    * Returns the next token made of base64 characters, skipping white space and
    * comments around it.
    *
    * @return The parsed base64 token.
    *
    * @exception MessagingException No token found or other abnormality.
    */
   public String readBase64Token() throws MessagingException
   {
      return readToken(base64Alphabet);

   }  /* end:  readBase64Token() */

   /**
    * Returns the next base64 token, which must be followed by the given terminator.
    *
    * @param terminator The character expected after the token.
    * @return The parsed base64 token.
    *
    * @exception MessagingException No token found, wrong terminator or other abnormality.
    */
   public String readBase64Token(char terminator) throws MessagingException
   {
      return readToken(base64Alphabet, terminator);

   }  /* end:  readBase64Token(char) */

   /**
    * Reads the next Message-Id, skipping white space and comments around it.
    * A message id not enclosed in angle brackets is accepted, but reported as an
    * error event.
    *
    * @return A Message-Id value without the angle brackets.
    *
    * @exception MessagingException Unexpected End of stream or other abnormality.
    */
   public String readMessageId() throws MessagingException
   {
      StringBuffer msgIdBuff = new StringBuffer();
      char character = '\0';

      try
      {
         skipWhiteSpace();
         int intChar = read();
         if (intChar == -1)
         {
            throw new ParseException("Unexpected end of stream when " +
                                     "parsing message id");
         }
         character = (char) intChar;

         // In the bracketed form everything up to '>' is kept, white space included, and the
         // brackets are dropped. For example, "<a@b>" gives "a@b".
         if (character == '<')
         {
            // Message id's should have an opening and closing angle bracket
            while ((intChar = read()) != -1 &&
                   (character = (char) intChar) != '>')
            {
               msgIdBuff.append(character);
            }
            if (intChar == -1)
            {
               throw new ParseException("Missing closing angle bracket " +
                                        "when parsing message id \"" +
                                        msgIdBuff + '"');
            }
         }
         else
         {
            // read up to the next white space, remembering whether the last character was '>'
            boolean alert = (character == '>');
            msgIdBuff.append(character);

            while ((intChar = read()) != -1 &&
                   !Character.isWhitespace(character = (char) intChar))
            {
               msgIdBuff.append(character);
               alert = (character == '>');
            }
            if (alert)
            {
               /*
               * If it ended with a >, and we got no <, then it is not properly
               * formatted
               */
               throw new ParseException
               (
                  "Missing opening angle bracket when parsing " +
                  "message id \"" +
                  msgIdBuff +
                  '"'
               );
            }
            else
            {
               // An id without brackets is still accepted and returned, with an error event built
               // for it.
               new UnpackagerErrorEvent
               (
                  "MessageIdNotInAngleBrackets",
                  "MimeReader allowed message id (" +
                  msgIdBuff +
                  ") that was not enclosed in angle brackets"
               );
            }
         }
      }
      catch (IOException ioe)
      {
         throw new ParseException("Unexpected IOException: " +
                                  ioe.getLocalizedMessage());
      }

      // Trailing white space and comments are skipped so the next read starts at the next value.
      skipWhiteSpace();
      return msgIdBuff.toString();

   }  /* end:  readMessageId() */

   /**
    *  Returns rest of content.
    *
    *  @return The rest of the content.
    *
    *  @exception MessagingException Unexpected End of stream or other abnormality.
    */
   public String readRemaining() throws MessagingException
   {
      StringBuffer sb = new StringBuffer();
      try
      {
         int c = -1;
         // Reads everything that is left, exactly as it is. White space and comments are not
         // skipped.
         while ((c = read()) != -1)
         {
            sb.append((char) c);
         }
         return sb.toString();
      }
      catch (IOException ioe)
      {
         throw new ParseException("Unexpected IOException: " +
                                  ioe.getLocalizedMessage());
      }

   }  /* end:  readRemaining() */

   /**
    *  Returns data up to the next white space or special character.
    *
    *  @return The parsed token.
    *
    *  @exception MessagingException No token found or other abnormality.
    */
   public String readToken() throws MessagingException
   {
      return readToken(tokenAlphabet);

   }  /* end:  readToken() */

   /**
    *  Returns the next token, which must be followed by the given terminator.
    *
    *  @param terminator The character expected after the token (e.g. ';').
    *
    *  @return The parsed token.
    *
    *  @exception MessagingException No token found, wrong terminator or other abnormality.
    */
   public String readToken(char terminator) throws MessagingException
   {
      return readToken(tokenAlphabet, terminator);

   }  /* end:  readToken(char) */

   /**
    * Skips leading white space and comments, collects characters from the alphabet, then skips
    * trailing white space and comments.
    */
   protected String readToken(Alphabet alphabet) throws MessagingException
   {
      StringBuffer sb = new StringBuffer();

      try
      {
         int c = -1;
         skipWhiteSpace();
         while ((c = read()) != -1)
         {
            if (!alphabet.contains(((char) c)))
            {
               // The character that stopped the token is pushed back, so the terminator check or
               // the next read sees it.
               unread(c);
               break;
            }
            sb.append((char) c);
         }
      }
      catch (IOException ioe)
      {
         throw new ParseException("Unexpected IOException: " +
                                  ioe.getLocalizedMessage());
      }

      // White space and comments after the token are skipped before any terminator check. So "abc
      // ;" passes when ';' is the terminator.
      skipWhiteSpace();
      if (sb.length() == 0)
      {
         // An empty token means the input ended or the next character is outside the alphabet,
         // such as a leading '/'.
         throw new ParseException("No token found");
      }
      return sb.toString();

   }  /* end:  readToken(Alphabet) */

   protected String readToken(Alphabet alphabet, char terminator) throws MessagingException
   {
      String token = readToken(alphabet);
      try
      {
         // The terminator must be the first character after the token and the white space and
         // comments that follow it.
         char c = (char) read();
         if (c != terminator)
         {
            throw new ParseException("Expected terminator '" +
                                     terminator +
                                     "', got '" +
                                     c + "'");
         }
         else
         {
            return token;
         }
      }
      catch (IOException ioe)
      {
         throw new ParseException("Unexpected IOException: " +
                                  ioe.getLocalizedMessage());
      }

   }  /* end:  readToken(Alphabet, char) */

   /**
    * Skips the comment over. Discards the comment of course.  Note that comments
    * can be nested.
    *
    * @exception MessagingException Unexpected End of stream (while looking for
    *                               closing parenthesis) or other abnormality.
    */
   protected void skipComment() throws MessagingException
   {
      try
      {
         boolean delimiter = false;
         char character = '\0';
         int intChar = 0;

         while ((intChar = read()) != -1)
         {
            if (delimiter)
            {
               delimiter = false;
               continue;
            }
            else
            {
               character = (char) intChar;
               if (character == '\\')
               {
                  // A backslash quotes the next character, so "\)" or "\(" inside a comment
                  // neither closes nor opens one.
                  delimiter = true;
                  continue;
               }
               else
               if (character == '(')
               {
                  // A nested comment consumes input through its own ')', so the outer loop carries
                  // on inside the enclosing comment. For example, "(a (b) c)" is skipped as a
                  // whole.
                  skipComment();
               }
               else
               if (character == ')')
               {
                  break;
               }
            }
         }
         // Leaving the loop through the break keeps intChar at ')'. Only running out of input
         // leaves -1 here.
         if (intChar == -1)
         {
            throw new ParseException("Unterminated comment");
         }
      }
      catch (IOException ioe)
      {
         throw new ParseException("Unexpected IOException while skipping " +
                                  "comment: " +
                                  ioe.getLocalizedMessage());
      }

   }  /* end:  skipComment() */

   /**
    * Skips over all available white space.  Also skips any comments encountered.
    *
    * @exception MessagingException Unexpected End of stream (while skipping comment)
    *                               or other abnormality.
    */
   public void skipWhiteSpace() throws MessagingException
   {
      try
      {
         int c = -1;
         while ((c = read()) != -1)
         {
            if (!Character.isWhitespace(((char) c)))
            {
               unread(c);
               break;
            }
         }
         if (c != -1)
         {
            char character = (char) c;
            if (character != '(')
            {
               return;
            }
            else
            {       // strip and skip the comment
               // This consumes the '(' that was unread above. skipComment expects to start just
               // after the opening parenthesis.
               read();
               skipComment();
               // Recursing also skips white space and further comments after this one. For
               // example, "(a) (b) x" leaves the reader at 'x'.
               skipWhiteSpace();
            }
         }
      }
      catch (IOException ioe)
      {
         throw new ParseException("Unexpected IOException: " +
                                  ioe.getLocalizedMessage());
      }

   }  /* end:  skipWhiteSpace() */

   /**
    *  A set of characters a token may consist of.
    */
   protected static interface Alphabet
   {
      /**
       * Returns true if c may appear inside a token of this alphabet.
       */
      public abstract boolean contains(char c);
   }

   private static class Base64Alphabet implements Alphabet {

      public boolean contains(char c) {
         // Base64 tokens allow letters, digits, '/', '+' and '='. Unlike ordinary tokens, '/' and
         // '=' do not end them.
         return Character.isLetterOrDigit(c) || "/+=".indexOf(c) > -1;
      }

   }

   private static class TokenAlphabet implements Alphabet, MimeConstants {

      public boolean contains(char c) {
         // A token is any run of characters that are neither white space nor MIME specials. For
         // example, "text/xml" reads as "text" and stops at '/'.
         return !Character.isWhitespace(c) && "()<>@,;:\\\"/[]?=".indexOf(c) <= -1;
      }

   }

}  /* end:  MimeReader */

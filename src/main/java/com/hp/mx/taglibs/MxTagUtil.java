package com.hp.mx.taglibs;

import java.util.Random;

import org.jdom.Attribute;
import org.jdom.Element;

public class MxTagUtil
{
   protected static Random random = new Random ();

   //-----------------------------------------------------
   // JDOM utilities to grab text associated with different
   // XML structures.

   public static String xmlGetChild (Element e, String szChild, String szDefault)
   {
      // A missing child gives the default. A child that is present but empty gives "".
      String sz = e.getChildTextTrim (szChild);
      return (sz == null) ? szDefault : sz;
   }

   public static String xmlGetAttr (Element e, String szAttr, String szDefault)
   {
      Attribute attr = e.getAttribute (szAttr);
      // An attribute that is present with an empty value returns "", not the default.
      return (attr != null) ? attr.getValue () : szDefault;
   }

   public static boolean xmlCheckBooleanAttr (Element e, String szAttr)
   {
      boolean bResult = false;
      if (e != null)
         bResult = xmlGetAttr (e, szAttr, "false").equals("true");
      return bResult;
   }

   public static boolean xmlCheckForAttr (Element e, String szAttr)
   {
      boolean bResult = false;
      if (e != null)
         bResult = xmlGetAttr (e, szAttr, null) != null;
      return bResult;
   }

   public static String getRandom ()
   {
      // The generator is shared by every caller.
      return ""+Math.abs(random.nextInt());
   }

   /** Convert a string that possibly contains restricted HTML characters
      * (&, ", <, >) into one in which they've been converted to HTML entities.
      */
    public static String encodeHtmlEntities ( String someString )
   {
      StringBuffer buff = new StringBuffer ();
      for ( int i = 0; i < someString.length (); i++ )
      {
        char ch = someString.charAt ( i );
        // Each of these four characters becomes a decimal character reference, for example '<'
        // (code 60) becomes "&#60;". Single quotes pass through unchanged.
        if (( ch == '&' ) || ( ch == '"' ) || ( ch == '<' ) || ( ch == '>' ))
        {
            buff.append ( "&#" );
            buff.append ( (int) ch );
            buff.append ( ";" );
        }
        else
            buff.append ( ch );
      }
      return buff.toString ();
   }
}

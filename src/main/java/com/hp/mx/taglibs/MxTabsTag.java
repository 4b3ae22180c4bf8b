/*
 * Renders a row of HTML tabs from an XML description in the JSP tag body, or, when the
 * head-content flag is set, only a stylesheet link. doStartTag either writes that link and skips
 * the body, or asks for the body to be buffered. doAfterBody then parses the buffered text with
 * JDOM into m_doc, points m_out at the enclosing writer and calls dumpTabs. Each child of the root
 * element is one tab, matched to the selection by its id attribute. The style string picks the
 * layout: "snf2" goes to dumpTabs2, anything else to dumpTabs1, where "SMC" also changes image and
 * CSS class names.
 */
package com.hp.mx.taglibs;

import java.io.IOException;
import java.util.List;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class MxTabsTag extends BodyTagSupport
{
   /**
    * Compared with each tab's id attribute, which defaults to empty, so with the default empty
    * selection the first tab without an id is the selected one.
    */
   protected String m_szSelection = "";

   protected boolean m_bDumpHeadContent = false;
   /**
    * Prefix for the stylesheet and every image URL; "/css/" or "/images/" is appended directly, so
    * a trailing slash here would produce a doubled slash.
    */
   protected String  m_szUrlBase = "/mxtaglibs";
   /**
    * Only "SMC" and "snf2" change output; any other value uses the "tab-" classes and unsuffixed
    * image names in dumpTabs1.
    */
   protected String  m_szStyle = "SMC";

   /**
    * Both are set in doAfterBody before dumpTabs runs, and every dump helper except
    * dumpHeadContent reads them, so none of those helpers may be called earlier.
    */
   protected Document m_doc = null;
   protected JspWriter m_out = null;

   public void setSelection (String szName)
   {
      m_szSelection = szName;
   }

   public void setDumpHeadContent (boolean bDumpHeadContent)
   {
      m_bDumpHeadContent = bDumpHeadContent;
   }

   public void setUrlBase (String szUrlBase)
   {
      m_szUrlBase = szUrlBase;
   }

   /**
    * The alias "boris" is stored as "SMC"; a null argument throws because equals is called on it.
    */
   public void setStyle (String szStyle)
   {
      m_szStyle = szStyle;
      if (szStyle.equals ("boris"))
         m_szStyle = "SMC";
   }

   public int doStartTag () throws JspTagException
   {
      // If the flag is set, then do not process the content (so we don't
      // see a bunch of meaningless objects while viewing the page source).
      // Rather, emit the stylesheet include statement and return.

      if (m_bDumpHeadContent)
      {
         try
         {
            dumpHeadContent ();
            return SKIP_BODY;
         }
         catch (Exception e)
         {
            // Only the cause's toString text is kept; the original exception is not chained.
            throw new JspTagException (e.toString ());
         }
      }
      // Buffering is required because doAfterBody reads the whole body back through getBodyContent
      // and parses it as XML.
      return EVAL_BODY_BUFFERED;
   }

   public int doAfterBody () throws JspTagException
   {
      try
      {
         // Output goes to the enclosing writer
         m_out = getBodyContent ().getEnclosingWriter ();

         // Parse the XML into a JDOM document
         SAXBuilder jdomBuilder = new SAXBuilder ();
         // Do not resolve external entities in the tag body
         jdomBuilder.setFeature ("http://xml.org/sax/features/external-general-entities", false);
         jdomBuilder.setFeature ("http://xml.org/sax/features/external-parameter-entities", false);
         m_doc = jdomBuilder.build (getBodyContent ().getReader ());

         // Emit the page
         dumpTabs ();
      }
      catch (Exception e)
      {   
         // Parse and output failures are printed to standard out and reach the JSP as a tag
         // exception. Any HTML written before the failure stays on the page.
         System.out.println ("MxTabsTag : " + e);
         throw new JspTagException (e.toString ());
      }

      // The body is evaluated once; the raw XML is never copied to the page, only the generated
      // HTML.
      return SKIP_BODY;
   }

   /**
    * An exact, case-sensitive match on "snf2" selects the compact layout.
    */
   protected void dumpTabs () throws IOException
   {
      if (m_szStyle.equals("snf2"))
      {
         dumpTabs2 ();
         return;
      }
      dumpTabs1 ();
   }

   // emits link so that substyles defined in external CSS file are
   // available for use in formatting HTML
   protected void dumpHeadContent () throws IOException
   {
      // Uses the page writer rather than m_out, because on this path the body is skipped and m_out
      // is never set.
      JspWriter out = pageContext.getOut();
      out.println ("<link type='text/css' rel='stylesheet' href='"+
                        m_szUrlBase+"/css/MxTabs.css'>");
   }

   protected static boolean xmlIsMenuItem (Element e)
   {
      return e.getName().equals("menuitem");
   }

   protected static boolean xmlIsCascade (Element e)
   {
      return e.getName().equals("cascade");
   }

   protected static boolean xmlIsMenuOrCascade (Element e)
   {
      return (xmlIsMenuItem (e) || xmlIsCascade (e));
   }

   /**
    * Returns the position of the first root child whose id equals the selection, or -1 if none
    * does; with -1 no tab is highlighted and the edge and separator images all take their
    * unselected forms.
    */
   protected int xmlGetSelectedIndex ()
   {
      List list = m_doc.getRootElement ().getChildren ();

      for (int i = 0; i < list.size (); i++)
      {
         Element eTab = (Element)list.get (i);

         String szId = MxTagUtil.xmlGetAttr (eTab, "id", "");
         if (szId.equals (m_szSelection))
            return i;
      }

      return -1;
   }

   /**
    * True only for the final index of n items; for n of zero or less only index 0 counts. Example:
    * n=3 gives true only for i=2.
    */
   protected static boolean isLast (int n, int i)
   {
      if (n > 0)
         return (i == (n-1));
      else
         return (i == 0);
   }

   /**
    * Picks the separator between tab i and tab i+1 from which side is selected: M10 when the left
    * tab is, M01 when the right one is, M00 otherwise, with "a" appended for SMC. Example:
    * iSelected=2 gives M01 at i=1 and M10 at i=2.
    */
   protected String getMiddleImage (int i, int iSelected)
   {
      boolean b1 = (i   == iSelected);
      boolean b2 = ((i+1) == iSelected);

      String szMod = "";
      if (m_szStyle.equals ("SMC"))
         szMod = "a";

      if (b1 && !b2)
         return ("M10"+szMod+".gif");
      if (!b1 && b2)
         return ("M01"+szMod+".gif");
      return ("M00"+szMod+".gif");
   }

   protected void dumpMiddleImage (int i, int iSelected)
      throws IOException
   {
      m_out.print ("<td>");
      m_out.print ("<img src='" + m_szUrlBase + "/images/" +
                             getMiddleImage (i, iSelected) + "'>");
      m_out.println ("</td>");
   }

   protected void dumpFirstImage (int iSelected)
      throws IOException
   {
      String szMod = "";
      if (m_szStyle.equals ("SMC"))
         szMod = "a";
      m_out.print ("<td>");
      if (iSelected == 0)
         m_out.print ("<img src='" + m_szUrlBase + "/images/F1"+szMod+".gif'>");
      else
         m_out.print ("<img src='" + m_szUrlBase + "/images/F0"+szMod+".gif'>");
      m_out.println ("</td>");
   }

   /**
    * Right edge is L1 only when the last tab is selected; n must be at least 1, which dumpTabs1
    * ensures before calling.
    */
   protected void dumpLastImage (int n, int iSelected)
      throws IOException
   {
      String szMod = "";
      if (m_szStyle.equals ("SMC"))
         szMod = "a";
      m_out.print ("<td>");
      if (iSelected == (n-1))
         m_out.print ("<img src='" + m_szUrlBase + "/images/L1"+szMod+".gif'>");
      else
         m_out.print ("<img src='" + m_szUrlBase + "/images/L0"+szMod+".gif'>");
      m_out.println ("</td>");
   }

   protected String getClassBg (boolean bSelected)
   {
      if (m_szStyle.equals("SMC"))
         return bSelected ? "smc-cell-1" : "smc-cell-0";
      return     bSelected ? "tab-cell-1" : "tab-cell-0";
   }

   protected String getClassLabel (boolean bSelected)
   {
      if (m_szStyle.equals("SMC"))
         return bSelected ? "smc-label-1" : "smc-label-0";
      return     bSelected ? "tab-label-1" : "tab-label-0";
   }

   protected void dumpFiller ()
      throws IOException
   {
      String szMod = "tab";
      if (m_szStyle.equals ("SMC"))
         szMod = "smc";
      // The full-width cell takes up the remaining row width, keeping the tabs packed to the left.
      m_out.print ("<td width=100% class='"+szMod+"-filler'>&nbsp;</td>");
   }

   protected void dumpBuffer ()
      throws IOException
   {
      String szMod = "tab";
      if (m_szStyle.equals ("SMC"))
         szMod = "smc";
      m_out.println ("<tr class='" + szMod + "-buffer'>"+
                     "<td height=4>"+
                     "<img src='"+m_szUrlBase+"/images/spacer.gif'>"+
                     "</td></tr>");
   }

   /**
    * Writes an outer full-width table whose first row holds an inner table: the left edge image,
    * each tab cell followed by a separator image except the last, the right edge image and a
    * filler, then a 4-pixel buffer row. Nothing is written when the root has no children.
    */
   protected void dumpTabs1 () throws IOException
   {
      int iSelected = xmlGetSelectedIndex ();
      List list = m_doc.getRootElement ().getChildren ();

      int n = list.size ();
      if (n == 0)
         return;

      m_out.println ("<table width=100% border=0 cellpadding=0 cellspacing=0>");

      m_out.println ("<tr><td>");
      m_out.println ("<table border=0 cellpadding=0 cellspacing=0>");
      m_out.println ("<tr>");

      // Left side of tableau for current row

      dumpFirstImage (iSelected);

      // dump tabs

      for (int i = 0; i < n; i++)
      {
         Element eTab = (Element)list.get (i);

         String szLabel = MxTagUtil.xmlGetChild (eTab, "label", "");

         boolean      bSel = (i == iSelected);

         String   szUrl = MxTagUtil.xmlGetChild (eTab, "url", "");

         String szTarget = "";
         // The target attribute is optional; only when it is present does the link get a target
         // clause.
         String szFrame = MxTagUtil.xmlGetAttr (eTab, "target", null);
         if (szFrame != null)
            szTarget = " target='"+szFrame+"'";

         String szBg = getClassBg(bSel);
         String szClass = getClassLabel(bSel);

         // begin tab cell

         m_out.print ("<td nowrap class='"+szBg+"'>");

         // label

         if (szUrl.equals(""))
            m_out.print ("<font class='" + szClass + "'>");
         else
         {
            // Tabs with an empty or missing url are written as plain styled text in a font element
            // instead of a link.
            m_out.print ("<a href='"+szUrl+"' class='"+szClass+"'"+
                         szTarget+">");
         }

         m_out.print ("&nbsp;" + szLabel + "&nbsp;");
         // The closing tag repeats the url test of the opening one so font and anchor tags stay
         // paired.
         if (szUrl.equals(""))
            m_out.print ("</font>");
         else
            m_out.print ("</a>");

         // end tab

         m_out.println ("</td>");

         // emit middle table cell

         if (!isLast (n,i))
         {
            // Separators go only between tabs, so n tabs get n-1 of them.
            dumpMiddleImage (i,iSelected);
         }
      }

      // now add a pretty right edge to the table

      dumpLastImage (n,iSelected);
      dumpFiller ();

      m_out.println ("</tr>");
      m_out.println ("</table>");
      m_out.println ("</td></tr>");

      // emit a little buffer

      dumpBuffer ();

      m_out.println ("</table>");
   }

   /**
    * Compact layout: one table row of tab cells separated by empty 2-pixel cells, with no edge
    * images, filler or buffer row, and the target attribute is not used.
    */
   protected void dumpTabs2 () throws IOException
   {
      int iSelected = xmlGetSelectedIndex ();
      List list = m_doc.getRootElement ().getChildren ();

      int n = list.size ();
      if (n == 0)
         return;

      m_out.println ("<table border='0' cellpadding='0' cellspacing='0'>");

      m_out.println ("<tr class='tab2-row'>");

      // dump tabs

      for (int i = 0; i < n; i++)
      {
         Element eTab = (Element)list.get (i);

         String szLabel = MxTagUtil.xmlGetChild (eTab, "label", "");

         boolean      bSel = (i == iSelected);

         String   szUrl = MxTagUtil.xmlGetChild (eTab, "url", "");

         String   szBg = bSel ? "tab2-cell-1" : "tab2-cell-0";
         String szFont = bSel ? "tab2-label-1" : "tab2-label-0";

         // Each cell gets the id "TAB_" plus a number from MxTagUtil.getRandom so the mouse
         // handlers on its link can find it by getElementById.
         String szJsId = "TAB_"+MxTagUtil.getRandom();

         // begin tab cell

         m_out.print ("<td nowrap class='" + szBg +
                                     "' id='" + szJsId + "'>");

         // label

         if (szUrl.equals(""))
            m_out.print ("<font class='" + szFont + "'>");
         else
         {
            String szOnMouseOver = "javascript:document.getElementById(\""+
                                szJsId+"\").className=\"tab2-cell-1\"";
            String szOnMouseOut = "javascript:document.getElementById(\""+
                                szJsId+"\").className=\"tab2-cell-0\"";
            String szMouse = "";
            // Only unselected linked tabs get hover handlers, which switch the cell to the
            // selected class on mouse over and back on mouse out; the selected tab keeps its
            // class.
            if (!bSel)
            {
               szMouse = szMouse + " onmouseover='"+szOnMouseOver+"'";
               szMouse = szMouse + " onmouseout='" +szOnMouseOut+"'";
            }
            m_out.print ("<a href='"+szUrl+"' class='"+szFont+"'"+
                         szMouse+">");
         }

         m_out.print ("&nbsp;" + szLabel + "&nbsp;");
         if (szUrl.equals(""))
            m_out.print ("</font>");
         else
            m_out.print ("</a>");

         // end tab

         m_out.println ("</td>");

         // emit middle table cell

         if (i+1 < n)
         {
            m_out.print ("<td style='width:2px'>");
            m_out.println ("</td>");
         }
      }

      m_out.println ("</tr>");
      m_out.println ("</table>");
   }

}

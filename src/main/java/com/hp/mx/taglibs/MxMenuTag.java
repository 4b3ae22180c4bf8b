/*
 * Renders a collapsible navigation menu from an XML fragment given as the tag body. A use with
 * dumpHeadContent writes the stylesheet and script includes and skips the body. A normal use
 * buffers the body, parses it into m_doc, and calls dumpMenu, which passes each child of the root
 * to dumpOneMenu at depth 0. dumpOneMenu recurses into cascades with a growing depth for
 * indentation, writes menuitems as anchors and separators as empty divs. Cascade headers call the
 * client-side MxMenuToggle with the container id and the cascade id, so those ids link the markup
 * to the script.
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

//------------------------------------------------------
//  
//  <mxmenu>
//
//------------------------------------------------------
public class MxMenuTag extends BodyTagSupport
{
  //------------------------------------------------------
  //  HTML Creation
  //------------------------------------------------------
  protected boolean   m_bDumpHeadContent    = false;
  protected String    m_szUrlBase           = "/mxtaglibs";

  /**
   * Evaluated for each new instance, so every tag object starts with its own container id until
   * setId replaces it; the id is written unescaped into the outer div and the MxMenuToggle call.
   */
  protected String    m_szId                = "ID_MXMENU_" + MxTagUtil.getRandom();
  protected String    m_szOnChange          = "";

  protected Document  m_doc                = null;
  protected JspWriter m_out                = null;


  //-----------------------------------------------------------------------
  //  Tag methods
  //-----------------------------------------------------------------------

  public void setDumpHeadContent(boolean b)
  {
    m_bDumpHeadContent = b;
  }
  
  public void setUrlBase(String szUrlBase)
  {
    m_szUrlBase = szUrlBase;
  }

  public void setId(String szId)
  {
    m_szId = szId;
  }

  public void setOnChange(String sz)
  {
    m_szOnChange = sz;
  }

  public int doStartTag() throws JspTagException
  {
    if (m_bDumpHeadContent)
    {
      try
      {
        dumpHeadContent();

        return SKIP_BODY;
      }
      catch(Exception e)
      {
        throw new JspTagException(e.toString());
      }
    }

    return EVAL_BODY_BUFFERED;
  }

  public int doAfterBody() throws JspTagException
  {
    try
    {
      // The enclosing writer is used because the buffered XML body is never flushed; only the
      // generated menu reaches the page.
      m_out = getBodyContent().getEnclosingWriter();

      // Read xml document
      m_doc = (new SAXBuilder()).build(getBodyContent().getReader());

      dumpMenu();
    }
    catch(Exception e)
    {
      System.out.println("MxMenuTag : " + e);
      throw new JspTagException(e.toString());
    }

    return SKIP_BODY;
  }

  //----------------------------------------------------------------------
  //  Private
  //----------------------------------------------------------------------

  // Dump head contents. This requires <head> to be dumped using the Jsp:Body
  protected void dumpHeadContent() throws IOException
  {
    JspWriter out   = pageContext.getOut();

    out.println(
        "<link type='text/css' rel='stylesheet' href='"
      + m_szUrlBase
      + "/css/MxMenu.css'>"
    );

    out.println(
        "<script type='text/javascript' language='JavaScript' src='"
      + m_szUrlBase
      + "/js/MxMenu.js'></script>"
    );
  }

  //-----------------------------------------------------------------------

  protected static boolean xmlIsMenuItem(Element e)
  {
    return e.getName().equals("menuitem");
  }

  protected static boolean xmlIsCascade(Element e)
  {
    return e.getName().equals("cascade");
  }

  protected static boolean xmlIsSeparator(Element e)
  {
    return e.getName().equals("separator");
  }

  protected static boolean xmlIsMenuOrCascade(Element e)
  {
    return xmlIsMenuItem(e) || xmlIsCascade(e);
  }

  //-----------------------------------------------------------------------

  protected void dumpIndent(int nDepth) throws IOException
  {
    // Each level adds three non-breaking spaces, so an item at depth 2 is preceded by six.
    for(int i=0; i<nDepth; i++)
      m_out.print("&nbsp;&nbsp;&nbsp;");
  }


  protected void dumpOneMenu(int nDepth, Element eMenu) throws IOException
  {
    // An element without an id gets "A" plus a random value. The raw id is escaped two ways: HTML
    // escaping alone for id attributes, and JavaScript escaping then HTML escaping for the
    // argument inside onClick, since the browser decodes entities before the script parses the
    // string; a'b becomes a\&#39;b and the script reads a'b.
    String    szRawId   = MxTagUtil.xmlGetAttr(eMenu, "id", "A"+MxTagUtil.getRandom());
    String    szId      = escapeHtml(szRawId);
    String    szJsId    = escapeHtml(escapeJsString(szRawId));
    String    szLabel   = escapeHtml(MxTagUtil.xmlGetChild(eMenu, "label",  ""));

    // Cascade ?
    if (xmlIsCascade(eMenu))
    {
      // The open flag picks both the content div's class and the icon: open gives mxmenu-show with
      // menu_close.gif, closed gives mxmenu-hide with menu_open.gif.
      boolean   bOpen     = MxTagUtil.xmlCheckBooleanAttr(eMenu, "open");
      String    szClass   = " class='" + (bOpen ? "mxmenu-show" : "mxmenu-hide") + "'";
      String    szImg     = m_szUrlBase + "/images/" + (bOpen ? "menu_close.gif" : "menu_open.gif");

      // Start of cascade
      m_out.println(
            "<div class='mxmenu-cascade'"
          + " id='" + szId + "'"
          + " onClick='MxMenuToggle(\"" + m_szOnChange + "\", \"" + m_szId + "\", \"" + szJsId + "\", 0)'"
          + ">"
      );

      // Name of cascade
      dumpIndent(nDepth);
      // The IMXMENU_ icon and the MXMENU_ content div reuse the cascade's escaped id, tying both
      // to the header that passes that id to MxMenuToggle.
      m_out.print(
         "<img id='IMXMENU_" + szId + "' src='" + szImg + "'>"
      );

      m_out.print("&nbsp;");
      m_out.print(szLabel);
      m_out.println("</div>");

      // Start content of the cascade
      m_out.println(
           "<div" + szClass + " id='MXMENU_" + szId + "'>"
      );

      // For each cascade or menuitem
      List          children  = eMenu.getChildren();
      // Only menuitem and cascade children are rendered, which also filters out the label child; a
      // separator nested inside a cascade produces no output.
      for(int j=0; j<children.size(); j++)
      {
        Element eChild = (Element)children.get(j);
        if (xmlIsMenuOrCascade(eChild))
        {
          dumpOneMenu(nDepth+1, eChild);
        }
      }

      // End of the cascade
      m_out.println("</div>");
    }

    // Menu Item ?
    if (xmlIsMenuItem(eMenu))
    {
      String    szTarget    = "";                  // target frame (none)
      String    szFrame     = MxTagUtil.xmlGetAttr(eMenu, "target", null);

      if (szFrame != null)
        szTarget = " target='" + escapeHtml(szFrame) + "'";

      // A disabled item keeps its label but gets the disabled class and no href, so its anchor has
      // no target to follow.
      boolean   bDisabled   = MxTagUtil.xmlCheckBooleanAttr(eMenu, "disabled");
      String    szClass     = " class='" + (bDisabled ? "mxmenu-link-disabled'" : "mxmenu-link'");
      String    szHref      = bDisabled ? "" : " href=\"" + escapeHtml(MxTagUtil.xmlGetChild(eMenu, "url",  "#")) + "\"";

      // Title and target are optional; each adds its attribute only when present, with its value
      // HTML-escaped.
      String    szTitle     = MxTagUtil.xmlGetChild(eMenu, "title", null);
      if (szTitle != null)
        szTitle             = " title=\"" + escapeHtml(szTitle) + "\"";
      else
        szTitle             = "";

      // Start of menu item
      m_out.println("<div>");
      dumpIndent(nDepth);

      // Start anchor, then target if needed, then close
      m_out.print("<a" + szClass + szHref + szTitle + szTarget + ">");

      // Label and end of the menu item
      m_out.print("&raquo;&nbsp;" + szLabel);
      m_out.print("</a>");
      m_out.println("</div>");
    }

    // Separator ?
    if (xmlIsSeparator(eMenu))
       m_out.println("<div class='mxmenu-separator'></div>");
  }


  protected void dumpMenu() throws IOException
  {
    // nav bar menus id (needs to be unique)
    m_out.println("<div id='" + m_szId + "'>");

    Element   eMenu   = m_doc.getRootElement();
    List      list    = eMenu.getChildren();

    // Cycle through menus and dump one then the next
    int       i;
    // Every root child is rendered at depth 0; an element named anything other than menuitem,
    // cascade or separator fails all three checks in dumpOneMenu and writes nothing.
    for(i=0; i<list.size(); i++)
    {
      eMenu = (Element)list.get(i);
      dumpOneMenu(0, eMenu);
    }

    m_out.println("</div>");                // close the initial element
  }

  /**
   * Replaces the five characters that could end a quoted attribute or open markup with entities;
   * a&'b becomes a&amp;&#39;b.
   */
  private static String escapeHtml(String sz)
  {
    StringBuffer sb = new StringBuffer(sz.length());
    for (int i = 0; i < sz.length(); i++)
    {
      char c = sz.charAt(i);
      switch (c)
      {
        case '&':  sb.append("&amp;");  break;
        case '<':  sb.append("&lt;");   break;
        case '>':  sb.append("&gt;");   break;
        case '"':  sb.append("&quot;"); break;
        case '\'': sb.append("&#39;");  break;
        default:   sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Escapes backslashes, both quote kinds and line breaks so the value fits inside a JavaScript
   * string literal; each character is visited once, so inserted backslashes are not escaped again,
   * and a"b becomes a\"b.
   */
  private static String escapeJsString(String sz)
  {
    StringBuffer sb = new StringBuffer(sz.length());
    for (int i = 0; i < sz.length(); i++)
    {
      char c = sz.charAt(i);
      switch (c)
      {
        case '\\': sb.append("\\\\"); break;
        case '"':  sb.append("\\\""); break;
        case '\'': sb.append("\\'");  break;
        case '\n': sb.append("\\n");  break;
        case '\r': sb.append("\\r");  break;
        default:   sb.append(c);
      }
    }
    return sb.toString();
  }

}

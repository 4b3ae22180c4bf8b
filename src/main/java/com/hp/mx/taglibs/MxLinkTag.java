/*
 * Renders one arrow-prefixed HTML link from an XML fragment written as the tag's body. With
 * dumpHeadContent set, the tag writes only the stylesheet link and skips its body. Otherwise
 * doStartTag buffers the body, doAfterBody parses it into m_doc with SAXBuilder, and dumpLink
 * reads the root element's target, url and label attributes and writes the anchor to the enclosing
 * writer.
 */
package com.hp.mx.taglibs;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

//------------------------------------------------------
//  
//  MxLinkTag
//
//------------------------------------------------------
public class MxLinkTag extends BodyTagSupport
{
  //------------------------------------------------------
  //  HTML Creation
  //------------------------------------------------------
  protected String    m_szUrlBase           = "/mxtaglibs";
  protected boolean   m_bDumpHeadContent    = false;                  

  protected Document  m_doc                = null;
  protected JspWriter m_out                = null;

  //-----------------------------------------------------------------------
  //  Tag methods
  //-----------------------------------------------------------------------

  public void setUrlBase(String szUrlBase)
  {
    m_szUrlBase = szUrlBase;
  }

  public void setDumpHeadContent(boolean b)
  {
    m_bDumpHeadContent = b;
  }

  /**
   * Returning EVAL_BODY_BUFFERED is what makes getBodyContent usable in doAfterBody; with the head
   * flag set the body is never read.
   */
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
      // The buffered body is never flushed to the page, so only the generated anchor written to
      // the enclosing writer reaches the output.
      m_out   = getBodyContent().getEnclosingWriter();

      // Read xml document
      m_doc    = (new SAXBuilder()).build(getBodyContent().getReader());

      dumpLink();
    }
    catch(Exception e)
    {
      System.out.println("MxLinkTag : " + e);
      throw new JspTagException(e.toString());
    }

    return SKIP_BODY;
  }

  //-----------------------------------------------------------------------
  //  HTML generation
  //-----------------------------------------------------------------------

  // Dump head contents. This requires <head> to be dumped using the Jsp:Body
  protected void dumpHeadContent() throws IOException
  {
    JspWriter out   = pageContext.getOut();

    out.println(
        "<link type='text/css' rel='stylesheet' href='"
      + m_szUrlBase
      + "/css/MxLink.css'>"
    );
  }

  // Dump the link
  protected void dumpLink() throws IOException
  {
    Element   e         = m_doc.getRootElement();
    // A null target becomes an empty string, so the anchor gets no target attribute; any other
    // value is escaped into target='...'.
    String    szTarget  = MxTagUtil.xmlGetAttr(e, "target",  null);

    // If there's a target, set up the target. OK if there isn't one
    if (szTarget == null)
      szTarget = "";
    else
      szTarget = " target='" + escapeHtml(szTarget) + "'";

    // Dump link, then contents, then close
    m_out.print(
          "<a class='mxlink' href='"
        + escapeHtml(MxTagUtil.xmlGetAttr(e, "url",  "#"))
        + "'" + szTarget + ">"
    );

    // Example: url a.jsp, no target and label Home give <a class='mxlink'
    // href='a.jsp'>&raquo;&nbsp;Home</a> and a newline.
    m_out.print("&raquo;&nbsp;");
    m_out.print(escapeHtml(MxTagUtil.xmlGetAttr(e, "label",  "")));

    m_out.println("</a>");
  }

  /**
   * Replaces the five characters that could end a quoted attribute or open markup with entities,
   * visiting each input character once so nothing is escaped twice; a&'b becomes a&amp;&#39;b.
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

}

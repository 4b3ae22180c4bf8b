/*
 * Renders a scrollable HTML table with optional row selection and column sorting from an XML body
 * of tr elements holding cells. A head-content use writes style and script includes; a normal use
 * parses the body into m_doc and dumpTopmost writes a wrapper and a sized div, then calls
 * dumpCells for the header row and then for the other rows. Rows carry click handlers for single
 * or multi selection, and multi mode adds a first column of check images. With onSort set, header
 * cells link to that URL with MxTable, id and sortUp parameters, which MxTableHandleSort reads
 * back and passes to an MxTableDataIfc.
 */
package com.hp.mx.taglibs;

import java.io.IOException;
import java.io.PrintStream;
import java.net.URLEncoder;
import java.util.List;
import java.util.ListIterator;

import javax.servlet.ServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

//------------------------------------------------------
//  
//  MxTableTag
//  This implementation only takes static data. The data may be
//  updated on each new page.
//
//------------------------------------------------------
public class MxTableTag extends BodyTagSupport
{
  /**
   * Fallback id that getSortUrl puts in the sort URL when the sorted element has no id attribute;
   * URLEncoder turns it into %5Bselection%5D.
   */
  public static final String ID_SELECTION_ROW            = "[selection]";

  //------------------------------------------------------
  //  HTML Creation
  //------------------------------------------------------
  protected static final boolean
          IS_HEADER_ROW         = true;

  protected static final String
          STYLE_NONE            = "none",             // no selection
          STYLE_SINGLE          = "single",
          STYLE_MULTI           = "multi";

  protected boolean   m_bDumpHeadContent    = false;  // Dump head content
  protected String    m_szUrlBase           = "/mxtaglibs";

  /**
   * Evaluated per instance, so each tag object gets its own table id unless setId replaces it; the
   * id is passed unescaped to every client-side click call.
   */
  protected String    m_szIdTable           = "ID_MXTABLE_" + MxTagUtil.getRandom();
  protected String    m_szWidth             = null;     // optional specified width
  protected String    m_szHeight            = null;     // optional specified height

  protected String    m_szOnSelectionChange = "";       // Fn to call when selection changes
  /**
   * Holds one of the three STYLE_ values; single selection applies until a setter supplies another
   * recognised style.
   */
  protected String    m_szSelectionStyle    = STYLE_SINGLE;

  /**
   * Null means no sorting; any non-null value, even an empty one, makes header cells links whose
   * URL starts with this value.
   */
  protected String    m_szOnSort            = null;

  protected Document  m_doc                 = null;
  protected JspWriter m_out                 = null;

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
    m_szIdTable = szId;
  }

  public void setWidth(String szWidth)
  {
    m_szWidth = szWidth;
  }

  public void setHeight(String szHeight)
  {
    m_szHeight = szHeight;
  }

  public void setOnSelectionChange(String sz)
  {
    m_szOnSelectionChange = sz;
  }

  public void setMultiSelection(boolean b)
  {
    setSelectionStyle(b ? STYLE_MULTI : STYLE_SINGLE);
  }

  public void setSelectionStyle(String sz)
  {
    // Strings other than the three styles match none of the checks and leave the previous style in
    // place.
    if (sz.equals(STYLE_NONE))    m_szSelectionStyle    = sz;
    if (sz.equals(STYLE_SINGLE))  m_szSelectionStyle    = sz;
    if (sz.equals(STYLE_MULTI))   m_szSelectionStyle    = sz;
  }

  public boolean isSelectable()
  {
    return !m_szSelectionStyle.equals(STYLE_NONE);
  }

  public boolean isMultiSelectable()
  {
    return m_szSelectionStyle.equals(STYLE_MULTI);
  }

  public void setOnSort(String sz)
  {
    m_szOnSort = sz;
  }

  public boolean isSorting()
  {
    return m_szOnSort != null;
  }

  //-----------------------------------------------------------------------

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
      // Output goes to the enclosing writer because the buffered XML body itself is never flushed
      // to the page.
      m_out = getBodyContent().getEnclosingWriter();

      // Read xml document
      m_doc = (new SAXBuilder()).build(getBodyContent().getReader());

      dumpTable();
    }
    catch(Exception e)
    {
      System.out.println("MxTableTag : " + e);
      throw new JspTagException(e.toString());
    }

    return SKIP_BODY;
  }


  //----------------------------------------------------------------------
  //  Private
  //----------------------------------------------------------------------

  // Dump the table
  protected void dumpTable() throws IOException
  {
    dumpTopmost();
  }

  // Dump head contents. This requires <head> to be dumped using the Jsp:Body
  protected void dumpHeadContent() throws IOException
  {
    JspWriter out   = pageContext.getOut();

    out.println(
        "<link type='text/css' rel='stylesheet' href='"
      + m_szUrlBase
      + "/css/MxTable.css'>"
    );

    out.println(
        "<script type='text/javascript' language='JavaScript' src='"
      + m_szUrlBase
      + "/js/MxTable.jsp'></script>"
    );
  }

  protected void dumpTopmost() throws IOException
  {
    // The outer one-cell table holds the div, which scrolls when buildTableDivStyle gives it a
    // size, around the real table carrying m_szIdTable.
    m_out.println(
        "<table border=0 cellpadding=0 cellspacing=0><tr><td>"
    );

    m_out.println(
          "<div" + buildTableDivStyle() + ">"
    );

    m_out.println(
          "<table id='" + m_szIdTable + "'"
        + " border=0 cellpadding=0 cellspacing=0>"
    );

    // The header pass stops after the first header row; the content pass writes every row not
    // flagged is-header, in document order.
    dumpCells(IS_HEADER_ROW, "mxtable-header", "mxtable-header-last");
    dumpCells(!IS_HEADER_ROW, "mxtable-content", "mxtable-content");

    m_out.println(
          "</table>"
    );

    m_out.println(
          "</div>"
    );

    m_out.println(
        "</td></tr></table>"
    );

  }

  /**
   * Width 200px and height 100px give " style='overflow:auto;width:200px;height:100px'"; with only
   * one of them set no semicolon is inserted between the two, and with neither the result is
   * empty, so the div gets no style attribute.
   */
  protected String buildTableDivStyle()
  {
    String    szDiv = "";

    if (m_szWidth != null)
      szDiv = "width:" + m_szWidth;

    if (m_szHeight != null)
    {
      if (!szDiv.equals(""))
        szDiv += ";";

      szDiv += "height:" + m_szHeight;
    }

    if (!szDiv.equals(""))
      szDiv = " style='overflow:auto;" + szDiv + "'";

    return szDiv;
  }

  //----------------------------------------------------------------------

  protected static boolean isHeaderRow(Element e)
  {
    return MxTagUtil.xmlCheckBooleanAttr(e, "is-header");
  }

  protected static boolean isSortedBySelection(Element e)
  {
    return MxTagUtil.xmlCheckForAttr(e, "sort-by-selection");
  }

  protected static boolean isSortedBy(Element e)
  {
    return MxTagUtil.xmlCheckForAttr(e, "sorted-by");
  }

  /**
   * sorted-by is checked after sort-by-selection, so it wins when both are present; any value
   * other than up counts as down, and with neither attribute the result is up.
   */
  protected static boolean getCurrentSortUp(Element e)
  {
    boolean   bSortUp   = true;

    if (isSortedBySelection(e))
    {
      bSortUp =
             MxTagUtil.xmlGetAttr(e, "sort-by-selection", "up")
        .equals("up");
    }

    if (isSortedBy(e))
      bSortUp = MxTagUtil.xmlGetAttr(e, "sorted-by", "up").equals("up");

    return bSortUp;
  }

  /**
   * Gives the direction the next click should request: true only when the current value is down,
   * so a column sorted up asks for down. With neither attribute it returns true.
   */
  protected static boolean getShouldSortUp(Element e)
  {
    boolean   bSortUp   = true;

    if (isSortedBySelection(e))
    {
      bSortUp =
             MxTagUtil.xmlGetAttr(e, "sort-by-selection", "up")
        .equals("down");
    }

    if (isSortedBy(e))
      bSortUp = MxTagUtil.xmlGetAttr(e, "sorted-by", "up").equals("down");

    return bSortUp;
  }


  // Find and return the row designated as the header
  protected Element getHeaderRow()
  {
    // Only the first tr child is inspected; a header row placed later is not found.
    Element   eRoot   = m_doc.getRootElement();
    Element   eRow    = eRoot.getChild("tr");

    if (isHeaderRow(eRow))
      return eRow;

    return null;
  }

  /**
   * True only when every non-header row has is-selected and the root has more than one child; a
   * table holding just its header row gives false, and the first unselected row returns false at
   * once.
   */
  protected boolean areAllPreselected()
  {
    Element   eRoot     = m_doc.getRootElement();
    List      rows      = eRoot.getChildren();

    ListIterator iter   = rows.listIterator();
    while (iter.hasNext())
    {
      Element eRow    = (Element)iter.next();

      if (!isHeaderRow(eRow))
      {
        if (!MxTagUtil.xmlCheckBooleanAttr(eRow, "is-selected"))
          return false;                       // only select all if all are pre-selected
      }
    }

    return rows.size() > 1;
  }


  //----------------------------------------------------------------------
  //  Generate all the rows and columns of the table
  //----------------------------------------------------------------------

  protected String getSortUrl(Element e) throws IOException
  {
    String    szId    = MxTagUtil.xmlGetAttr(
                                  e, "id",        // attr if present
                                  ID_SELECTION_ROW
                      );

    // Example: onSort page.jsp, element id col1 currently sorted up gives
    // page.jsp?MxTable=true&id=col1&sortUp=false; UTF-8 URL encoding keeps characters in the id
    // from breaking the query string.
    String    szUrl   =
           m_szOnSort
        + "?MxTable=true"
        + "&id=" + URLEncoder.encode(szId, "UTF-8")
        + "&sortUp=" + getShouldSortUp(e);

    return szUrl;
  }

  /**
   * An unsorted element gets the sort-by-selection icon only for the selection column
   * (bSelectionBox true) and nothing otherwise. A sorted element gets the up or down icon for its
   * current direction. The icon is wrapped in its own sort link for the unsorted selection column
   * or a sort-by-selection element, which have no linked text; for sorted-by the text is already
   * linked in dumpCell, so the icon is only set off by a non-breaking space.
   */
  protected String getSortIndicator(boolean bSelectionBox, Element e) throws IOException
  {
    String    szImgSort       = "";           // sort image
    boolean   bSortUp         = true;         // sort direction
    boolean   bUseHref        = false;

    // should show sort indicator if sorted
    if (!isSortedBySelection(e)
    &&  !isSortedBy(e))
    {
      // not sorted, so show selection indicator only
      if (bSelectionBox)
      {
        szImgSort =
              "<img border='0' src='" + m_szUrlBase
            + "/images/table_sortbysel.gif'"
            + ">";
        bUseHref  = true;
      }
    }

    else
    {
      bSortUp   = getCurrentSortUp(e);

      // sort indicator
      if (bSortUp)
        szImgSort =
              "<img border='0' src='" + m_szUrlBase
            + "/images/table_up.gif'"
            + ">";
      else
        szImgSort =
              "<img border='0' src='" + m_szUrlBase
            + "/images/table_down.gif'"
            + ">";

      // should we add an hyperlink for the sorting indicator?
      if (isSortedBySelection(e))
      {
        bUseHref = true;        // yes (no other hyperlink for this cell)
      }

      if (isSortedBy(e))        // no other hyperlink for this cell?
      {
        szImgSort = "&nbsp;" + szImgSort;   // no. Separate the indicator from the header text
      }
    }

    if (bUseHref)
    {
      szImgSort =
            "<span style='width:2'></span><a href='" + getSortUrl(e) + "'>"
          + szImgSort
          + "</a>"
          ;
    }

    return szImgSort;
  }

  protected void dumpSelectionBoxIfNeeded(boolean bHeader, Element e, int i, String szClass) throws IOException
  {
    // The check column exists only in multi-selection mode; single mode relies on the row's
    // onclick alone, and none has no selection.
    if (!isMultiSelectable())
      return;

    String    szImgSort       = "";           // sort image

    // is it header row? and sorted rows?
    if (bHeader && isSorting())
      szImgSort = getSortIndicator(true, e);

    String    szImg           =
           "<img border='0' src='" + m_szUrlBase + "/images/check_0.gif'"
        + ">";

    // The box is also checked when i is 0 and every content row is preselected, so with the header
    // first in the document its select-all box starts checked.
    if (MxTagUtil.xmlCheckBooleanAttr(e, "is-selected")
    ||  (i == 0 && areAllPreselected())) // all selected anyway, so the SelectAll is checked
    {
      szImg =
           "<img border='0' src='" + m_szUrlBase + "/images/check_1.gif'"
        + ">";
    }

    String    szClick         =
           "p_MxTableClickAll"
      + "(\"" + m_szOnSelectionChange + "\", \"" + m_szIdTable + "\")";

    // the first row is really for "select all" and will do only on click
    String    szCell          = szImg;

    // Only the header row's box is a link, calling p_MxTableClickAll; content rows show the bare
    // image and rely on the row's onclick handler.
    if (isHeaderRow(e))
    {
      szCell =
           "<a href='javascript:" + szClick + "'>"
        + szImg
        + "</a>";
    }

    // dump cell
    dumpCell(
        false,  // no sort anchor
        e,
        szClass,
        szCell + szImgSort
      );
  }


  /**
   * Writes the root children whose is-header flag equals bHeaders. iRow counts every row visited,
   * matched or not, so with the header first the content rows get 1, 2, 3 and start on the odd
   * stripe. The header pass returns after its first match, so any further header rows are never
   * written.
   */
  protected void dumpCells(boolean bHeaders, String szClass, String szClassLast) throws IOException
  {
    boolean   bIsSortedBySelection    = false; // not sorted yet

    Element   eRoot   = m_doc.getRootElement();
    List      rows    = eRoot.getChildren();

    // for each row tag in m_doc (including the header)
    // for each th/td cell
    int       iRow    = 0;
    ListIterator iter = rows.listIterator();
    while (iter.hasNext())
    {
      Element eRow = (Element)iter.next();
      if (isHeaderRow(eRow) == bHeaders)
      {
        // start row
        dumpRowBegin(eRow, iRow);

        // for each th or td column
        List        cols    = eRow.getChildren();

        // dump selection box if needed
        dumpSelectionBoxIfNeeded(bHeaders, eRow, iRow, (cols.size() > 0) ? szClass : szClassLast);

        ListIterator iter2  = cols.listIterator();
        while (iter2.hasNext())
        {
          Element eCell = (Element)iter2.next();

          // dump cell
          dumpCell(
              bHeaders,
              eCell,
              iter2.hasNext() ? szClass : szClassLast,
              encodeCell(eCell, eCell.getTextTrim())
            );
        }

        dumpRowEnd();
        if (bHeaders)
          return;
      }

      iRow++;
    }
  }

  //----------------------------------------------------------------------
  //  support methods
  //----------------------------------------------------------------------

  protected String dumpRowBegin(Element e, int iRow) throws IOException
  {
    // start row
    String      szId      = MxTagUtil.xmlGetAttr(
                                e, "id",
                                "TR_" + MxTagUtil.getRandom()
                            );

    // A row without an id gets TR_ plus a random value; the same id is JavaScript-escaped then
    // HTML-escaped into the click handler, because the browser decodes the entities before the
    // script reads the string.
    String      szIdAttr  = " id='" + escapeHtml(szId) + "'";
    // Click handlers go only on content rows, and only when the selection style is not none.
    String      szClick   = "";

    // row selection
    if (!isHeaderRow(e)
    &&  isSelectable())
    {
      // get client-side onClick function name
      String    szFn      = isMultiSelectable() ? "p_MxTableOnClickMulti" : "p_MxTableOnClickSingle";

      // build click handler
      szClick =
           " onclick='" + szFn + "(\""
        + m_szOnSelectionChange + "\", \""
        + m_szIdTable + "\", \""
        + escapeHtml(escapeJsString(szId))
        + "\")'";                 // <tr onclick='fn()' ...>
    }

    // get simple style
    String      szClass = (iRow % 2) == 0
          ? "mxtable-sel-0-even"
          : "mxtable-sel-0-odd";

    // is-selected overrides the stripe: a row at iRow 3 gets mxtable-sel-0-odd, or mxtable-sel-1
    // when flagged.
    if (MxTagUtil.xmlCheckBooleanAttr(e, "is-selected"))
      szClass     = "mxtable-sel-1";

    String      szClassAttr = " class='" + szClass + "'";

    // dump row
    m_out.println(
          "<tr" + szClassAttr + szIdAttr + szClick + ">"
    );
    return szId;
  }

  protected void dumpRowEnd() throws IOException
  {
    m_out.println("</tr>");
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
   * Escapes backslashes, quotes and line breaks so the id fits inside a JavaScript string literal;
   * each character is visited once, so a"b becomes a\"b.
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

  //----------------------------------------------------------------------


  protected String encodeCell(Element e, String szData)
  {
    // Cells flagged is-html are written as given; other text, already trimmed by getTextTrim, goes
    // through encodeHtmlEntities.
    if (MxTagUtil.xmlCheckBooleanAttr(e, "is-html"))
      return szData;

    return MxTagUtil.encodeHtmlEntities(szData);
  }


  protected void dumpCell(boolean bHeader, Element e, String szClass, String szData) throws IOException
  {
    // start
    m_out.print(
         "<td class='" + szClass + "'>"
    );

    // Null or empty data writes a non-breaking space so the cell keeps its shape, and such a
    // header cell gets no sort link or indicator.
    if (szData != null
    &&  szData.length() > 0)
    {
      // add anchor if sorting needed
      if (bHeader
      &&  isSorting())
      {
        // The header text becomes the sort link, then the indicator follows outside the link,
        // requested with false because this is not the selection column.
        m_out.print(
              "<a class='mxtable-anchor' href='" + getSortUrl(e) + "'>"
        );
      }

      // add content
      m_out.print(szData);

      // end of hyperlink, if needed
      if (bHeader
      &&  isSorting())
      {
        m_out.print(
              "</a>"
        );

        // add sort marker image
        m_out.print(getSortIndicator(false, e));   // no hyperlink
      }
    }

    else
    {
      m_out.print("&nbsp;");
    }

    // close cell
    m_out.println("</td>");
  }


  //-----------------------------------------------------------------------
  //  STATIC
  //-----------------------------------------------------------------------

  public static void MxTableHandleSort(
      ServletRequest request,
      MxTableDataIfc data
    )
  {
    // need to switch ??
    if (request.getParameter("MxTable") == null)
      return;

    // read parameters
    String    szId      = request.getParameter("id");
    // Nothing happens unless the request has the MxTable parameter that getSortUrl adds; the id
    // and direction are passed on only when both are present, and any sortUp other than exactly
    // "true" means false.
    String    szSortUp  = request.getParameter("sortUp");

    // is all parameters found?
    if (szId != null
    &&  szSortUp != null)
    {
      boolean   bSortUp = szSortUp.equals("true");

      // let them do the sort
      data.MxTableSort(szId, bSortUp);
    }
  }


  //-----------------------------------------------------------------------
  //  Generate a xml formatted document
  //-----------------------------------------------------------------------

  public void writeContent(PrintStream writer, Document doc)
  {
    // Writes doc as XML with an indent size of 2 to the given stream; any exception raised while
    // writing is caught and dropped without a report. A null doc prints a fixed message instead.
    if (doc != null)
    {
      try
      {
        // Write the document's content to a PrintStream.
        XMLOutputter outputter  = new XMLOutputter();

        outputter.setIndentSize(2);
        outputter.output(doc, writer);
        outputter  = null;
      }
      catch(Exception e)
      {
      }
    }

    else
    {
      writer.println(
          "Document has not been set."
      );
    }
  }

}

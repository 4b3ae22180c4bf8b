/*
 * Checks the table tag's HTML for a fixed body of one header row and two data rows, one of them
 * pre-selected. It covers single, multi and no selection, the scrolling size, sort links on header
 * cells and head mode. It also covers writeContent, which prints a JDOM document to a PrintStream.
 */
package com.hp.mx.taglibs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.jdom.Document;
import org.jdom.Element;
import org.junit.Test;

public class MxTableTagTest
{
  /**
   * Header cells carry the column ids that sort links use, and 'size' starts sorted down. r1's
   * first cell must be escaped while its is-html cell is written raw. r2 is pre-selected and has
   * an empty cell.
   */
  private static final String TABLE =
      "<table>"
    + "<tr is-header='true' id='h'><td id='name'>Name</td><td id='size' sorted-by='down'>Size</td></tr>"
    + "<tr id='r1'><td>a &lt; b</td><td is-html='true'>&lt;b&gt;1&lt;/b&gt;</td></tr>"
    + "<tr id='r2' is-selected='true'><td>c</td><td></td></tr>"
    + "</table>";

  @Test
  public void writesHeaderAndRowsWithSingleSelection() throws Exception
  {
    String sz = MxTagPage.render(new MxTableTag(), t -> { t.setId("T"); t.setOnSelectionChange("sel"); }, TABLE);

    // Parity counts the header row as even, so r1 is odd. A selected row uses mxtable-sel-1 with
    // no parity. The last header cell gets the -last class, an empty cell becomes &nbsp;, and '<'
    // in plain text is written as &#60;.
    assertEquals(
        "<table border=0 cellpadding=0 cellspacing=0><tr><td>\n"
      + "<div>\n"
      + "<table id='T' border=0 cellpadding=0 cellspacing=0>\n"
      + "<tr class='mxtable-sel-0-even' id='h'>\n"
      + "<td class='mxtable-header'>Name</td>\n"
      + "<td class='mxtable-header-last'>Size</td>\n"
      + "</tr>\n"
      + "<tr class='mxtable-sel-0-odd' id='r1' onclick='p_MxTableOnClickSingle(\"sel\", \"T\", \"r1\")'>\n"
      + "<td class='mxtable-content'>a &#60; b</td>\n"
      + "<td class='mxtable-content'><b>1</b></td>\n"
      + "</tr>\n"
      + "<tr class='mxtable-sel-1' id='r2' onclick='p_MxTableOnClickSingle(\"sel\", \"T\", \"r2\")'>\n"
      + "<td class='mxtable-content'>c</td>\n"
      + "<td class='mxtable-content'>&nbsp;</td>\n"
      + "</tr>\n"
      + "</table>\n"
      + "</div>\n"
      + "</td></tr></table>\n",
        sz);
  }

  @Test
  public void selectionStyleNoneHasNoClickHandler() throws Exception
  {
    // With selectionStyle none, rows keep their selection class but get no onclick.
    String sz = MxTagPage.render(new MxTableTag(), t -> t.setSelectionStyle("none"), TABLE);

    assertFalse(sz.contains("onclick"));
    assertTrue(sz.contains("<tr class='mxtable-sel-1' id='r2'>"));
  }

  @Test
  public void multiSelectionAddsCheckboxColumn() throws Exception
  {
    // Multi selection prepends a checkbox column. The header cell links to p_MxTableClickAll, and
    // each row's image is check_1 when selected. The first script argument is empty because
    // onSelectionChange is unset.
    String sz = MxTagPage.render(new MxTableTag(), t -> { t.setId("T"); t.setMultiSelection(true); }, TABLE);

    assertTrue(sz.contains("<tr class='mxtable-sel-0-even' id='h'>\n"
      + "<td class='mxtable-header'><a href='javascript:p_MxTableClickAll(\"\", \"T\")'>"
      + "<img border='0' src='/mxtaglibs/images/check_0.gif'></a></td>\n"));
    assertTrue(sz.contains("onclick='p_MxTableOnClickMulti(\"\", \"T\", \"r1\")'>\n"
      + "<td class='mxtable-content'><img border='0' src='/mxtaglibs/images/check_0.gif'></td>\n"));
    assertTrue(sz.contains("onclick='p_MxTableOnClickMulti(\"\", \"T\", \"r2\")'>\n"
      + "<td class='mxtable-content'><img border='0' src='/mxtaglibs/images/check_1.gif'></td>\n"));

    // the select-all box is checked only when every data row is pre-selected
    String szAll = MxTagPage.render(new MxTableTag(), t -> { t.setId("T"); t.setMultiSelection(true); },
        TABLE.replace("id='r1'", "id='r1' is-selected='true'"));
    // With r1 also selected, every data row is selected, so the select-all image turns to check_1.
    assertTrue(szAll.contains("p_MxTableClickAll(\"\", \"T\")'><img border='0' src='/mxtaglibs/images/check_1.gif'>"));
  }

  @Test
  public void widthAndHeightGiveScrollingDiv() throws Exception
  {
    // The style lists overflow:auto and then only the dimensions that were set.
    String sz = MxTagPage.render(new MxTableTag(), t -> { t.setWidth("300px"); t.setHeight("50px"); }, TABLE);
    assertTrue(sz.contains("<div style='overflow:auto;width:300px;height:50px'>"));

    sz = MxTagPage.render(new MxTableTag(), t -> t.setHeight("50px"), TABLE);
    assertTrue(sz.contains("<div style='overflow:auto;height:50px'>"));
  }

  @Test
  public void sortingLinksEachHeaderCellAndMarksSortedColumn() throws Exception
  {
    // Each header cell links with sortUp=true. The column already sorted down also gets
    // table_down.gif.
    String sz = MxTagPage.render(new MxTableTag(), t -> t.setOnSort("list.jsp"), TABLE);

    assertTrue(sz.contains("<td class='mxtable-header'>"
      + "<a class='mxtable-anchor' href='list.jsp?MxTable=true&id=name&sortUp=true'>Name</a></td>"));
    assertTrue(sz.contains("<td class='mxtable-header-last'>"
      + "<a class='mxtable-anchor' href='list.jsp?MxTable=true&id=size&sortUp=true'>Size</a>"
      + "&nbsp;<img border='0' src='/mxtaglibs/images/table_down.gif'></td>"));
  }

  @Test
  public void headContentIsStylesheetAndScript() throws Exception
  {
    String sz = MxTagPage.render(new MxTableTag(), t -> t.setDumpHeadContent(true), TABLE);

    // The table script is requested as MxTable.jsp rather than a .js file.
    assertEquals(
        "<link type='text/css' rel='stylesheet' href='/mxtaglibs/css/MxTable.css'>\n"
      + "<script type='text/javascript' language='JavaScript' src='/mxtaglibs/js/MxTable.jsp'></script>\n",
        sz);
  }

  @Test
  public void writeContentWritesTheDocumentOrSaysItIsMissing()
  {
    // The PrintStream autoflushes, so the bytes can be read at once. The expected text uses JDOM's
    // double quotes and '<tr id="r1" />' form.
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    PrintStream out = new PrintStream(bytes, true);
    Element eRoot = new Element("table");
    eRoot.addContent(new Element("tr").setAttribute("id", "r1"));

    new MxTableTag().writeContent(out, new Document(eRoot));
    assertTrue(bytes.toString(), bytes.toString().contains("<table><tr id=\"r1\" /></table>"));

    bytes.reset();
    // A null document writes a fixed message instead of throwing.
    new MxTableTag().writeContent(out, null);
    assertEquals("Document has not been set.\n", bytes.toString());
  }
}

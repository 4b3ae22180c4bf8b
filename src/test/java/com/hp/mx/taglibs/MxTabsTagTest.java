/*
 * Checks the tabs tag's HTML for each style. smc, the default, puts image joints between label
 * cells: F before the first, M between two, L after the last. Each digit marks whether the tab on
 * that side is selected. snf2 instead uses plain cells with spacers and hover handlers.
 */
package com.hp.mx.taglibs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MxTabsTagTest
{
  /**
   * docs has a target. about has no url, so it is written as a font element rather than a link.
   */
  private static final String TABS =
      "<tabs>"
    + "<tab id='home'><label>Home</label><url>home.jsp</url></tab>"
    + "<tab id='docs' target='help'><label>Docs</label><url>docs.jsp</url></tab>"
    + "<tab id='about'><label>About</label></tab>"
    + "</tabs>";

  @Test
  public void writesSmcTabsWithSelectedOne() throws Exception
  {
    String sz = MxTagPage.render(new MxTabsTag(), t -> t.setSelection("docs"), TABS);

    // With docs, the second tab, selected, the joints are F0a, M01a, M10a and L0a, and only docs
    // gets the -1 cell and label classes.
    assertEquals(
        "<table width=100% border=0 cellpadding=0 cellspacing=0>\n"
      + "<tr><td>\n"
      + "<table border=0 cellpadding=0 cellspacing=0>\n"
      + "<tr>\n"
      + "<td><img src='/mxtaglibs/images/F0a.gif'></td>\n"
      + "<td nowrap class='smc-cell-0'><a href='home.jsp' class='smc-label-0'>&nbsp;Home&nbsp;</a></td>\n"
      + "<td><img src='/mxtaglibs/images/M01a.gif'></td>\n"
      + "<td nowrap class='smc-cell-1'><a href='docs.jsp' class='smc-label-1' target='help'>&nbsp;Docs&nbsp;</a></td>\n"
      + "<td><img src='/mxtaglibs/images/M10a.gif'></td>\n"
      + "<td nowrap class='smc-cell-0'><font class='smc-label-0'>&nbsp;About&nbsp;</font></td>\n"
      + "<td><img src='/mxtaglibs/images/L0a.gif'></td>\n"
      + "<td width=100% class='smc-filler'>&nbsp;</td></tr>\n"
      + "</table>\n"
      + "</td></tr>\n"
      + "<tr class='smc-buffer'><td height=4><img src='/mxtaglibs/images/spacer.gif'></td></tr>\n"
      + "</table>\n",
        sz);
  }

  @Test
  public void borisIsStoredAsSmc() throws Exception
  {
    // The boris style renders like smc, using smc- classes and the a-suffixed images.
    String sz = MxTagPage.render(new MxTabsTag(), t -> { t.setStyle("boris"); t.setSelection("home"); }, TABS);

    assertTrue(sz.contains("<td><img src='/mxtaglibs/images/F1a.gif'></td>\n"
      + "<td nowrap class='smc-cell-1'><a href='home.jsp' class='smc-label-1'>"));
  }

  @Test
  public void otherStyleUsesItsClassesAndPlainImages() throws Exception
  {
    // Other style names become the CSS class prefix and use images without the 'a' suffix. With
    // the last tab selected, the joints run F0, M00, M01 and L1.
    String sz = MxTagPage.render(new MxTabsTag(), t -> { t.setStyle("tab"); t.setSelection("about"); }, TABS);

    assertTrue(sz.contains("images/F0.gif"));
    assertTrue(sz.contains("images/M00.gif"));
    assertTrue(sz.contains("images/M01.gif'></td>\n<td nowrap class='tab-cell-1'><font class='tab-label-1'>"));
    assertTrue(sz.contains("images/L1.gif'></td>\n<td width=100% class='tab-filler'>"));
    assertTrue(sz.contains("<tr class='tab-buffer'>"));
    assertFalse(sz.contains("a.gif"));
    assertFalse(sz.contains("smc-"));
  }

  @Test
  public void snf2HoversOnlyUnselectedTabsWithUrl() throws Exception
  {
    // Generated TAB_ ids are reduced to TAB_n so the comparison doesn't depend on their numbers.
    String sz = MxTagPage.render(new MxTabsTag(), t -> { t.setStyle("snf2"); t.setSelection("home"); }, TABS)
        .replaceAll("TAB_[0-9]+", "TAB_n");

    // snf2 separates cells with 2px spacers. Only docs, which is unselected and has a url, gets
    // onmouseover and onmouseout handlers that swap its cell class. Selected home and url-less
    // about get none.
    assertEquals(
        "<table border='0' cellpadding='0' cellspacing='0'>\n"
      + "<tr class='tab2-row'>\n"
      + "<td nowrap class='tab2-cell-1' id='TAB_n'><a href='home.jsp' class='tab2-label-1'>&nbsp;Home&nbsp;</a></td>\n"
      + "<td style='width:2px'></td>\n"
      + "<td nowrap class='tab2-cell-0' id='TAB_n'><a href='docs.jsp' class='tab2-label-0'"
      +   " onmouseover='javascript:document.getElementById(\"TAB_n\").className=\"tab2-cell-1\"'"
      +   " onmouseout='javascript:document.getElementById(\"TAB_n\").className=\"tab2-cell-0\"'>&nbsp;Docs&nbsp;</a></td>\n"
      + "<td style='width:2px'></td>\n"
      + "<td nowrap class='tab2-cell-0' id='TAB_n'><font class='tab2-label-0'>&nbsp;About&nbsp;</font></td>\n"
      + "</tr>\n"
      + "</table>\n",
        sz);
  }

  @Test
  public void unknownSelectionSelectsNoneAndEmptyRootWritesNothing() throws Exception
  {
    // An id that matches no tab leaves every joint digit at 0, and no -1 index reaches the output.
    String sz = MxTagPage.render(new MxTabsTag(), t -> t.setSelection("nowhere"), TABS);
    assertFalse(sz.contains("-1"));
    assertTrue(sz.contains("F0a.gif"));
    assertTrue(sz.contains("L0a.gif"));

    // A tabs element with no children writes nothing at all.
    assertEquals("", MxTagPage.render(new MxTabsTag(), t -> {}, "<tabs/>"));
  }

  @Test
  public void headContentIsOnlyTheStylesheet() throws Exception
  {
    String sz = MxTagPage.render(new MxTabsTag(), t -> t.setDumpHeadContent(true), TABS);

    assertEquals("<link type='text/css' rel='stylesheet' href='/mxtaglibs/css/MxTabs.css'>\n", sz);
  }
}

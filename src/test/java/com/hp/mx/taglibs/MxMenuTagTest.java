/*
 * Checks the menu tag's HTML for nested cascades, items and a separator, and its head-mode output.
 * Each cascade is a clickable div calling MxMenuToggle with the onChange value, the menu id and
 * the cascade id. It is followed by a container div whose class and arrow image follow the
 * cascade's open attribute.
 */
package com.hp.mx.taglibs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MxMenuTagTest
{
  @Test
  public void writesCascadesItemsAndSeparator() throws Exception
  {
    // Nesting adds three &nbsp; per level. Closed 'files' gets mxmenu-hide and menu_open.gif; open
    // 'recent' gets mxmenu-show and menu_close.gif. The url is double-quoted with &amp; kept, the
    // title's quotes become &quot;, and the disabled item has no href.
    String sz = MxTagPage.render(new MxMenuTag(), t -> { t.setId("M"); t.setOnChange("changed"); },
        "<menu>"
      + "<cascade id='files'><label>Files</label>"
      +   "<cascade id='recent' open='true'><label>Recent</label>"
      +     "<menuitem target='main'><label>Report</label><url>r.jsp?a=1&amp;b=2</url><title>The \"report\"</title></menuitem>"
      +   "</cascade>"
      + "</cascade>"
      + "<menuitem disabled='true'><label>Print</label><url>p.jsp</url></menuitem>"
      + "<separator/>"
      + "</menu>");

    assertEquals(
        "<div id='M'>\n"
      + "<div class='mxmenu-cascade' id='files' onClick='MxMenuToggle(\"changed\", \"M\", \"files\", 0)'>\n"
      + "<img id='IMXMENU_files' src='/mxtaglibs/images/menu_open.gif'>&nbsp;Files</div>\n"
      + "<div class='mxmenu-hide' id='MXMENU_files'>\n"
      + "<div class='mxmenu-cascade' id='recent' onClick='MxMenuToggle(\"changed\", \"M\", \"recent\", 0)'>\n"
      + "&nbsp;&nbsp;&nbsp;<img id='IMXMENU_recent' src='/mxtaglibs/images/menu_close.gif'>&nbsp;Recent</div>\n"
      + "<div class='mxmenu-show' id='MXMENU_recent'>\n"
      + "<div>\n"
      + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<a class='mxmenu-link' href=\"r.jsp?a=1&amp;b=2\""
      +   " title=\"The &quot;report&quot;\" target='main'>&raquo;&nbsp;Report</a></div>\n"
      + "</div>\n"
      + "</div>\n"
      + "<div>\n"
      + "<a class='mxmenu-link-disabled'>&raquo;&nbsp;Print</a></div>\n"
      + "<div class='mxmenu-separator'></div>\n"
      + "</div>\n",
        sz);
  }

  @Test
  public void headContentIsStylesheetAndScript() throws Exception
  {
    // In head mode the body is still parsed, but only the stylesheet and script tags reach the
    // page.
    String sz = MxTagPage.render(new MxMenuTag(), t -> t.setDumpHeadContent(true), "<menu><separator/></menu>");

    assertEquals(
        "<link type='text/css' rel='stylesheet' href='/mxtaglibs/css/MxMenu.css'>\n"
      + "<script type='text/javascript' language='JavaScript' src='/mxtaglibs/js/MxMenu.js'></script>\n",
        sz);
  }
}

<%@ page contentType="text/html" import="com.hp.mx.taglibs.MxTableTag" %>
<%@ taglib prefix="mx" uri="/WEB-INF/mxtaglibs.tld" %>
<jsp:useBean id="data" class="com.hp.mx.taglibs.MxTestData" scope="session"/>
<% MxTableTag.MxTableHandleSort(request, data); %>
<html>
<head>
<title>mxtaglibs</title>
<mx:mxtabs dumpHeadContent="true"/>
<mx:mxmenu dumpHeadContent="true"/>
<mx:mxlink dumpHeadContent="true"/>
<mx:mxtable dumpHeadContent="true"/>
</head>
<body>
<mx:mxtabs selection="tags">
<tabs>
  <tab id="tags"><label>Tags</label><url>index.jsp</url></tab>
  <tab id="css"><label>Menu stylesheet</label><url>css/MxMenu.css</url></tab>
  <tab id="js"><label>Menu script</label><url>js/MxMenu.js</url></tab>
</tabs>
</mx:mxtabs>

<mx:mxmenu id="menu">
<menu>
  <cascade id="pages" open="true"><label>Pages</label>
    <menuitem><label>Tabs</label><url>index.jsp</url></menuitem>
  </cascade>
  <cascade id="files"><label>Files</label>
    <cascade id="styles"><label>Stylesheets</label>
      <menuitem><label>MxMenu.css</label><url>css/MxMenu.css</url></menuitem>
    </cascade>
  </cascade>
  <menuitem disabled="true"><label>Disabled</label></menuitem>
  <separator/>
</menu>
</mx:mxmenu>

<p><mx:mxlink><link url="index.jsp" label="Reload"/></mx:mxlink></p>

<mx:mxtable onSort="index.jsp" multiSelection="true"><% data.dumpAsXml(out); %></mx:mxtable>
</body>
</html>

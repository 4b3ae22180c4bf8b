// MxMenuTag: each cascade's onClick (MxMenuTag.dumpOneMenu) opens or closes it.
function MxMenuToggle(szOnChange, szMenuId, szCascadeId, n)
{
  var eContent = document.getElementById("MXMENU_" + szCascadeId);
  var eImg     = document.getElementById("IMXMENU_" + szCascadeId);
  var bOpen    = (eContent.className == "mxmenu-hide");

  eContent.className = bOpen ? "mxmenu-show" : "mxmenu-hide";
  eImg.src = eImg.src.replace(/menu_(open|close)\.gif$/, bOpen ? "menu_close.gif" : "menu_open.gif");

  if (szOnChange != "")
    window[szOnChange](szMenuId, szCascadeId);
}

<%@ page contentType="text/javascript" %>
// MxTableTag: row selection. Each data row's onclick (MxTableTag.dumpRowBegin) and the
// select-all box (MxTableTag.dumpSelectionBoxIfNeeded) call these.

function p_MxTableOnClickSingle(szOnSelectionChange, szTableId, szRowId)
{
  var rows = p_MxTableRows(szTableId, "mxtable-content");
  for (var i = 0; i < rows.length; i++)
    p_MxTableSelect(rows[i], rows[i].id == szRowId);
  p_MxTableChanged(szOnSelectionChange, szTableId, rows);
}

function p_MxTableOnClickMulti(szOnSelectionChange, szTableId, szRowId)
{
  var rows = p_MxTableRows(szTableId, "mxtable-content");
  for (var i = 0; i < rows.length; i++)
    if (rows[i].id == szRowId)
      p_MxTableSelect(rows[i], rows[i].className != "mxtable-sel-1");
  p_MxTableChanged(szOnSelectionChange, szTableId, rows);
}

function p_MxTableClickAll(szOnSelectionChange, szTableId)
{
  var rows = p_MxTableRows(szTableId, "mxtable-content");
  var bAll = p_MxTableAllSelected(rows);
  for (var i = 0; i < rows.length; i++)
    p_MxTableSelect(rows[i], !bAll);
  p_MxTableChanged(szOnSelectionChange, szTableId, rows);
}

// The rows of the table whose first cell has class szClass
function p_MxTableRows(szTableId, szClass)
{
  var rows = document.getElementById(szTableId).rows;
  var list = [];
  for (var i = 0; i < rows.length; i++)
    if (rows[i].cells.length > 0 && rows[i].cells[0].className.indexOf(szClass) == 0)
      list.push(rows[i]);
  return list;
}

function p_MxTableAllSelected(rows)
{
  for (var i = 0; i < rows.length; i++)
    if (rows[i].className != "mxtable-sel-1")
      return false;
  return rows.length > 0;
}

// Sets the check box image of the row's first cell, where it has one
function p_MxTableCheck(eRow, bCheck)
{
  var eImg = eRow.cells[0].getElementsByTagName("img")[0];
  if (eImg)
    eImg.src = eImg.src.replace(/check_[01]\.gif$/, bCheck ? "check_1.gif" : "check_0.gif");
}

// Unselected rows take their class by row index, as MxTableTag.dumpRowBegin does
function p_MxTableSelect(eRow, bSelect)
{
  eRow.className = bSelect ? "mxtable-sel-1" : ((eRow.rowIndex % 2) == 0 ? "mxtable-sel-0-even" : "mxtable-sel-0-odd");
  p_MxTableCheck(eRow, bSelect);
}

function p_MxTableChanged(szOnSelectionChange, szTableId, rows)
{
  var headers = p_MxTableRows(szTableId, "mxtable-header");
  if (headers.length > 0)
    p_MxTableCheck(headers[0], p_MxTableAllSelected(rows));

  if (szOnSelectionChange == "")
    return;

  var ids = [];
  for (var i = 0; i < rows.length; i++)
    if (rows[i].className == "mxtable-sel-1")
      ids.push(rows[i].id);
  window[szOnSelectionChange](szTableId, ids);
}

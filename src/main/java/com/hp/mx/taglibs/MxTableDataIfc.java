package com.hp.mx.taglibs;

//------------------------------------------------------
//
//  MxTableDataIfc
//  Table data that sorts itself when MxTableTag.MxTableHandleSort
//  hands it a sort request.
//
//------------------------------------------------------
public interface MxTableDataIfc
{
  // szId is a column id, or MxTableTag.ID_SELECTION_ROW
  public void MxTableSort(String szId, boolean bSortUp);
}

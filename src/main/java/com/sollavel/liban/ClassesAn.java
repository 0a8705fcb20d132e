/*
 * Small listener types for dialogs and list rows. The row listeners store what initInputData is
 * given (a row position, or a group, child and action type for expandable lists), so a shared
 * onClick can tell which item was used.
 */
package com.sollavel.liban;

import android.content.DialogInterface;
import android.view.View;

public class ClassesAn {

	public static interface OnMyMultiChoiseClickListener {
		void onOkClick(DialogInterface dialog, boolean[] checkedItems);
	}
 
	public static abstract class ListenerBaseInListItem {
		protected int m_rowPos;

		/**
		 * Call this before the listener fires; until then m_rowPos is 0.
		 */
		public void initInputData(int rowPos) {
			m_rowPos = rowPos;
		}
	}
	public static abstract class OnClickListenerInListItem extends
			ListenerBaseInListItem implements View.OnClickListener {

	}
	public static abstract class OnClickListenerInExpandListItem implements
			View.OnClickListener {
		protected int m_groupPos;
		protected int m_childPos;
		protected String m_actionType;

		public void initInputData(int groupPosition, int childPosition,
				String actionType) {
			m_groupPos = groupPosition;
			m_childPos = childPosition;
			m_actionType = actionType;
		}
	}
}
